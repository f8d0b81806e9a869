/*
 * Holds one order as read from a response: number, status flags, receiver address, fees, payment
 * and receipt details, a ticket and its line items. Most fields are public with matching
 * accessors, so callers may use either; ExpressUrl and TicketInfo are private and go only through
 * theirs. If read by a Gson with default naming, like the one in OrderBiz, each field binds to the
 * JSON key spelled the same way, private ones included, so renaming a field changes the key it
 * reads.
 */
package com.android.umktshop.activity.order.model;

import com.android.umktshop.activity.basket.model.TicketInfoBean;

import java.util.List;

public class DataBean {
    public int OrderCate;
    /**
     * Private, unlike most fields here; reach it only through getExpressUrl and setExpressUrl.
     */
    private String ExpressUrl;

    /**
     * Ticket details as a TicketInfoBean from the basket model; stays null until set.
     */
    private TicketInfoBean TicketInfo;

    public TicketInfoBean getTicketInfo() {
        return TicketInfo;
    }

    public void setTicketInfo(TicketInfoBean ticketInfo) {
        TicketInfo = ticketInfo;
    }

    public int getOrderCate() {
        return OrderCate;
    }

    public void setOrderCate(int orderCate) {
        OrderCate = orderCate;
    }

    public String getExpressUrl() {
        return ExpressUrl;
    }

    public void setExpressUrl(String expressUrl) {
        ExpressUrl = expressUrl;
    }

    /**
     * CreateTime is kept as the raw String; no date parsing happens in this class.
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
     * Postage is an int, but OrderFee, TicketFee and OtherFee are Strings, so arithmetic across
     * them needs the strings parsed first, and a null or non-numeric fee string then throws.
     */
    public int Postage;

    public int getPostage() {
        return Postage;
    }

    public void setPostage(int postage) {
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
     * Ispay is an int, whereas Isneedpay, Issend and IsCancel below are Strings; compare each with
     * a value of its own type.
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

    public String IsCancel;

    public String getIsCancel() {
        return IsCancel;
    }

    public void setIsCancel(String isCancel) {
        IsCancel = isCancel;
    }


    /**
     * Line items as OrderDetailBean objects; the field is null, not an empty list, until set, so
     * check before iterating.
     */
    public List<OrderDetailBean> OrderDetail;

    public List<OrderDetailBean> getOrderDetail() {
        return OrderDetail;
    }

    public void setOrderDetail(List<OrderDetailBean> orderDetail) {
        OrderDetail = orderDetail;
    }

}
