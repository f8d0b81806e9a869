/*
 * Record of int GoodsID, ProductID, CollectionID and ActionType; ProductDetailAdList holds it.
 */
package com.android.umktshop.activity.home.model;

public class ProductDetailActionData {
	/**商品ID*/
	public int GoodsID;
	/**商品ID*/
	public int ProductID;
	/**集合ID*/
	public int CollectionID;
	/**显示类型*/
	public int ActionType;  

}
