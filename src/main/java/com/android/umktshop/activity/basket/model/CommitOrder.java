/*
 * Order submission body that BasketBiz.commitOrder passes whole to postObjectJson: the customer,
 * delivery address, payment and receipt choices, and the OrderDetail lines.
 */
package com.android.umktshop.activity.basket.model;

import java.util.List;

public class CommitOrder {
	public int CusNo;

	public String Province;
	public String City;
	public String Area;
	public String Street;
	public String DetailAddress;
	public String Phone;
	public String ReceiveMan;
	public String OrderType;
	public String PayMode;
	public double OrderFee;
	public String Remark;
	public String SessionCode;
	public String Receipt_Title;
	public String Receipt_Type;
	public String TiketNo;
	
	public List<OrderDetail> OrderDetail;
	
}
