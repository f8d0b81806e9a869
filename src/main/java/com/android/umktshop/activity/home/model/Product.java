/*
 * BaseBean subclass with an int ShowType, image url, title and a String price; ProductShowData and
 * ShowTailData hold it.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

public class Product extends BaseBean {
    public int ShowType;
    public String ImgUrl;
    public String Title;
    public String Price;
}
