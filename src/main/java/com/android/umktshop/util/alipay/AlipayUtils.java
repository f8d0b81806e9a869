/*
 * Both pay paths end in payHasSign, which turns the SDK's result string into a code and reads the
 * order number back out of the order string through find.
 */
package com.android.umktshop.util.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付：在子线程里调用 PayTask，在主线程里把结果交给 OnAlipayListener。
 * code: 0 支付成功, 1 用户取消, 其他 支付失败; orderIds 是订单信息里的 out_trade_no。
 */
public class AlipayUtils {

	private static AlipayUtils instance;

	/**
	 * Bound to the main looper, so the listener runs on the UI thread whichever thread started the
	 * payment.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AlipayUtils getInstance() {
		if (instance == null) {
			instance = new AlipayUtils();
		}
		return instance;
	}

	/**
	 * 用服务器签好名的订单串支付
	 */
	public void payHasSign(final Activity activity, final String payInfo, final OnAlipayListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// PayTask.pay blocks until the payment ends, which is why it runs on its own
				// thread.
				final String result = new PayTask(activity).pay(payInfo, true);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							// The regex takes both key="value" and "key": "value" forms; for
							// out_trade_no="123"&subject=... it yields 123.
							listener.onAlipay(toCode(result), find(payInfo, "out_trade_no\"?\\s*[=:]\\s*\"?([^\"&,}]+)"));
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 在本地拼订单串再支付。商户的签名私钥不在应用里，所以订单串不签名（签名的路径是 payHasSign）。
	 */
	public void getOrderInfoAndPay(Activity activity, String partner, String out_trand_no, String subject,
			String notify_url, String price, String seller_id, OnAlipayListener listener) {
		String orderInfo = "partner=\"" + partner + "\"&seller_id=\"" + seller_id + "\"&out_trade_no=\""
				+ out_trand_no + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + price
				+ "\"&notify_url=\"" + notify_url
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		payHasSign(activity, orderInfo, listener);
	}

	/** resultStatus 9000 成功, 6001 用户取消, 其他失败 */
	private static int toCode(String result) {
		// The SDK result reads like resultStatus={9000};memo={...}, so the group is the text
		// inside the braces; a missing status gives null and code 2.
		String status = find(result, "resultStatus=\\{([^}]*)\\}");
		if ("9000".equals(status)) {
			return 0;
		} else if ("6001".equals(status)) {
			return 1;
		}
		return 2;
	}

	private static String find(String text, String regex) {
		if (text == null) {
			return null;
		}
		try {
			// Decoding first lets the regex match %-encoded strings; a decode error leaves the
			// text unchanged.
			text = URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			// not url-encoded: read it as it is
		}
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : null;
	}

	public interface OnAlipayListener {
		void onAlipay(int code, String orderIds);
	}
}
