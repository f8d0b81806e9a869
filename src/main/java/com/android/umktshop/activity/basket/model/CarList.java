package com.android.umktshop.activity.basket.model;

import com.android.devlib.model.BaseBean;

public class CarList extends BaseBean{

	/**
	 * 商品ID
	 */
	public int Product_ID;
	/**
	 * 商品名称
	 */
	public String Name;
	/**
	 * 颜色ID
	 */
	public int Color_id;
	/**
	 * 颜色名称
	 */
	public String Color_Nm;
	/**
	 * 尺寸ID
	 */
	public int Style_id;
	/**
	 * 尺寸名称
	 */
	public String Style_Nm;
	/**
	 * 商品图片URL
	 */
	public String ImgUrl;
	/**
	 * 数量
	 */
	public int Num;
	/**
	 * 限购数量
	 */
	public int Limit;
	/**
	 * 支付方式限制
	 */
	public int PayModeLimit;
	/**
	 * 单价
	 */
	public String Price;
	/**
	 * 市场价
	 */
	public String MarketPrice;
	/**
	 *商品库存数量 
	 */
	public int Stock;

	
}
