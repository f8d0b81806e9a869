/*
 * Envelope of an int Code, a Message and one ProductDetail as Data.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

public class ProductDetailRoot extends BaseBean{
	public int Code;
	public String Message;
	public ProductDetail Data;
}
