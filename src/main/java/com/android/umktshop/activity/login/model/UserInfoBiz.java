/*
 * Client for the shop's account web API: each public method builds a string-keyed parameter map
 * and posts it as JSON, either through CommonBiz or through its own HttpRequestUtil callback. The
 * callback-based calls read Code and Message from the response. On the success code they turn the
 * Data object into a UserBean through saveUserInfo, which also makes it the shared
 * MyApplication.userBean and persists credentials. Transport failures and any exception while
 * parsing reach the listener as -1 with null values. bindPhone reads CusNo from that shared user,
 * so a login must have succeeded before it is called.
 */
package com.android.umktshop.activity.login.model;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.CommonBiz;
import com.android.umktshop.model.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoBiz {

	/**
	 * Returns the single shared instance; the nested holder class builds it on the first call,
	 * relying on JVM class initialization for lazy, one-time construction.
	 */
	public static UserInfoBiz getInstance() {
		return UserInfoBizInstance.instance;
	}

	private static final class UserInfoBizInstance {
		private static final UserInfoBiz instance = new UserInfoBiz();
	}

	/**
	 * A malformed body throws JSONException, which each caller's catch block turns into the -1
	 * failure result.
	 */
	public JSONObject getJson(String response) throws Exception {
		return new JSONObject(response);
	}

	/**
	 * Asks the server about the phone number; how the reply is parsed and reported is left to
	 * CommonBiz and the listener.
	 */
	public void checkUser(Context mcontext, String phone,
						  final OnHttpRequestListener<BaseBean> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Phone", phone);
		CommonBiz.getInstance().postjsonWithoutRequest(mcontext,
				"https://webapi.shop.example/Account/CheckUser", params, listener);
	}

	/**
	 * codetype is sent as ActionType, and Message is always sent as an empty string.
	 */
	public void obtainCheckCode(Context mcontext, String phone,
								int codetype,final OnHttpRequestListener<BaseBean> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Phone", phone);
		params.put("ActionType", String.valueOf(codetype));
		params.put("Message", "");
		CommonBiz.getInstance().postjsonWithoutRequest(mcontext,
				"https://webapi.shop.example/Common/SendSms", params, listener);
	}

	/**
	 * ActionType is fixed at "0" here, whatever codetype was used when the code was requested.
	 */
	public void validCheckCode(Context mcontext, String Phone, String Code,
							   final OnHttpRequestListener<BaseBean> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Phone", Phone);
		params.put("ActionType", "0");
		params.put("Code", Code);
		CommonBiz.getInstance().postjsonWithoutRequest(mcontext,
				"https://webapi.shop.example/Common/SendSmsCheck", params, listener);
	}

	public void regist(final Context context, final String Loginname,
					   final String Pwd, final String checkCode,
					   final OnHttpRequestListener<BaseBean> listener) {
		// Registration sends ClientType "0". On the success code the returned user is saved with
		// the given login name and password, leaving MyApplication.userBean set as after a login;
		// unlike login, no device info is posted.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ClientType", "0");
		params.put("Loginname", Loginname);
		params.put("Pwd", Pwd);
		params.put("SmsCode", checkCode);
		HttpRequestUtil requstH = new HttpRequestUtil(context);
		requstH.postJson("https://webapi.shop.example/Account/Reg", params,
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int cacheTime, String response) {
						try {
							JSONObject jsonobject = getJson(response);
							int Code = JsonUtils.validIntIsNull(jsonobject,
									"Code");
							String Message = JsonUtils.validStringIsNull(
									jsonobject, "Message");
							UserBean bean = null;
							// bean stays null for any non-success Code, so the listener gets the
							// server's Code and Message with no user.
							if (Urls.REQUEST_SUCCESS_CODE == Code) {
								bean = saveUserInfo(context, jsonobject, Loginname, Pwd);
							}
							if (listener != null) {
								listener.onResult(Code, Message, bean);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Reuses the failure path so a bad or incomplete response is reported
							// like a network error, as -1 with no message or bean.
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int cacheTime, String response,
							Throwable error) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}
	
	public void upLoadUserInforMation(final Context context,final OnHttpRequestListener<BaseBean>listener){
		// Posts push-registration data with OSType "20", the token in MyApplication.registrationId
		// and Build.MODEL; with no current user, CusNo is sent as an empty string. It uses the
		// same endpoint as updateDeviceInfo but passes Code and Message to the listener.
		Map<String, String> params = new HashMap<String, String>();
		params.put("OSType", "20");
		params.put("PusherToken", MyApplication.registrationId);
		params.put("DeviceName", Build.MODEL);
		params.put("CusNo",MyApplication.userBean ==null?"":MyApplication.userBean.CusNo);
		HttpRequestUtil requstH = new HttpRequestUtil(context);
		requstH.postJson("https://webapi.shop.example/Common/CustomeDeviceInfo", params,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int cacheTime, String response) {
						try {
							JSONObject jsonobject = getJson(response);
							int Code = JsonUtils.validIntIsNull(jsonobject,
									"Code");
							String Message = JsonUtils.validStringIsNull(
									jsonobject, "Message");
							if (listener != null) {
								listener.onResult(Code, Message, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int cacheTime, String response,
							Throwable error) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}

	public void login(final Context context, final String Loginname,
					  final String Pwd, final OnHttpRequestListener<UserBean> listener) {
		// On the success code the user is saved and made global, then device info is posted for
		// the returned CusNo before the listener is told. That device request's outcome is only
		// logged and never changes the result passed back.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Loginname", Loginname);
		params.put("Pwd", Pwd);
		HttpRequestUtil requstH = new HttpRequestUtil(context);
		requstH.postJson("https://webapi.shop.example/Account/Login", params,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int cacheTime, String response) {
						try {
							JSONObject jsonobject = getJson(response);
							int Code = JsonUtils.validIntIsNull(jsonobject,
									"Code");
							String Message = JsonUtils.validStringIsNull(
									jsonobject, "Message");
							UserBean bean = null;
							if (Urls.REQUEST_SUCCESS_CODE == Code) {
								bean = saveUserInfo(context, jsonobject, Loginname, Pwd);
								// saveUserInfo either returns a bean or throws, so this check only
								// guards the device update.
								if (bean != null){
									updateDeviceInfo(context, bean.CusNo, null);
								}
							}
							if (listener != null) {
								listener.onResult(Code, Message, bean);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int cacheTime, String response,
							Throwable error) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}

	private UserBean saveUserInfo(Context context, JSONObject jsonobject,
								  String loginname, String pwd) throws JSONException {
		// Data must be present: getJSONObject throws JSONException otherwise, and the calling
		// callback reports that as -1. The parsed bean becomes the app-wide current user before
		// any credentials are saved.
		JSONObject data = jsonobject.getJSONObject("Data");
		UserBean bean = new UserBean();
		bean.CusNo = JsonUtils.validStringIsNull(data, "CusNo");
		bean.NickName = JsonUtils.validStringIsNull(data, "NickName");
		bean.Phone = JsonUtils.validStringIsNull(data, "Phone");
		bean.HeadUrl = JsonUtils.validStringIsNull(data, "HeadUrl");
		bean.ReceiveAddress = JsonUtils.validStringIsNull(data,
				"ReceiveAddress");
		bean.Points = JsonUtils.validIntIsNull(data, "Points");
		bean.IsBindTel = JsonUtils.validIntIsNull(data, "IsBindTel");
		bean.NeedBind = JsonUtils.validIntIsNull(data, "NeedBind");
		MyApplication.userBean = bean;
		// Null or empty values are skipped so they never overwrite stored credentials. Example:
		// thirdLogin passes null for both, so a username and password saved by an earlier password
		// login stay as they were.
		if (JsonUtils.checkStringNotEmpty(loginname)) {
			Utils.saveData(context, "username", loginname);
		}
		if (JsonUtils.checkStringNotEmpty(pwd)) {
			Utils.saveData(context, "password", pwd);
		}
		return bean;
	}

	// 更新JPUSH数据
	public void updateDeviceInfo(final Context context, String cusNo,
								 final OnHttpRequestListener<BaseBean> listener) {
		// Takes the push token straight from JPushInterface and the model from
		// MyApplication.phoneModel. The server reply is only logged, so callers such as login
		// never learn whether it succeeded.
		Map<String, String> params = new HashMap<String, String>();
		params.put("OSType", "20");
		params.put("PusherToken", JPushInterface.getRegistrationID(context));
		params.put("DeviceName", MyApplication.phoneModel);
		params.put("CusNo", cusNo);
		HttpRequestUtil requstH = new HttpRequestUtil(context);
		requstH.postJson("https://webapi.shop.example/Common/CustomeDeviceInfo", params,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int cacheTime, String response) {
						Log.i("updateDeviceInfo", "onSuccess");
					}

					@Override
					public void onFailure(int cacheTime, String response,
							Throwable error) {
						Log.i("updateDeviceInfo", "onFailure");
					}
				});
	}

	/**
	 * 第三方登录
	 * @param Openid 唯一标识，第三方平台返回
	 * @param NickName 用户昵称，第三方平台返回
	 * @param HeadUrl 头像，第三方平台返回
	 * @param AccountType 登录来源
	 * @param listener 成功之后返回数据，带回去
	 */
	public void thirdLogin(final Context context,final String Openid,final String NickName,final String HeadUrl,final String AccountType,
			final OnHttpRequestListener<UserBean> listener){
		// Sent to the joint-login endpoint; unlike login, no device info is posted afterwards.
		Map<String, String> parmes = new HashMap<String, String>();
		parmes.put("Openid",Openid);
		parmes.put("NickName", NickName);
		parmes.put("HeadUrl", HeadUrl);
		parmes.put("AccountType", AccountType);
		HttpRequestUtil requstH = new HttpRequestUtil(context);
		requstH.postJson("https://webapi.shop.example/Account/JointLogin", parmes,
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int cacheTime, String response) {
						try {
							JSONObject jsonobject = getJson(response);
							int Code = JsonUtils.validIntIsNull(jsonobject,
									"Code");
							String Message = JsonUtils.validStringIsNull(
									jsonobject, "Message");
							UserBean bean = null;
							if (Urls.REQUEST_SUCCESS_CODE == Code) {
								bean = saveUserInfo(context, jsonobject, null, null);
								// These four identity values are stored only after a successful
								// reply, so a failed third-party login leaves any previous ones in
								// place.
								Utils.saveData(context, "openid", Openid);
								Utils.saveData(context, "nickname", NickName);
								Utils.saveData(context, "headurl", HeadUrl);
								Utils.saveData(context, "accounttype", AccountType);
							}
							if (listener != null) {
								listener.onResult(Code, Message, bean);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}

					@Override
					public void onFailure(int cacheTime, String response,
							Throwable error) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}
	
	/**
	 * 忘记密码-修改密码 
	 */
	public void modifyPassword(Context mcontext,String username,String checkCode,String password,
			final OnHttpRequestListener<BaseBean> listener){
		// Resets the password for a login name using an SMS code; it does not touch saved
		// credentials or the global user.
		Map<String, String> param = new HashMap<String, String>();
		param.put("Loginname", username);
		param.put("Pwd", password);
		param.put("SmsCode", checkCode);
		CommonBiz.getInstance().postjsonWithoutRequest(mcontext, "https://webapi.shop.example/Account/ChangPwd", param, listener);
	}
	
	/**
	 * 第三方登录绑定手机 
	 */
	public void bindPhone(Context cntext,String SmsCode,String Phone,final OnHttpRequestListener<BaseBean> listener){
		// Precondition: Phone, SmsCode and MyApplication.userBean with its CusNo must all be
		// non-null, since each is trimmed. The user is set by a successful saveUserInfo. The
		// parameter order puts the SMS code before the phone.
		Map<String, String> param = new HashMap<String, String>();
		param.put("Phone", Phone.trim());
		param.put("SmsCode", SmsCode.trim());
		param.put("CusNo", MyApplication.userBean.CusNo.trim());
		CommonBiz.getInstance().postjsonWithoutRequest(cntext, "https://webapi.shop.example/Account/BindTel", param, listener);
	}

}
