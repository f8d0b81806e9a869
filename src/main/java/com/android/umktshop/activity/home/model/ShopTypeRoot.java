/*
 * Envelope of an int Code, a Message and a Data list of ShopData entries.
 */
package com.android.umktshop.activity.home.model;

import java.util.List;

public class ShopTypeRoot{


	public int Code;
	public String Message;
	public List<ShopData> Data;
}
