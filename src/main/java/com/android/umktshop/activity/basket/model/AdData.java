/*
 * Cart-list payload: advertisement entries plus the cart, grouped into ProductBean sections.
 */
package com.android.umktshop.activity.basket.model;

import java.util.List;

public class AdData{
	public List<AdList> ADList;
	public List<ProductBean> CartList;
}
