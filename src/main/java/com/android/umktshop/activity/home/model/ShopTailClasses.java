/*
 * Leaf entry of an image url, an int ID and a name; ShopData holds a list of these.
 */
package com.android.umktshop.activity.home.model;

public class ShopTailClasses{

	public String ImgUrl;
	public int ID;
	public String Name;

	
	
	
}
