/*
 * Reply to order submit and reorder, wrapping the OrderFinish data.
 */
package com.android.umktshop.activity.basket.model;

public class FinishOrder {
	public int Code;
	public OrderFinish Data;
	public String Message;
}
