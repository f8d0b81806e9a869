package com.android.umktshop.activity.me;

import android.widget.TextView;

import com.android.umktshop.R;
import com.android.umktshop.activity.home.InfoWebActivity;
import com.tx.X5WebView;

/**
 * 关于我们: InfoWebActivity's page (aboutus_layout) showing the about page shipped in assets.
 */
public class AboutusActivity extends InfoWebActivity {

	@Override
	protected void initViews() {
		super.initViews();
		((TextView) getView(R.id.tv_title)).setText("关于我们");
	}

	@Override
	protected void initData() {
		((X5WebView) getView(R.id.webview)).loadUrl("file:///android_asset/aboutus.html");
	}
}
