package com.android.umktshop.activity.order.model;

/**
 * Reply of /Order/PaySuccess: {Code, Message, Data: PaySuccessBean}.
 */
public class RecommentData {
	public int Code;
	public String Message;
	public PaySuccessBean Data;

	public PaySuccessBean getData() {
		return Data;
	}
}
