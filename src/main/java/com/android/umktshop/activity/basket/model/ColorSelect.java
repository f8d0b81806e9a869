/*
 * One color and style combination with its stock count, an element of ColorData's Data list.
 */
package com.android.umktshop.activity.basket.model;

public class ColorSelect {
	/**
	 * 颜色ID
	 */
	public int Color_ID;
	/**
	 * 颜色名称
	 */
	public String Color_Nm;
	/**
	 * 尺寸ID
	 */
	public int Style_ID;
	/**
	 * 尺寸名称
	 */
	public String Style_Nm;
	/**
	 * 库存
	 */
	public int Stock;
}
