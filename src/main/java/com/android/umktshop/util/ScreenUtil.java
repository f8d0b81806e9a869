package com.android.umktshop.util;

import android.view.View;

public class ScreenUtil {

	/**
	 * Y of the view's bottom edge on screen: its top on screen plus its height.
	 */
	public static int getScreenViewBottomHeight(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1] + view.getHeight();
	}
}
