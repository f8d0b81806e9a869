/*
 * Pairs an ActionDataWithTopClassID record with a ShowData; Hot holds a list of these.
 */
package com.android.umktshop.activity.home.model;

public class SmallPics {
	public ActionDataWithTopClassID ActionData;

	public ShowData ShowData;

}
