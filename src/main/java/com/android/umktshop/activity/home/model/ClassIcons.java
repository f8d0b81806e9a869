/*
 * Pairs a ShowData1 display record with an ActionData; IndexOtherData and ProductTailClassBean
 * hold lists of it.
 */
package com.android.umktshop.activity.home.model;

public class ClassIcons {
	public ShowData1 ShowData;
	public ActionData ActionData;
}
