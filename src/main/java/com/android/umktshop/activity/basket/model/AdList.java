/*
 * Pairs what an advertisement shows with the action it triggers.
 */
package com.android.umktshop.activity.basket.model;

public class AdList{
	public ActionAdData ActionData;
	public ShowAdData ShowData;
}
