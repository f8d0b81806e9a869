package com.android.umktshop.wxapi;

/**
 * WeChat Open Platform settings.
 */
public class Constants {
	// Placeholder: the app id WeChat Pay registers for this app goes here.
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
