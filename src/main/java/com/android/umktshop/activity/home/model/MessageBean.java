/*
 * Envelope of an int Code, a Message and a Data list of MessageData entries.
 */
package com.android.umktshop.activity.home.model;

import java.util.List;

public class MessageBean {

	public int Code;
	public String Message;
	public List<MessageData> Data;
}
