package com.android.umktshop.activity.order.model;

import java.util.List;

/**
 * Reply of /Order/OrderList: {Code, Message, Data: [DataBean]}.
 */
public class OrderBean {
	public int Code;
	public String Message;
	public List<DataBean> Data;

	public List<DataBean> getData() {
		return Data;
	}
}
