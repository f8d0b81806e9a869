// Stand-in for the X5 demo's X5WebView helper: a com.tencent.smtt.sdk.WebView built from XML or code.
package com.tx;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
	public X5WebView(Context context) {
		super(context);
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
