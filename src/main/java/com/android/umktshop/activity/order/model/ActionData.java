/*
 * Holds the target of an ad action as public int ids plus a Url; only ActionType, GoodsID and
 * ProductID have accessors, so TailClassID, CollectionID, BrandID and Url are read directly.
 */
package com.android.umktshop.activity.order.model;

import com.android.devlib.model.BaseBean;

public class ActionData extends BaseBean {

	private static final long serialVersionUID = 1L;
	public int ActionType;
	public int GoodsID;
	public int ProductID;
	public int TailClassID;
	public int CollectionID;
	public int BrandID;
	public String Url;

	public int getActionType() {
		return ActionType;
	}

	public void setActionType(int actionType) {
		ActionType = actionType;
	}

	public int getGoodsID() {
		return GoodsID;
	}

	public void setGoodsID(int goodsID) {
		GoodsID = goodsID;
	}

	public int getProductID() {
		return ProductID;
	}

	public void setProductID(int productID) {
		ProductID = productID;
	}

}
