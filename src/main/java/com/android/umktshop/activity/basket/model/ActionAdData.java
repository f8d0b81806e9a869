/*
 * Describes the action an advertisement triggers: an action type plus the goods and product ids it
 * targets.
 */
package com.android.umktshop.activity.basket.model;

public class ActionAdData {
	/**
	 * 动作类型
	 */
	public int ActionType;
	/**
	 * 商品ID
	 */
	public int GoodsID;
	/**
	 * 商品PRODUCTID
	 */
	public String ProductID;
}
