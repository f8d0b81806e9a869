/*
 * Screen where a user binds a phone number by SMS code. Tapping the code button validates the
 * number and requests a code through UserInfoBiz, after which a Handler counts down a 60-second
 * resend lock on the button. Submitting validates again and calls bindPhone. A successful bind
 * updates the shared MyApplication.userBean, saves a flag, asks MeFragment to refresh and closes
 * the screen.
 */
package com.android.umktshop.activity.me;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.fragment.MeFragment;
import com.android.umktshop.activity.login.model.UserInfoBiz;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.Urls;

/**
 * 第三方登录-绑定手机
 * 
 */
public class BindingPhoneActivity extends BaseAcitivty {

	@Override
	public int getContentView() {
		return R.layout.binging_phone_activity;
	}

	private EditText et_code, et_phone;
	private Button button_get_code;
	private Button tv_submit;
	private ImageButton image_back;
	private int flag;
	/** 验证码的时间 **/
	private int time = 60;

	/**
	 * Countdown driven by message 0: each tick shows the remaining seconds, decrements time and
	 * re-posts itself one second later. Example: after a code is sent, time is reset to 60 and the
	 * button shows 60, 59 … 1; on the tick where time is 0 it is re-enabled with its normal label,
	 * about 60 seconds later. Ticks are ignored once the activity is finishing, which ends the
	 * chain.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (!isFinishing()) {
					// 发送短信的间隔倒计时
					if (time > 0) {
						button_get_code.setText(time
								+ getString(R.string.reget_checkcode));
						time--;
						handler.sendEmptyMessageDelayed(0, 1000);
					} else {
						button_get_code.setEnabled(true);
						button_get_code.setText(R.string.get_veification_code);
					}
				}
				break;
			}
		}
	};

	@Override
	protected void initViews() {
		et_code = getView(R.id.et_code);
		et_phone = getView(R.id.et_phone);
		button_get_code = getView(R.id.button_get_code);
		tv_submit = getView(R.id.tv_submit);
		image_back = getView(R.id.image_back);
		flag = getIntent().getIntExtra("flag", 0);
	}

	@Override
	protected void initListener() {
		button_get_code.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		image_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_get_code:
			final String phone = et_phone.getText().toString();
			// Length is checked on the untrimmed text, so surrounding spaces make an otherwise
			// valid 11-digit number fail; Utils.isMobile decides the rest.
			if (TextUtils.isEmpty(phone.trim()) || phone.length() != 11
					|| !Utils.isMobile(phone)) {
				ToastUtils.showToast(this, R.string.phone_empty);
				return;
			}
			getCheckCode(phone);
			break;
		case R.id.tv_submit:
			// Trimmed before every check, so the trimmed number is the one sent to bindPhone.
			final String phoneNum = et_phone.getText().toString().trim();
			if ("".equals(phoneNum.trim()) || phoneNum.length() != 11
					|| !Utils.isMobile(phoneNum)) {
				ToastUtils.showToast(this, R.string.phone_empty);
				return;
			}
			String checkcode = et_code.getText().toString().trim();
			if ("".equals(checkcode.trim())) {
				ToastUtils.showToast(this, R.string.checkcode_empty);
				return;
			}
			bindPhone(phoneNum, checkcode);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断手机号是否已注册，未注册则获取验证码
	 */
	private void checkUser(final String phone) {
		// If the phone check returns the success code, only a toast is shown and no code is
		// requested. Any other code goes on to getCheckCode, which dismisses the loading dialog.
		showLoading(this, R.string.requesting);
		UserInfoBiz.getInstance().checkUser(this, phone,
				new OnHttpRequestListener<BaseBean>() {

					@Override
					public void onResult(int code, String desc, BaseBean bean) {
						if (Urls.REQUEST_SUCCESS_CODE == code) {
							dismissLoading();
							ToastUtils.showToast(BindingPhoneActivity.this,
									!JsonUtils.checkStringNotEmpty(desc) ? getString(-1 == code ? R.string.request_faild
											: R.string.phone_exist)
											: desc);
						} else {
							getCheckCode(phone);
						}
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getCheckCode(final String phone) {
		// Requests the code with codetype 2. Only on success is the button disabled and the
		// countdown restarted from 60, so a failed request leaves the button usable.
		UserInfoBiz.getInstance().obtainCheckCode(this, phone, 2,
				new OnHttpRequestListener<BaseBean>() {

					@Override
					public void onResult(int code, String desc, BaseBean bean) {
						dismissLoading();
						if (Urls.REQUEST_SUCCESS_CODE == code) {
							ToastUtils.showToast(BindingPhoneActivity.this,
									R.string.checkcode_get_success);
							button_get_code.setEnabled(false);
							time = 60;
							handler.sendEmptyMessage(0);
						} else {
							ToastUtils
									.showToast(
											BindingPhoneActivity.this,
											!JsonUtils
													.checkStringNotEmpty(desc) ? getString(R.string.request_faild)
													: desc);
						}
					}
				});
	}

	/**
	 * 绑定手机
	 */
	private void bindPhone(final String phone, String checkCode) {
		showLoading(this, R.string.requesting);
		UserInfoBiz.getInstance().bindPhone(this, checkCode, phone,
				new OnHttpRequestListener<BaseBean>() {

					@Override
					public void onResult(int code, String desc, BaseBean bean) {
						dismissLoading();
						if (Urls.REQUEST_SUCCESS_CODE == code) {
							// Mirrors the bind in the in-memory user so other screens see the
							// phone at once. Stops the countdown because the screen is about to
							// close.
							MyApplication.userBean.Phone = phone;
							MyApplication.userBean.IsBindTel = 1;
							handler.removeMessages(0);
							ToastUtils.showToast(BindingPhoneActivity.this,
									R.string.bind_phone_success);
							Utils.saveData(BindingPhoneActivity.this,
									"bing_phone", "1");
							Message message = new Message();
							// 通知个人中心刷新用户信息
							message.what = 13106;
							// The refresh is sent only if MeFragment.mhandle is set; the message
							// code 13106 has to match what that handler expects.
							if (MeFragment.mhandle != null) {
								MeFragment.mhandle.sendMessage(message);
							}
							finish();
						} else {
							ToastUtils
									.showToast(
											BindingPhoneActivity.this,
											!JsonUtils
													.checkStringNotEmpty(desc) ? getString(R.string.bind_phone_faild)
													: desc);
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops pending countdown ticks so none is delivered after the activity is destroyed.
			handler.removeMessages(0);
		}
	}

}
