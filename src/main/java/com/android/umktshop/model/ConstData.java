/*
 * Shared constants: keys under which third-party login details and credentials are stored, integer
 * request codes, an HTML head and tail for wrapping body fragments, and the app's cache, temporary
 * and download paths.
 */
package com.android.umktshop.model;

import android.os.Environment;

public class ConstData {

	/**
	 * ThirdLoginService reads the values under these four keys and makes no login request unless
	 * all four are non-empty.
	 */
	public static final String OPENID = "openid";//第三方登录ID
	public static final String NICKNAME = "nickname";//第三方登录nickname
	public static final String HEADURL = "headurl";//第三方登录头像URL
	public static final String ACCOUNTTYPE = "accounttype";//第三方登录AccountType
	public static final String PASSWORD = "password";//密码
	public static final String USERNAME = "username";//用户名
	// 绑定手机号
	public static final int BINDPHONE_REQUEST = 2000;
	public static final int LOGIN_REQUEST = 5000;
	public static final String WELVILIO_ID = "YOUR_WELVILIO_APP_ID";
	/**包裹HTML内容的头部，含禁止缓存和图片宽度样式*/
	public static final String HTML_PREFIX = "<html><head><meta http-equiv=\"pragma\" content=\"no-cache\"><meta http-equiv=\"cache-control\" content=\"no-cache\"><meta http-equiv=\"expires\" content=\"0\"><meta http-equiv=\"keywords\" content=\"keyword1,keyword2,keyword3\"><meta name=\"viewport\"content=\"width=device-width, user-scalable=yes initial-scale=1.0, maximum-scale=2.0\" />"
							+ "<style type=\"text/css\">"
							+ "img {width: 100%}" + "</style></head><body>";
    /**
     * Closes the body and html tags opened by HTML_PREFIX, so a fragment placed between the two
     * forms a whole page whose images scale to the view width.
     */
    public static final String HTML_SUFFIX = "</body></html>";
	/** 应用缓存根目录 /data/data/com.android.umktshop/cache/*/
	public static final String CACHE_ROOT = "/data/data/com.android.umktshop/cache/";
    /** 应用在外部存储的根目录 /sdcard/umktshop*/
    public static final String ROOT = Environment
            .getExternalStorageDirectory() + "/umktshop";
    /** 应用中临时文件存放目录*/
    public static final String DEFAULT_TEMP = ROOT + "/"+"temp";
    /** 应用中下载文件存放目录*/
    public static final String DEFAULT_DOWNLOAD = ROOT + "/"+"download";
}
