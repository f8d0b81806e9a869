/*
 * One cart group: a title, a subtitle and a TargetID over its CarList items.
 */
package com.android.umktshop.activity.basket.model;

import java.util.List;

public class ProductBean {
	public List<CarList> ProductList;
	public String SubTitle;
	public int TargetID;
	public String Title;
}
