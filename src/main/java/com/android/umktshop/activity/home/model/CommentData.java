/*
 * Envelope of an int Code, a Message and a Data list of CommentItem entries.
 */
package com.android.umktshop.activity.home.model;

import java.util.List;

public class CommentData{

	public int Code;
	public List<CommentItem> Data;
	public String Message;
}
