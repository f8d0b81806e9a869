package com.android.devlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * SharedPreferences file of saveData and obtainData.
	 */
	private static final String PREFS_NAME = "config";

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A null value removes the key.
	 */
	public static void saveData(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String obtainData(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	/**
	 * The app's versionName, e.g. "1.0".
	 */
	public static String obtainCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * millis is a millisecond timestamp as text, e.g. "1450000000000" with "yyyy-MM-dd HH:mm".
	 */
	public static String changeTimestamp2Date(String millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
	}

	/**
	 * Opens the dialer with the number filled in; the user presses call there.
	 */
	public static void dialWithView(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * Total size of the files under dirPath, as text such as "0B", "12.50KB" or "3.20MB".
	 */
	public static String getCache(String dirPath) {
		double size = getFolderSize(new File(dirPath));
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return unit == 0 ? (long) size + units[0] : String.format("%.2f", size) + units[unit];
	}

	private static long getFolderSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * Deletes everything under path; the file or folder at path itself only when deleteThisPath.
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * side: 0 left, 1 top, 2 right, 3 bottom; the other compound drawables are kept.
	 */
	public static void setDrawable(Context context, int side, TextView textView, int drawableRes) {
		Drawable drawable = context.getResources().getDrawable(drawableRes);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Drawable[] drawables = textView.getCompoundDrawables();
		drawables[side] = drawable;
		textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	/**
	 * Strikes the text through, as for an old price.
	 */
	public static void addDelLine(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
	 */
	public static boolean isMobile(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
