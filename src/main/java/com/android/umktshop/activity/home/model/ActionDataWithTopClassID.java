/*
 * Record where ProductID is a String, with an int TopClassID, CollectionID and ActionType and a
 * Url; BigPic and SmallPics hold it.
 */
package com.android.umktshop.activity.home.model;

public class ActionDataWithTopClassID {
	/**商品ID*/
	public String ProductID;
	public int TopClassID;
	public int CollectionID;
	public String Url;
	/**显示类型*/
	public int ActionType;  

}
