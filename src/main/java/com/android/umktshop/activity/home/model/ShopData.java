/*
 * Named entry with an int ID and a list of ShopTailClasses.
 */
package com.android.umktshop.activity.home.model;

import java.util.List;

public class ShopData{

	public int ID;
	public String Name;
	public List<ShopTailClasses> TailClasses;

}
