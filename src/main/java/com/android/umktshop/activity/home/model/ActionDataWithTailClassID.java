/*
 * Record of ids and a Url. GoodsID is a String, while TailClassID, BrandID, ProductID and
 * CollectionID are ints. Banner, HeadData and HeadPics hold it as their ActionData.
 */
package com.android.umktshop.activity.home.model;

public class ActionDataWithTailClassID {
	/**商品ID*/
	public String GoodsID;
	public String Url;
	public int TailClassID;
	public int BrandID;
	public int ProductID;
	public int CollectionID;
	/**显示类型*/
	public int ActionType;  

}
