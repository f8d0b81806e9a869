/*
 * Like ActionData1, but GoodsID is a String and there is no ProductID or Title; Brands and
 * BrandsPosition hold it.
 */
package com.android.umktshop.activity.home.model;

public class ActionDataWithBrand {
	/**商品ID*/
	public String GoodsID;
	public int TailClassID;
	public int BrandID;
	public int CollectionID;
	public String Url;
	/**显示类型*/
	public int ActionType;  

}
