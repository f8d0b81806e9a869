// Stand-in for the Alipay SDK's PayTask. Alipay is a billing service and is not rebuilt: pay answers
// "not paid" (status 6001, the user left the payment). There is no switch to make it paid; only test
// code may set nextResult, which answers the next pay call and then falls back to the unpaid answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The answer of an unpaid payment, as the SDK words it. */
	public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	/** The answer of the next pay call; tests only. */
	public static volatile String nextResult = UNPAID;

	public PayTask(Activity activity) {
	}

	/** Pays the order described by orderInfo; answers "resultStatus={…};memo={…};result={…}". */
	public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
		String result = nextResult;
		nextResult = UNPAID;
		return result;
	}
}
