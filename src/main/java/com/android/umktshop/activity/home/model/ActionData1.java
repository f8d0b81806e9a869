/*
 * Plain record of int ids, a Url, an int ActionType and a Title, with no methods; ActionBean holds
 * it.
 */
package com.android.umktshop.activity.home.model;

public class ActionData1 {

	public int GoodsID;

	public int ProductID;

	public int TailClassID;

	public int BrandID;

	public int CollectionID;

	public String Url;

	public int ActionType;

	public String Title;
}
