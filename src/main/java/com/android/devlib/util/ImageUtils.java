package com.android.devlib.util;

import android.graphics.BitmapFactory;

public class ImageUtils {

	/**
	 * Options for a bounds-only decode: the decode fills outWidth and outHeight and returns null.
	 */
	public static BitmapFactory.Options getOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		return options;
	}

	/**
	 * Sets inSampleSize to the smallest power of 2 that keeps the decoded image within
	 * maxNumOfPixels (no limit when it is 0 or less), and turns the bounds-only decode off.
	 */
	public static void resetOptions(BitmapFactory.Options options, int maxNumOfPixels) {
		int sampleSize = 1;
		if (maxNumOfPixels > 0 && options.outWidth > 0 && options.outHeight > 0) {
			while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumOfPixels) {
				sampleSize *= 2;
			}
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
	}
}
