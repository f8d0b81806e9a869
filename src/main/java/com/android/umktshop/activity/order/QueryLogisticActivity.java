/*
 * Shows courier tracking in a WebView. initData loads the URL passed in the LOGISTICURL extra with
 * JavaScript enabled. A progress bar follows the load and hides when the page finishes. The screen
 * reuses the service-center layout and retitles its header.
 */
package com.android.umktshop.activity.order;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.umktshop.R;

/**
 * 物流信息
 * */
public class QueryLogisticActivity extends BaseAcitivty {
	private WebView webView;
	private ProgressBar progressBar;
	private TextView tv_title;
	private String logisticurl = "";
	public static String LOGISTICURL = "LOGISTICURL";

	@Override
	public int getContentView() {
		return R.layout.activity_service_cenote;
	}

	@Override
	protected void initViews() {
		webView = getView(R.id.webview);
		progressBar = getView(R.id.progressbar);
		tv_title = getView(R.id.string);
		tv_title.setText("物流详情");
		// The empty default is replaced by the extra's value, which is null when the caller did
		// not pass one.
		logisticurl = getIntent().getStringExtra(LOGISTICURL);
	}

	@Override
	protected void initListener() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Receives the page's load progress from 0 to 100.
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});

		// 设置 Web视图
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning the base result lets the WebView load followed links itself instead of
				// handing them to another app.
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	protected void initData() {
		webView.loadUrl(logisticurl);
	}
}
