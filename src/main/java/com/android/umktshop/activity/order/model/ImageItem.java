package com.android.umktshop.activity.order.model;

import android.graphics.Bitmap;

/**
 * One cell of UploadAdapter: a picked image with its file path (type 0), or the add-picture
 * placeholder (type 1, no path).
 */
public class ImageItem {

	private Bitmap image;
	private String path;
	private int type;

	public ImageItem(Bitmap image, int type) {
		this.image = image;
		this.type = type;
	}

	public ImageItem(Bitmap image, String path, int type) {
		this.image = image;
		this.path = path;
		this.type = type;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}
}
