// Stand-in for Tencent X5's QbSdk: there is no X5 core, so init reports the core done and the
// X5 view not loaded (false); com.tencent.smtt.sdk.WebView then runs on the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

	public interface PreInitCallback {
		void onViewInitFinished(boolean isX5Core);

		void onCoreInitFinished();
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		if (callback != null) {
			callback.onCoreInitFinished();
			callback.onViewInitFinished(false);
		}
	}
}
