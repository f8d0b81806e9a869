/*
 * Launches the camera or a content picker from an Activity, then decodes the returned image,
 * writes it as a JPEG into a temp folder and passes the bitmap and file path to a listener.
 * takePhoto or pickPhoto stores the listener and makes a fresh output path through initFile. The
 * host Activity must forward its onActivityResult here, and the request code chooses the branch.
 * Each decode reads the image twice, once so ImageUtils.resetOptions can size the options by
 * maxNumOfPixels and once for the pixels. originalUriPath is static, so checkIsSamePic compares
 * against the path last stored by resetPic in any instance.
 */
package com.android.devlib.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SelectPhotoTools {

	public Context context;
	public static final int TAKEPIC_FROM_CAMERA = 1;
	public static final int TAKEPIC_FROM_GRALLY = 2;
	public static final int CROP_BIG_PICTURE_OSVERSION_19 = 4;
	/**
	 * Output path for the current request, replaced on every takePhoto or pickPhoto call; the
	 * camera writes here and picked images are saved here.
	 */
	public String image_file_location;
	public Uri imageUri;
	public String tempImageFolder;
	public String tempOriginalUriPath;
	/**
	 * Shared by all instances and written only by resetPic.
	 */
	public static String originalUriPath;
	/**
	 * Filled once by getScreenSize and then reused by every later instance.
	 */
	static int screenHeight;
	static int screenWidth;
	public int maxNumOfPixels;
	boolean isReturnBitmap = true;
	OnPicSelectListener picSelectListener;
	/**
	 * Stays 0 unless the four-argument int constructor sets it; 0 means decodeUriAsBitmap re-reads
	 * the saved file without this size.
	 */
	private int showThumbSize;

	public SelectPhotoTools(Context context, String tempImageFolder,
			int maxNumOfPixels) {
		this.context = context;
		this.tempImageFolder = tempImageFolder;
		// With no pixel limit the screen size is the limit. It is read only when no earlier instance
		// has filled the static screen fields, which needs context to be an Activity.
		if (maxNumOfPixels == 0) {
			if (screenHeight == 0 && screenWidth == 0) {
				getScreenSize();
			}
			maxNumOfPixels = screenHeight * screenWidth;
		}
		this.maxNumOfPixels = maxNumOfPixels;
	}

	/**
	 * Same setup as the three-argument constructor, plus the thumbnail size used when the saved
	 * file is read back.
	 */
	public SelectPhotoTools(Context context, String tempImageFolder,
			int maxNumOfPixels, int showThumbSize) {
		this.context = context;
		this.tempImageFolder = tempImageFolder;
		this.showThumbSize = showThumbSize;
		if (maxNumOfPixels == 0) {
			if (screenHeight == 0 && screenWidth == 0) {
				getScreenSize();
			}
			maxNumOfPixels = screenHeight * screenWidth;
		}
		this.maxNumOfPixels = maxNumOfPixels;
	}

	public SelectPhotoTools(Context context, String tempImageFolder,
			int maxNumOfPixels, boolean isReturnBitmap) {
		this(context, tempImageFolder, maxNumOfPixels);
		this.isReturnBitmap = isReturnBitmap;
	}

	/**
	 * Casts context to Activity, so any other Context throws ClassCastException here.
	 */
	public void getScreenSize() {
		WindowManager manage = ((Activity) context).getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	protected void initFile() {
		// Millisecond time gives each call a new name, for example folder/123temp.jpg; mkdirs also
		// creates missing parent folders.
		String timeStamp = String.valueOf(System.currentTimeMillis());

		File imagePathFile = new File(tempImageFolder);
		if (!imagePathFile.exists()) {
			imagePathFile.mkdirs();
		}
		image_file_location = tempImageFolder + "/" + timeStamp + "temp.jpg";
		imageUri = Uri.parse("file://" + image_file_location);
	}

	public void takePhoto(OnPicSelectListener picSelectListener) {
		this.picSelectListener = picSelectListener;
		initFile();
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full image to this file, which the request code 1 branch then
		// reads back.
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		((Activity) context).startActivityForResult(imageCaptureIntent,
				TAKEPIC_FROM_CAMERA);
	}

	public void pickPhoto(OnPicSelectListener picSelectListener) {
		this.picSelectListener = picSelectListener;
		initFile();
		// Both intents are built the same way; only the request code differs, which picks the
		// result branch: code 4 saves and returns the scaled bitmap directly, code 2 goes through
		// decodeUriAsBitmap.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(
					Intent.ACTION_GET_CONTENT);
			intent.putExtra("return-data", true);
			intent.setType("image/*");
			((Activity) context).startActivityForResult(intent,
					CROP_BIG_PICTURE_OSVERSION_19);
		} else {
			Intent innerIntent = new Intent(
					Intent.ACTION_GET_CONTENT);
			innerIntent.putExtra("return-data", true);
			innerIntent.setType("image/*");
			((Activity) context).startActivityForResult(innerIntent,
					TAKEPIC_FROM_GRALLY);
		}
	}

	public boolean checkRequestCode(int requestCode) {
		return TAKEPIC_FROM_CAMERA == requestCode
				|| TAKEPIC_FROM_GRALLY == requestCode
				|| CROP_BIG_PICTURE_OSVERSION_19 == requestCode;
	}

	/**
	 * Returns true once a known request succeeds, even when data or its Uri is null and the
	 * listener is never called.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// 未返回RESULT_OK或请求码不属于本类时返回false
		if (resultCode != Activity.RESULT_OK || !checkRequestCode(requestCode)) {
			return false;
		}
		switch (requestCode) {
		case TAKEPIC_FROM_CAMERA: {
			Bitmap bitmap = getPicBitmapByScale(image_file_location);
			// Overwrites the camera file with the scaled JPEG, so the listener gets the path of
			// the smaller copy.
			bitmap = decodeUriAsBitmap(TAKEPIC_FROM_CAMERA, bitmap,
					image_file_location);
			if (picSelectListener != null) {
				picSelectListener.onPicSelect(bitmap, imageUri.getPath());
			}
		}
			break;
		case TAKEPIC_FROM_GRALLY: {
			if (data != null) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					// Stored so checkIsSamePic and resetPic can compare picks; the camera branch
					// never sets it.
					tempOriginalUriPath = originalUri.getPath();
					 Bitmap bitmap = getPicBitmapByScale(originalUri);
					bitmap = decodeUriAsBitmap(TAKEPIC_FROM_GRALLY, bitmap,
							image_file_location);
					if (picSelectListener != null) {
						picSelectListener.onPicSelect(bitmap, imageUri.getPath());
					}
				}
			} 
		}
			break;
		case CROP_BIG_PICTURE_OSVERSION_19: {
			if (data != null) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					tempOriginalUriPath = originalUri.getPath();
					Bitmap bitmap = getPicBitmapByScale(originalUri);
					// The bitmap is saved and passed on without being recycled.
					saveNewPic(bitmap, CompressFormat.JPEG, imageUri.getPath());
					if (picSelectListener != null) {
						picSelectListener.onPicSelect(bitmap, imageUri.getPath());
					}
				}
			}
		} 
			break;
		default:
			return false;
		}
		return true;
	}

	public boolean checkIsSamePic() {
		// False until a picker result has set tempOriginalUriPath.
		return tempOriginalUriPath != null && tempOriginalUriPath.equals(originalUriPath);
	}
	
	public void resetPic() {
		originalUriPath = tempOriginalUriPath;
	}

	public Bitmap decodeUriAsBitmap(int photoSource, Bitmap bitmap, String localPath) {
		// A null bitmap is returned as is and nothing is saved; otherwise saving must come before
		// recycle because compress needs live pixels.
		if (bitmap != null) {
			saveNewPic(bitmap, CompressFormat.JPEG, localPath);
			bitmap.recycle();
			if (isReturnBitmap) {
				if (showThumbSize != 0) {
					Options options = ImageUtils.getOptions();
					// This first decode lets resetOptions size the second one by showThumbSize.
					BitmapFactory.decodeFile(localPath, options);
					ImageUtils.resetOptions(options, showThumbSize);
					bitmap = BitmapFactory.decodeFile(localPath, options);
				}else {
					bitmap = BitmapFactory.decodeFile(localPath);
				}
			}
		}
		return bitmap;
	}

	public Bitmap getPicBitmapByScale(Uri uri) {
		Bitmap bitmap = null;
		ContentResolver resolver = context.getContentResolver();
		Options opts = ImageUtils.getOptions();
		try {
			// The stream is opened twice because the first decode consumes it; any failure is
			// printed and null is returned.
			InputStream stream = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(stream, null, opts);
			stream.close();
			ImageUtils.resetOptions(opts, maxNumOfPixels);
			stream = resolver.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(stream, null, opts);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public Bitmap getPicBitmapByScale(String locationStr) {
		Options opts = ImageUtils.getOptions();
		// Same two-pass decode as the Uri version, but on a file path and without catching
		// exceptions.
		BitmapFactory.decodeFile(locationStr, opts);
		ImageUtils.resetOptions(opts, maxNumOfPixels);
		Bitmap bitmap = BitmapFactory.decodeFile(locationStr, opts);
		return bitmap;

	}
	
	public void saveNewPic(Bitmap bitmap, CompressFormat format, String locationStr) {
		FileOutputStream openFileOutput = null;
		try {
			openFileOutput = new FileOutputStream(locationStr);
			// JPEG quality 90; write errors are printed, not thrown, and the stream is closed in
			// finally.
			bitmap.compress(format, 90, openFileOutput);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != openFileOutput) {
					openFileOutput.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface OnPicSelectListener {
		/**
		 * bitmap can be null when decoding failed; path is the file saved by this class.
		 */
		void onPicSelect(Bitmap bitmap, String path);
	}
}
