// Stand-in for Tencent X5's WebViewClient: the page callbacks, with the system WebView's defaults
// (links load in the view; the rest do nothing).
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}
}
