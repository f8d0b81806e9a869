/*
 * Generic reply whose Data is a plain string; several BasketBiz calls decode into it.
 */
package com.android.umktshop.activity.basket.model;

public class AddFavData {
	public int Code;
	public String Data;
	public String Message;

}
