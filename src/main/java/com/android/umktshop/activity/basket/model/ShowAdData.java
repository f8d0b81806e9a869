/*
 * Display half of a cart advertisement, paired with ActionAdData in AdList; its price and discount
 * fields are held as strings.
 */
package com.android.umktshop.activity.basket.model;

public class ShowAdData {
	public String Title;
	/**
	 * 展示类型
	 */
	public int ShowType;
	/**
	 * 图片链接
	 */
	public String ImgUrl;
	/**
	 * 商品价格
	 */
	public String Price;
	/**
	 * 市场价
	 */
	public String MarketPrice;
	/**
	 * 折扣
	 */
	public String Discount;
	
}
