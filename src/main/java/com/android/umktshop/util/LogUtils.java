/*
 * Debug logging that release builds skip, since BuildConfig.DEBUG is false there.
 */
package com.android.umktshop.util;

import android.util.Log;

import com.android.umktshop.BuildConfig;

public class LogUtils {

	/**
	 * Log.d, only in debug builds.
	 */
	public static void LOGD(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
