/*
 * BaseBean subclass that puts display fields (image, title, price, ShowType, times) and action
 * fields (ids, ActionType) into one flat record, plus an int viewType.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

public class IndexBean extends BaseBean{
	 private static final long serialVersionUID = 1L;
	    public String ImgUrl;
	    /**标题 */
	    public String Title;
	    public String Price;
	    /**显示类型*/
	    public int ActionType;
	    /**广告类型*/
	    public int ShowType;
	    public String BeginTime;
	    public String EndTime;
	    public String CurrentTime;
	    /**
	     * These ids are Strings, while ActionDataWithTailClassID and ActionDataWithBrand keep
	     * TailClassID and BrandID as ints, so copying between them needs conversion.
	     */
	    public String TailClassID;
	    public String GoodsID;
	    public String BrandID;
	    /**商城商品的产品ID*/
	    public String ProductID;
	    
	    public int viewType;
}
