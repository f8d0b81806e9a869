/*
 * Reports and changes network connectivity through Android's ConnectivityManager and WifiManager,
 * behind one lazily created shared instance. getNetworkState maps the current link to one of the
 * int constants, and HttpRequestUtil uses it to refuse requests when it returns NONE. The other
 * methods answer narrower questions or switch the radios.
 */
package com.android.devlib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class NetTools {

	/**
	 * The holder class loads on the first getInstance call, so the instance is created once and
	 * lazily, and class initialization makes that thread-safe.
	 */
	private static final class NetToolsInstance {
		private static final NetTools instance = new NetTools();
	}

	public static NetTools getInstance() {
		return NetToolsInstance.instance;
	}

	/**
	 * Return codes of getNetworkState; NONE is the value HttpRequestUtil tests for.
	 */
	public static final int ETHERNET = 1;
	public static final int WIFI = 2;
	public static final int MOBILE = 3;
	public static final int NONE = 0;

	/**
	 * 获取当前的网络状态.
	 *
	 * @return the network state
	 */
	@SuppressLint("InlinedApi")
	public int getNetworkState(Context context) {
		// Checks mobile, then ethernet, then wifi, treating CONNECTING like CONNECTED. An active
		// mobile link returns MOBILE even when wifi is also up, ethernet returns this initial
		// ETHERNET, wifi returns WIFI, and anything else returns NONE.
		int netWorkstate = ETHERNET;
		ConnectivityManager conManger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = conManger.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State state = mobile == null ? null : mobile.getState();
		if (!(state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
			NetworkInfo network = conManger.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			if (network != null) {
				state = network.getState();
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					return netWorkstate;
				}
			}
			state = conManger.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				netWorkstate = WIFI;
			} else
				netWorkstate = NONE;
		} else {
			netWorkstate = MOBILE;
		}
		return netWorkstate;
	}

	/**
	 * 判断GPRS网络是否开启
	 *
	 * @return
	 */
	public boolean isGPRSActive(Context mContext) {
		// 获取系统的网络服务
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// gprs网络的详细信息
		NetworkInfo gprs = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// 获得网络状态
		NetworkInfo.DetailedState detailedState = gprs == null ? null : gprs.getDetailedState();

		// 判断是否为CONNECTED状态
		if (NetworkInfo.DetailedState.CONNECTED == detailedState) {
			// Only the exact CONNECTED state returns true, unlike getNetworkState. CONNECTING, or
			// a device with no mobile network info, gives false.
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 判断WIFI网络是否开启
	 *
	 * @return
	 */
	public boolean isWifiActive(Context mContext) {

		// 获取系统的网络服务
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取WIFI网络的详细信息
		NetworkInfo net_info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// 已连接或正在连接时返回TRUE
		return net_info.isConnectedOrConnecting();

	}

	/**
	 * 通过反射设置gprs网络开关，失败返回 -1
	 *
	 * @param context
	 * @param flag
	 */
	public int setGPRSStatus(Context context, boolean flag) {
		// Returns 0 on success and -1 when the hidden setMobileDataEnabled method cannot be found
		// or invoked. Every exception is caught, so callers get no other signal.
		int result = 0;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		Method setMobileDataEnabl = null;
		try {
			setMobileDataEnabl = conMan.getClass().getDeclaredMethod(
					"setMobileDataEnabled", boolean.class);
			setMobileDataEnabl.invoke(conMan, flag);
		} catch (Exception e) {
			result = -1;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置Wifi网络开关
	 *
	 * @param context
	 * @param flag
	 */
	public void setWifiStatus(Context context, boolean flag) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Asks for the wifi radio on or off; the boolean that setWifiEnabled returns is discarded.
		mWifiManager.setWifiEnabled(flag);
	}

	/**
	 * Returns a String ("wifi", "unkonw" when there is no active network, "error" for other types)
	 * or, for mobile, the Integer subtype, so callers must check the type.
	 */
	public Object getNetType(Context context) {

		ConnectivityManager connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return "unkonw";
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return networkInfo.getSubtype();
		} else {
			return "error";
		}
	}

}
