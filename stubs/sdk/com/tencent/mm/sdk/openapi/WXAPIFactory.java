// Stand-in for the WeChat SDK's WXAPIFactory. WeChat Pay is a billing service and is not rebuilt:
// sendReq only keeps the request (nothing is paid), where a test can read it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static PayReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq req) {
				synchronized (WXAPIFactory.class) {
					lastReq = req;
				}
				return true;
			}
		};
	}

	/** The last pay request sent through any IWXAPI, or null. */
	public static synchronized PayReq lastReq() {
		return lastReq;
	}
}
