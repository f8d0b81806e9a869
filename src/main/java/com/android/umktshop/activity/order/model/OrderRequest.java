/*
 * Request body that OrderBiz.obtainOrderList posts: order state, order number, an int customer
 * number, and Skip and Take values.
 */
package com.android.umktshop.activity.order.model;

public class OrderRequest {
	private String OrderState;
	public String getOrderState() {
		return OrderState;
	}

	public void setOrderState(String orderState) {
		OrderState = orderState;
	}

	private String OrderNo;
	/**
	 * CusNo is an int here, while OrderBiz puts MyApplication.userBean.CusNo into String maps.
	 */
	private int CusNo;
	private int Skip;
	private int Take;

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public int getCusNo() {
		return CusNo;
	}

	public void setCusNo(int cusNo) {
		CusNo = cusNo;
	}

	public int getSkip() {
		return Skip;
	}

	public void setSkip(int skip) {
		Skip = skip;
	}

	public int getTake() {
		return Take;
	}

	public void setTake(int take) {
		Take = take;
	}

}
