/*
 * Holds one voucher the user owns, parsed from the voucher list reply; Type is its only numeric
 * field and is read as an int.
 */
package com.android.umktshop.activity.me.model;

import com.android.devlib.model.BaseBean;

/**
 * 代金券bean
 * 
 * com.android.umktshop.activity.me.model #ClassName: VoucherBean
 * 
 */
public class VoucherBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String TicketNo;
	public String Title;
	public String Amount;
	public String Limit;
	public String BeginTime;
	public String EndTime;
	public String TicketType;
	public int Type;
}
