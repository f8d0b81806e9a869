/*
 * Holds mutable static request settings: the two server prefixes used to derive signing paths, a
 * test flag that turns request signing on, and a flag that enables an explicit host header.
 */
package com.android.devlib.model;

import com.android.devlib.util.JsonUtils;

public class ConfigData {
	public final static String HOST_HEADER_HTTP = "http://";
	public final static String HOST_HEADER_HTTPS = "https://";
	public static String SERVER;
	public static String NEW_SERVER;
	public static boolean isTest = false;
	public static boolean isAddHost = false;
	
	public static String getHost(String url) {
		String host = null;
		String tempUrl = "";
		if (JsonUtils.checkStringNotEmpty(url) && isAddHost) {
			if (url.startsWith(HOST_HEADER_HTTP)) {
				tempUrl = HOST_HEADER_HTTP;
			} else if (url.startsWith(HOST_HEADER_HTTPS)) {
				tempUrl = HOST_HEADER_HTTPS;
			}
			if (JsonUtils.checkStringNotEmpty(tempUrl)) {
				url = url.substring(tempUrl.length());
				int firstIndex = url.indexOf("/");
				if (-1 != firstIndex) {
					host = url.substring(0, firstIndex);
				} else {
					host = url;
				}
			}
		}
		return host;
	}
}
