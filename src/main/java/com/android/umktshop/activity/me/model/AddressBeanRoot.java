package com.android.umktshop.activity.me.model;

/**
 * Reply of /Account/CusDefalutAddress: {Code, Message, Data: the default address}.
 */
public class AddressBeanRoot {
	public int Code;
	public String Message;
	public AddressBeans Data;

	public AddressBeans getData() {
		return Data;
	}
}
