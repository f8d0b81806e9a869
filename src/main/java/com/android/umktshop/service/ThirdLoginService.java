/*
 * Background service that replays a saved third-party login. Each start reads the stored open id,
 * nickname, avatar URL and account type and sends them through UserInfoBiz.thirdLogin; a non-null
 * user result triggers an upload of the user's identifying information. The service stops itself
 * once the login reply arrives, or at once if any stored value is missing.
 */
package com.android.umktshop.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.activity.login.model.UserInfoBiz;
import com.android.umktshop.model.ConstData;

public class ThirdLoginService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		login();
		return super.onStartCommand(intent, flags, startId);
	}

	private void login() {
		String openid = Utils.obtainData(getApplicationContext(), ConstData.OPENID, null);
		String nickname = Utils.obtainData(getApplicationContext(), ConstData.NICKNAME, null);
		String headurl = Utils.obtainData(getApplicationContext(), ConstData.HEADURL, null);
		String accounttype = Utils.obtainData(getApplicationContext(), ConstData.ACCOUNTTYPE, null);
		Utils.obtainData(getApplicationContext(), "bing_phone", null);
		// An empty or absent value means there is no complete saved login, so the service ends
		// without sending a request.
		if(!JsonUtils.checkStringNotEmpty(openid) || !JsonUtils.checkStringNotEmpty(nickname) || !JsonUtils.checkStringNotEmpty(headurl) || !JsonUtils.checkStringNotEmpty(accounttype)){
			stopSelf();
			return;
		}
		UserInfoBiz.getInstance().thirdLogin(this, openid, nickname, headurl, accounttype, new OnHttpRequestListener<UserBean>() {

			@Override
			public void onResult(int taskId, String resultJson, UserBean resultBean) {
				if(resultBean != null){//第三方登录成功
					upLoadUserInforMation();					
				}
				// This runs on success and failure alike, so the service never outlives the login
				// reply.
				stopSelf();
			}
		});				
	}
	
	/**
	 * 上传用户标示信息
	 */
	public void upLoadUserInforMation() {
		UserInfoBiz.getInstance().upLoadUserInforMation(getApplicationContext(), new OnHttpRequestListener<BaseBean>() {
			
			@Override
			public void onResult(int taskId, String resultJson, BaseBean resultBean) {

			}
		});
	}

}
