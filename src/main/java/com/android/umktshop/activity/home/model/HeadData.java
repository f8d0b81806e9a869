/*
 * Pairs an ActionDataWithTailClassID record with a ShowData; IndexOtherData holds a list of it.
 */
package com.android.umktshop.activity.home.model;

public class HeadData {
	public ActionDataWithTailClassID ActionData;
	public ShowData ShowData;
}
