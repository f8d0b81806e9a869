/*
 * WeChat payment parameters that Gson fills inside OrderFinish from the order reply: app and
 * merchant ids, nonce, prepay id, trade type and signature.
 */
package com.android.umktshop.activity.basket.model;

import com.android.devlib.model.BaseBean;

public class WxPayParams extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	public String  appid;
	public String   mch_id;
	public String   nonce_str;
	public String   prepay_id;
	public String   trade_type;
	public String   sign;
	
}
