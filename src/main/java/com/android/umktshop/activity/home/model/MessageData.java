/*
 * BaseBean subclass for one message: an ID, title, content, creation time in two String fields, an
 * Action String and an int MsgType.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

public class MessageData extends BaseBean {
	/**
	 * A lowercase type int kept apart from MsgType; both read 0 until set.
	 */
	public int type;
    private static final long serialVersionUID = 1L;
	public int ID;
	public String Title;
	public String MsgContent;
	public String CreateTime;
	public String CreateTimeStr;
	public String Action;
	public int MsgType;
}
