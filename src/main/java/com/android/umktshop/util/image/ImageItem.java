package com.android.umktshop.util.image;

import android.graphics.Bitmap;

/**
 * One picked photo: its bitmap for display and the file path that is uploaded.
 */
public class ImageItem {
	public String imagePath;
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
