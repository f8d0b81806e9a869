/*
 * BaseBean subclass with int ProductID, CollectionID and ActionType; ProductShowData holds it as
 * its ActionData.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

public class ActionGoodsData extends BaseBean{
	/**商品ID*/
	public int ProductID;
	/**集合ID*/
	public int CollectionID;
	/**显示类型*/
	public int ActionType;  

}
