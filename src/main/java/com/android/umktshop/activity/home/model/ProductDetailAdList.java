/*
 * Pairs an action record with a display record; ProductDetail holds a list of these as ADList.
 */
package com.android.umktshop.activity.home.model;

public class ProductDetailAdList {

	public ProductDetailActionData ActionData;
	public ProductDetailShowData ShowData;
}
