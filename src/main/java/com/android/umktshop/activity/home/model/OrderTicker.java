/*
 * Ticket record whose type, amount, limit and times are all held as Strings.
 */
package com.android.umktshop.activity.home.model;

public class OrderTicker {

	public String TicketType;
	public String Title;
	public String BeginTime;
	public String EndTime;
	public String Amount;
	public String Limit;
	public String TicketNo;
}
