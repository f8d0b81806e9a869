/*
 * Coupon record with its number, validity times, type, minimum spend, amount and title, all held
 * as strings.
 */
package com.android.umktshop.activity.basket.model;

public class TicketInfoBean {
	public String TicketNo;
	public String BeginTime;
	public String EndTime;
	/**
	 *优惠券类型
	 */
	public String TicketType;
	/**
	 * 最小支付金额
	 */
	public String Limit;
	/**
	 *优惠券当时的金额 */
	public String Amount;
	/**
	 *优惠券名称*/
	public String Title;

	
}
