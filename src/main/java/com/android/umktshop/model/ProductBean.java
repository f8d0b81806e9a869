/*
 * Holds one product entry for lists: id, title, price strings, image, discount, last viewed time
 * and a ShowType code for normal, hot or new.
 */
package com.android.umktshop.model;

import com.android.devlib.model.BaseBean;

public class ProductBean extends BaseBean{
	
	private static final long serialVersionUID = 1L;
	/**商品ID*/
	public String ProductID;
	/**标题*/
	public String Title;
	/**价格*/
	public String Price;
	/**头图*/
	public String ImgUrl;
	/**原价*/
	public String MarketPrice;
	/**折扣*/
	public String Discount;
	/**最后查看时间*/
	public String LastViewTime;
	/**1,普通，2热门，3新品*/
	public int ShowType;
	
}
