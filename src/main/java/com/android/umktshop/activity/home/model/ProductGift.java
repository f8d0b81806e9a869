/*
 * Gift entry with a String product id, a name and an image url.
 */
package com.android.umktshop.activity.home.model;

public class ProductGift {
	public String Product_ID;
    public String Name;
    public String ImgUrl;
    
}
