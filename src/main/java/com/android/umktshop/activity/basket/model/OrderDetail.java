package com.android.umktshop.activity.basket.model;

public class OrderDetail {

	/**
	 * 商品号ID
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
	 * 商品数量
	 */
	public int OrderNum;
	/**
	 * 商品单价
	 */
	public String OrderPrice;
	/**
	 * 商品原来单价
	 */
	public String OrderOldPrice;
}
