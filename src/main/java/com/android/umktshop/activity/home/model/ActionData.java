/*
 * Plain record of two ints, a TailClassID and an ActionType; ClassIcons holds it as its
 * ActionData.
 */
package com.android.umktshop.activity.home.model;

public class ActionData {
	/**商品属性ID*/
	public int TailClassID;
	/**显示类型*/
	public int ActionType;  

}
