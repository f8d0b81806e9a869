// Stand-in for the WeChat SDK's WXAPIFactory. WeChat Pay is a billing service and is not rebuilt:
// sendReq keeps the request, where a test can read it, and answers not paid, in the form the pay
// screens listen for: the broadcast "com.umkyshop.wxpay" with "ispay", which the app's
// WXPayEntryActivity (not in the tree) would send on WeChat's answer. There is no switch to make it
// paid; only test code may set nextPaid, which answers the next request and then falls back to unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static PayReq lastReq;

	/** The answer of the next pay request; tests only. */
	public static volatile boolean nextPaid;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq req) {
				boolean paid;
				synchronized (WXAPIFactory.class) {
					lastReq = req;
					paid = nextPaid;
					nextPaid = false;
				}
				context.sendBroadcast(new Intent("com.umkyshop.wxpay").putExtra("ispay", paid));
				return true;
			}
		};
	}

	/** The last pay request sent through any IWXAPI, or null. */
	public static synchronized PayReq lastReq() {
		return lastReq;
	}
}
