package com.android.umktshop.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.activity.login.model.UserInfoBiz;
import com.android.umktshop.model.ConstData;

/**
 * 自动登录: logs in with the stored username and password, as ThirdLoginService does with the
 * stored openid. UserInfoBiz.login sets MyApplication.userBean from the server's answer and
 * sends the device info.
 */
public class LoginService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		login();
		return super.onStartCommand(intent, flags, startId);
	}

	private void login() {
		String username = Utils.obtainData(getApplicationContext(), ConstData.USERNAME, null);
		String password = Utils.obtainData(getApplicationContext(), ConstData.PASSWORD, null);
		if (!JsonUtils.checkStringNotEmpty(username) || !JsonUtils.checkStringNotEmpty(password)) {
			stopSelf();
			return;
		}
		UserInfoBiz.getInstance().login(this, username, password, new OnHttpRequestListener<UserBean>() {

			@Override
			public void onResult(int taskId, String resultJson, UserBean resultBean) {
				stopSelf();
			}
		});
	}

}
