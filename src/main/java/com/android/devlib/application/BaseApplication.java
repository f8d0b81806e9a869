/*
 * Sets up process-wide state when the application starts: it reads the device ID from the
 * telephony service and configures the shared ImageLoader singleton. Static fields then serve
 * every screen: width and height are filled once by getScreenSize from the first activity that
 * calls it, and initDisplayImageOptions builds one DisplayImageOptions and hands the same object
 * to every caller.
 */
package com.android.devlib.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BaseApplication extends Application{
	public static String imei;
	/**
	 * Both stay 0 until getScreenSize runs; a width of 0 is what marks them as not yet measured.
	 */
	public static int width,height;
	private static DisplayImageOptions options;
	@Override
	public void onCreate() {
		super.onCreate();
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		imei = TelephonyMgr.getDeviceId();
		// Runs in Application.onCreate so the singleton is configured before any activity or
		// fragment calls displayImage.
		initImageLoader(getApplicationContext());
	}
	public static void exit(Activity activity){
    	activity.finish();
    	System.exit(0);
    	android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void getScreenSize(Activity activity){
		// Only the first call measures; later calls, even from another activity, keep the first
		// values.
		if(width==0){
			WindowManager wm=activity.getWindowManager();
			width=wm.getDefaultDisplay().getWidth();
			height=wm.getDefaultDisplay().getHeight();
		}
	}
	
	/**
	 * Cache bounds are a third of the display's width, e.g. 1080 gives 360. It is read from the
	 * display metrics, because width is only set by getScreenSize once an activity starts.
	 */
	public static void initImageLoader(Context context) {
		int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(displayWidth/3, displayWidth/3)
				.build();
		ImageLoader.getInstance().init(config);
	}
	public static DisplayImageOptions initDisplayImageOptions(
			Context context) {
		// Built on the first call and reused after that; the context argument is not read.
		if(options==null){
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc()
				.cacheOnDisc(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(false)
				.build();
		}
		return options;
	}
	
}
