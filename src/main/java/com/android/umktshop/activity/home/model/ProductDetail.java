/*
 * BaseBean subclass gathering the full detail of one product: names, prices and several counts as
 * Strings, other counts and flags as ints, and nested images, params, gifts, ad entries and a
 * description. ProductDetailRoot holds it as Data.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

import java.util.List;

public class ProductDetail extends BaseBean {
    private static final long serialVersionUID = 1L;
    public String Name;
    public String Spec;
    public String Unit;
    public int Product_ID;
    public String FavCount;
    public int SellCount;
    public String MarketPrice;
    public String Price;
    public String BrandName;
    public String Discount;
    public String Postage;
    public String Attrstr;
    public String PriceTarget1;
    public String PriceTarget2;
    public String OnSale;
    public int Online;
    public String Points;
    /**
     * The Have fields are ints, not booleans, and sit beside the related lists below.
     */
    public int HaveParam;
    public int Haveitems;
    public int Havegift;
    public int HaveTicket;
    public List<ProductImage> Imgs;
    public ProductDetailDesc ProductDesc;
    public List<ProductParams> ProductParams;
    public List<ProductGift> ProductGift;
    public List<ProductDetailAdList> ADList;
    /**
     * The only field here given an explicit initial value; for an int this is the same as the
     * default 0.
     */
    public int Stock=0;
    public int PayModeLimit;
    public String Name_Sub;
}
