/*
 * Gson target of the cart-list reply that BasketBiz.getCarList decodes.
 */
package com.android.umktshop.activity.basket.model;

public class AdRootData {
	public int Code;
	public AdData Data;
	public String Message;
}
