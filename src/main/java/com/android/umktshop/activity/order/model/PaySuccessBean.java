/*
 * Holds an order's header fields much as DataBean does, plus a list of ADList entries, each
 * pairing display and action data. Unlike DataBean, Postage is a String, ExpressUrl is public,
 * there is no OrderCate or TicketInfo, and OrderDetail holds OrderDetailData rather than
 * OrderDetailBean. All fields are public with accessors, and with Gson's default naming each binds
 * to the JSON key spelled the same way.
 */
package com.android.umktshop.activity.order.model;

import java.util.List;

public class PaySuccessBean {
	/**
	 * CreateTime and the money fields are plain Strings; nothing here parses them.
	 */
	public String CreateTime;

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String OrderNo;

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String OrderStauts;

	public String getOrderStauts() {
		return OrderStauts;
	}

	public void setOrderStauts(String orderStauts) {
		OrderStauts = orderStauts;
	}

	public String OrderMemo;

	public String getOrderMemo() {
		return OrderMemo;
	}

	public void setOrderMemo(String orderMemo) {
		OrderMemo = orderMemo;
	}

	public String ReceiveMan;

	public String getReceiveMan() {
		return ReceiveMan;
	}

	public void setReceiveMan(String receiveMan) {
		ReceiveMan = receiveMan;
	}

	public String Phone;

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String Province;

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String City;

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String Area;

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
	}

	public String Street;

	public String getStreet() {
		return Street;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public String DetailAddress;

	public String getDetailAddress() {
		return DetailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		DetailAddress = detailAddress;
	}

	/**
	 * A String here, though DataBean keeps Postage as an int; copying between the two needs a
	 * conversion.
	 */
	public String Postage;

	public String getPostage() {
		return Postage;
	}

	public void setPostage(String postage) {
		Postage = postage;
	}

	public String OrderFee;

	public String getOrderFee() {
		return OrderFee;
	}

	public void setOrderFee(String orderFee) {
		OrderFee = orderFee;
	}

	public String TicketFee;

	public String getTicketFee() {
		return TicketFee;
	}

	public void setTicketFee(String ticketFee) {
		TicketFee = ticketFee;
	}

	public String OtherFee;

	public String getOtherFee() {
		return OtherFee;
	}

	public void setOtherFee(String otherFee) {
		OtherFee = otherFee;
	}

	/**
	 * Ispay is an int, while Isneedpay, Issend and IsCancel are Strings.
	 */
	public int Ispay;

	public int getIspay() {
		return Ispay;
	}

	public void setIspay(int ispay) {
		Ispay = ispay;
	}

	public String PayMode;

	public String getPayMode() {
		return PayMode;
	}

	public void setPayMode(String payMode) {
		PayMode = payMode;
	}

	public String Receipt_Type;

	public String getReceipt_Type() {
		return Receipt_Type;
	}

	public void setReceipt_Type(String receipt_Type) {
		Receipt_Type = receipt_Type;
	}

	public String Receipt_Title;

	public String getReceipt_Title() {
		return Receipt_Title;
	}

	public void setReceipt_Title(String receipt_Title) {
		Receipt_Title = receipt_Title;
	}

	public String Isneedpay;

	public String getIsneedpay() {
		return Isneedpay;
	}

	public void setIsneedpay(String isneedpay) {
		Isneedpay = isneedpay;
	}

	public String Issend;

	public String getIssend() {
		return Issend;
	}

	public void setIssend(String issend) {
		Issend = issend;
	}

	/**
	 * Public here, unlike the private ExpressUrl in DataBean.
	 */
	public String ExpressUrl;

	public String getExpressUrl() {
		return ExpressUrl;
	}

	public void setExpressUrl(String expressUrl) {
		ExpressUrl = expressUrl;
	}

	public String IsCancel;

	public String getIsCancel() {
		return IsCancel;
	}

	public void setIsCancel(String isCancel) {
		IsCancel = isCancel;
	}

	/**
	 * Elements are OrderDetailData, which declares no fields, so this list tells how many detail
	 * entries there were but holds none of their values.
	 */
	public List<OrderDetailData> OrderDetail;

	public List<OrderDetailData> getOrderDetail() {
		return OrderDetail;
	}

	public void setOrderDetail(List<OrderDetailData> orderDetail) {
		OrderDetail = orderDetail;
	}

	/**
	 * Null until set; each entry pairs a ShowData with an ActionData.
	 */
	public List<ADList> ADList;

	public List<ADList> getADList() {
		return ADList;
	}

	public void setADList(List<ADList> aDList) {
		ADList = aDList;
	}
}
