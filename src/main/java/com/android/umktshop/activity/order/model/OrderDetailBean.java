/*
 * Holds one line item of an order: product, color and style ids and names, quantity, prices and an
 * image URL. Only CanReview is public; the rest are private and go through accessors, though a
 * default Gson still fills private fields by name.
 */
package com.android.umktshop.activity.order.model;

public class OrderDetailBean {
    /**
     * CanReview is an int, not a boolean, so checks compare numbers.
     */
    public int CanReview;

    public int getCanReview() {
        return CanReview;
    }

    public void setCanReview(int canReview) {
        CanReview = canReview;
    }

    /**
     * Both prices are Strings while OrderNum is an int, so a line total needs the price parsed
     * first.
     */
    private String OrderOldPrice;

    public String getOrderOldPrice() {
        return OrderOldPrice;
    }

    public void setOrderOldPrice(String orderOldPrice) {
        OrderOldPrice = orderOldPrice;
    }

    private String ImgUrl;

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    /**
     * Product_ID is an int, the same type productSubmit in OrderBiz takes for productID.
     */
    private int Product_ID;

    public int getProduct_ID() {
        return Product_ID;
    }

    public void setProduct_ID(int product_ID) {
        Product_ID = product_ID;
    }

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    private int Color_id;

    public int getColor_id() {
        return Color_id;
    }

    public void setColor_id(int color_id) {
        Color_id = color_id;
    }

    private String Color_Nm;

    public String getColor_Nm() {
        return Color_Nm;
    }

    public void setColor_Nm(String color_Nm) {
        Color_Nm = color_Nm;
    }

    private int Style_id;

    public int getStyle_id() {
        return Style_id;
    }

    public void setStyle_id(int style_id) {
        Style_id = style_id;
    }

    private String Style_Nm;

    public String getStyle_Nm() {
        return Style_Nm;
    }

    public void setStyle_Nm(String style_Nm) {
        Style_Nm = style_Nm;
    }

    private int OrderNum;

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    private String OrderPrice;

    public String getOrderPrice() {
        return OrderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        OrderPrice = orderPrice;
    }


}
