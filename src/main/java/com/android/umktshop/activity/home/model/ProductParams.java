/*
 * Name and value pair, both Strings; ProductDetail lists them as ProductParams.
 */
package com.android.umktshop.activity.home.model;

public class ProductParams {
    public String Name;
    public String Value;
    
}
