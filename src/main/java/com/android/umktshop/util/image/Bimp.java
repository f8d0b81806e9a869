package com.android.umktshop.util.image;

import java.util.ArrayList;

/**
 * The photos picked on the evaluation and after-sale screens. Each screen clears it when it opens.
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	/**
	 * How many of tempSelectBitmap the screen has caught up with.
	 */
	public static int mymax = 0;
}
