/*
 * Handles taps on push notifications. It reports each opened notification back to the push
 * service, then takes the custom extra JSON and, if that is non-empty, routes it: to the Welcome
 * screen as the "value" extra when the main screen has not launched, otherwise straight to
 * PushUtils.
 */
package com.android.umktshop.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.util.JsonUtils;
import com.android.umktshop.Welcome;
import com.android.umktshop.activity.MainActivity;

/**
 * 自定义接收器，处理推送通知的点击
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			String messageString = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (JsonUtils.checkStringNotEmpty(messageString)) {
				parseValueAndRedirect(context, messageString);
			}
		}
	}

	/**
	 *功能描述：解析json并且判断是否程序已经启动
	 */
	private void parseValueAndRedirect(Context context, String messageString) {
		if (!MainActivity.isLauncher) {
			Intent intent = new Intent(context, Welcome.class);
			// A receiver's context is not an activity, so starting an activity from it requires
			// the new-task flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("value", messageString);
			context.startActivity(intent);
		} else {
			PushUtils.parseValueAndRedirect(context, messageString);
		}
	}

}
