/*
 * Display record where Price is a String but MarketPrice is an int.
 */
package com.android.umktshop.activity.home.model;

public class ProductDetailShowData {

	public String ImgUrl;
	public String Title;
	public String Price;
	public int MarketPrice;
	public int ShowType;
	public String Discount;
}
