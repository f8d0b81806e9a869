/*
 * BaseBean subclass with product, price, group and time fields. Prices, join and need counts,
 * times and Seconds are all Strings, so any arithmetic on them needs parsing first.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

public class BultBean extends BaseBean{
	public int id;
	public String  Product_ID;
	public String Name;
	public String Price;
	public String GroupPrice;
	public String MarketPrice;
	public String JoinNum;
	public String NeedNum;
	public String ImgUrl;
	public String BeginTime;
	public String EndTime;
	public String Seconds;
	public int TStatus;
	/**
	 * GroupID is an int here but a String in BulkDetailBean, so moving a value between the two
	 * needs a conversion.
	 */
	public int GroupID;
	
}
