/*
 * Pairs an ActionDataWithTopClassID record with a ShowData; Hot holds one as its BigPic field.
 */
package com.android.umktshop.activity.home.model;

public class BigPic {
	public ActionDataWithTopClassID ActionData;
	public ShowData ShowData;
}
