// Stand-in for ShareSDK's ShareSDK entry class: hands out one Platform per known platform name and
// keeps the last share so a test can read it. No share or sign-in service is reached.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {

	/** A share as the app handed it over: the platform's name and its params. */
	public static class Share {
		public final String platform;
		public final Platform.ShareParams params;

		Share(String platform, Platform.ShareParams params) {
			this.platform = platform;
			this.params = params;
		}
	}

	private static final List<String> NAMES = Arrays.asList(QQ.NAME, Wechat.NAME, "WechatMoments", SinaWeibo.NAME);
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	private static Share lastShare;

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/** Null for a name the app does not share to. */
	public static synchronized Platform getPlatform(String name) {
		if (!NAMES.contains(name)) {
			return null;
		}
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	static synchronized void recordShare(String platform, Platform.ShareParams params) {
		lastShare = new Share(platform, params);
	}

	/** The last share handed to any platform, or null. */
	public static synchronized Share lastShare() {
		return lastShare;
	}
}
