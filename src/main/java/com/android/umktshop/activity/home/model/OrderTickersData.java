/*
 * Envelope of a Data list of OrderTicker entries with an int Code and a Message.
 */
package com.android.umktshop.activity.home.model;

import java.util.List;

public class OrderTickersData {

	public List<OrderTicker> Data;
	public int Code;
	public String Message;
}
