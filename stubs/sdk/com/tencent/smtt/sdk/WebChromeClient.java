// Stand-in for Tencent X5's WebChromeClient: the progress and title callbacks (no-ops by default).
package com.tencent.smtt.sdk;

public class WebChromeClient {
	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}
}
