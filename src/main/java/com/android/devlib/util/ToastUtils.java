/*
 * Static helpers that show a short Toast from a string resource or text, with optional gravity.
 */
package com.android.devlib.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context context,int toastRes){
		showToast(context, context.getString(toastRes));
	}
	/**
	 * 功能描述：显示短时提示<br>
	 * @param context
	 */
	public static void showToast(Context context, String toastString) {
		Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resolves the resource text and delegates; offsets are 0, so the gravity alone places the
	 * toast.
	 */
	public static void showToast(Context context,int toastRes,int gravity){
		showToast(context, context.getString(toastRes),gravity);
	}
	
	public static void showToast(Context context, String toastString,int gravity) {
		Toast toast = Toast.makeText(context, toastString, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
