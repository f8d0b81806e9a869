/*
 * Image url with an int PicType; ProductDetail holds a list of these as Imgs.
 */
package com.android.umktshop.activity.home.model;

public class ProductImage {
    public String Url;
    public int PicType;
}
