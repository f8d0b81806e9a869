/*
 * Envelope of an int Code, a Message and one Datas payload.
 */
package com.android.umktshop.activity.home.model;

public class Root {

	public int Code;
	public String Message;
	public Datas Data;
}
