/*
 * Pairs an ActionDataWithTailClassID record with a ShowBannerData, whose ShowType is a String;
 * TailClasses holds one.
 */
package com.android.umktshop.activity.home.model;

public class Banner {
	public ActionDataWithTailClassID ActionData;
	public ShowBannerData ShowData;
}
