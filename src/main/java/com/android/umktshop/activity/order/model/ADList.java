/*
 * Pairs one ad entry's display data with its action data, each held in a public field that also
 * has a getter and setter.
 */
package com.android.umktshop.activity.order.model;

public class ADList {

	public ShowData ShowData;

	public com.android.umktshop.activity.order.model.ShowData getShowData() {
		return ShowData;
	}

	public void setShowData(com.android.umktshop.activity.order.model.ShowData showData) {
		ShowData = showData;
	}

	public ActionData ActionData;

	public com.android.umktshop.activity.order.model.ActionData getActionData() {
		return ActionData;
	}

	public void setActionData(com.android.umktshop.activity.order.model.ActionData actionData) {
		ActionData = actionData;
	}

}
