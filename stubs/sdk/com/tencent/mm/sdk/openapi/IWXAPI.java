// Stand-in for the WeChat SDK's IWXAPI: the one call the app makes.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	/** Hands a request to WeChat; true when it was handed over. */
	boolean sendReq(PayReq req);
}
