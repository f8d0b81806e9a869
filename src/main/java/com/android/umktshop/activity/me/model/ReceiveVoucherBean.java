/*
 * Holds one claimable voucher rule from the rule list. BeginTime and EndTime come from the
 * TicketBeginTime and TicketEndTime keys, and IsReceived is read with optInt.
 */
package com.android.umktshop.activity.me.model;

import com.android.devlib.model.BaseBean;

/**
 * 可领取代金券bean
 * 
 * com.android.umktshop.activity.me.model #ClassName: ReceiveVoucherBean
 * 
 */
public class ReceiveVoucherBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String TicketRuleID;
	public String Title;
	public String Amount;
	public String Limit;
	public String BeginTime;
	public String EndTime;
	public String TicketType;
	public String ReceiveLimit;
	public int IsReceived;
}
