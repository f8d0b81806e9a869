package com.android.umktshop.activity.me;

import android.webkit.WebView;
import android.widget.TextView;

import com.android.umktshop.R;
import com.android.umktshop.activity.order.QueryLogisticActivity;

/**
 * 服务说明: the other screen of activity_service_cenote, showing the notes shipped in assets.
 */
public class ServiceCenoteActivity extends QueryLogisticActivity {

	@Override
	protected void initViews() {
		super.initViews();
		((TextView) getView(R.id.string)).setText("服务说明");
	}

	@Override
	protected void initData() {
		((WebView) getView(R.id.webview)).loadUrl("file:///android_asset/service_note.html");
	}
}
