// Stand-in for ShareSDK's Platform: share() completes at once with the params; authorize() and
// showUser() sign in a made-up user derived from the platform name, so the app's login code runs on.
// Results reach the listener on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	static final int ACTION_AUTHORIZING = 1;
	static final int ACTION_USER_INFOR = 8;
	static final int ACTION_SHARE = 9;

	/** Share parameters, kept as a map (the map is what the listener receives). */
	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setShareType(int type) { values.put("shareType", type); }
		public void setTitle(String title) { values.put("title", title); }
		public void setText(String text) { values.put("text", text); }
		public void setUrl(String url) { values.put("url", url); }
		public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }
		public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }
		public void setImageData(Bitmap imageData) { values.put("imageData", imageData); }
		public void setImagePath(String imagePath) { values.put("imagePath", imagePath); }
		public void setComment(String comment) { values.put("comment", comment); }
		public void setSite(String site) { values.put("site", site); }
		public void setSiteUrl(String siteUrl) { values.put("siteUrl", siteUrl); }

		public String getTitle() { return (String) values.get("title"); }
		public String getText() { return (String) values.get("text"); }
		public String getUrl() { return (String) values.get("url"); }
		public String getImageUrl() { return (String) values.get("imageUrl"); }

		/** A copy of every value set, keyed by the setter's name without "set" (e.g. "titleUrl"). */
		public HashMap<String, Object> toMap() {
			return new HashMap<String, Object>(values);
		}
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private final Handler main = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** True once an authorize has completed and until removeAccount. */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	/** Whether the platform's own client app is used for sign-in; no client is used here. */
	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		main.post(new Runnable() {
			@Override
			public void run() {
				signIn();
				complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
			}
		});
	}

	/** Reads the signed-in user's profile, signing in first when needed. */
	public void showUser(String account) {
		main.post(new Runnable() {
			@Override
			public void run() {
				signIn();
				HashMap<String, Object> user = new HashMap<String, Object>();
				user.put("id", db.getUserId());
				user.put("nickname", db.getUserName());
				complete(ACTION_USER_INFOR, user);
			}
		});
	}

	public void removeAccount() {
		db.set(null, null);
	}

	public PlatformDb getDb() {
		return db;
	}

	public void share(ShareParams params) {
		ShareSDK.recordShare(name, params);
		final HashMap<String, Object> values = params.toMap();
		main.post(new Runnable() {
			@Override
			public void run() {
				complete(ACTION_SHARE, values);
			}
		});
	}

	private void signIn() {
		if (!isValid()) {
			db.set(name.toLowerCase() + "-user-1", name + " user");
		}
	}

	private void complete(int action, HashMap<String, Object> values) {
		if (listener != null) {
			listener.onComplete(this, action, values);
		}
	}
}
