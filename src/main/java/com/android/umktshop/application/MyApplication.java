/*
 * Sets up process-wide state at start: the device model, the local database helper, server
 * addresses in ConfigData, analytics, push and the X5 web core. It also holds static helpers that
 * activities call: a page-indicator dot switcher, an exit routine that empties the temp folder and
 * ends the process, and a login gate. userBean is the shared signed-in state that checkLogin
 * reads. registrationId stays empty unless push is started.
 */
package com.android.umktshop.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.model.ConfigData;
import com.android.umktshop.R;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.model.ConstData;
import com.android.umktshop.util.DBHelper;
import com.android.umktshop.util.SPUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MyApplication extends BaseApplication {

	public static String phoneModel;
	public static UserBean userBean;
	public static DBHelper dbHelper;
	public static String registrationId = "";

	@Override
	public void onCreate() {
		super.onCreate();
		phoneModel = Build.MODEL;
		dbHelper = new DBHelper(getApplicationContext());
		// data.db is opened or created in private mode and handed to the helper's onCreate on
		// every application start.
		SQLiteDatabase sldb = openOrCreateDatabase("data.db", Context.MODE_PRIVATE, null);
		dbHelper.onCreate(sldb);
		ConfigData.isTest = false;
		ConfigData.isAddHost = true;
		ConfigData.SERVER = "https://webapi.shop.example/";
		ConfigData.NEW_SERVER = "https://orderapi.shop.example/";
		
		// 友盟数据统计
		MobclickAgent.openActivityDurationTrack(false);
		initPush();
		
		// 初始化X5内核
		QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
					
			@Override
			public void onViewInitFinished(boolean arg0) {
			}
					
			@Override
			public void onCoreInitFinished() {
			}
		});
	}
	
	private void initPush() {
		JPushInterface.setStatisticsEnable(false);
		// 消息设置
		if (SPUtils.getSP(this).contains("MESSAGE_TIPS")) {
			Boolean messageClickFlag = (Boolean) SPUtils.get(this, "MESSAGE_TIPS", false);
			if (!messageClickFlag) {
				JPushInterface.init(getApplicationContext());
				registrationId = JPushInterface.getRegistrationID(getApplicationContext());
			}
		} else {
			JPushInterface.init(getApplicationContext());
			registrationId = JPushInterface.getRegistrationID(getApplicationContext());
		}
	}

	/**
	 * Gives the dot at index the selected background and every other child the unselected one;
	 * with zero or one child nothing changes, and an index outside the range leaves all dots
	 * unselected. Every child must be an ImageView.
	 */
	public static void changeDot(int index, LinearLayout dot_layout, int selectDotId, int unSelectDotId) {
		int size = dot_layout.getChildCount();
		if (size <= 1) {
			return;
		}
		ImageView imageView = null;
		for (int i = 0; i < size; i++) {
			imageView = (ImageView) dot_layout.getChildAt(i);
			if (i == index) {
				imageView.setBackgroundResource(selectDotId);
			} else {
				imageView.setBackgroundResource(unSelectDotId);
			}
		}
	}

	public static void exitAndClearCache(final Activity activity) {
		final ProgressDialog progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.exit_ing));
		progressDialog.setCancelable(false);
		// Deletion runs on a worker thread while a non-cancelable dialog shows; then the dialog is
		// closed, the activity finished and the process ended.
		new Thread() {
			public void run() {
				checkCacheAndDelete(ConstData.DEFAULT_TEMP);
				if (activity != null) {
					progressDialog.dismiss();
					activity.finish();
				}
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			};
		}.start();
	}

	private static void checkCacheAndDelete(String path) {
		File file = new File(path);
		if (file.exists()) {
			File[] files = file.listFiles();
			// Only direct entries are deleted; a subfolder that still holds files stays, because
			// File.delete does not recurse.
			for (int i = 0, len = files.length; i < len; i++) {
				files[i].delete();
			}
		}
	}

	/**
	 * Returns true when a user is signed in; otherwise it starts the login screen for a result
	 * under LOGIN_REQUEST and returns false, so the caller stops and handles the outcome in
	 * onActivityResult. context must be an Activity.
	 */
	public static boolean checkLogin(final Context context) {
		if (MyApplication.userBean == null) {
			Activity activity = (Activity) context;
			activity.startActivityForResult(new Intent(context, LoginActivity.class), ConstData.LOGIN_REQUEST);
			return false;
		} else {
			return true;
		}
	}
}
