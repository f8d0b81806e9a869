package com.android.umktshop.activity.basket.model;

public class OrderFinish {
	/**
	 * 支付方式ID
	 */
	public String PayMode;
	/**
	 * 订单号
	 */
	public String OrderNo;
	/**
	 *支付宝串 
	 */
	public String AliPayParams;
	/**
	 *是否要支付订单
	 */
	public int FinalPay;
	/**
	 * 微信支付参数
	 */
	public WxPayParams WxPayParams;
	/**
	 * 价格
	 */
	public String price;
	/**
	 *支付宝合作机构号
	 */
	public String partner;
	/**
	 * 支付宝商家ID
	 */
	public String seller_id;
	/**
	 * 外部交易号
	 */
	public String out_trand_no;
	/**
	 * 商品名称
	 */
	public String subject;
	/**
	 * notify_url
	 */
	public String notify_url;
}
