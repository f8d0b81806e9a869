/*
 * Settings screen that switches push notifications on or off, shows and clears the app cache,
 * opens the feedback and service-note screens, and logs the user out. The push switch state lives
 * in messageClickFlag, where true means push is stopped, and it is persisted under SP_MESSAGE.
 * initData must run getMessageData before messageTip so the flag is set before onClick reads it;
 * otherwise the unboxing in onClick and messageTip would throw on null.
 */
package com.android.umktshop.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.xiaoneng.uiapi.Ntalker;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.SPUtils;
import com.android.umktshop.util.Utilty;

/**
 * 设置
 */
public class SettingActivity extends BaseAcitivty {

	/**
	 * Preference key for the push switch; a stored true means push was stopped, since
	 * messageTip(true) shows the closed icon.
	 */
	public static final String SP_MESSAGE = "MESSAGE_TIPS";

	private ImageButton msgalarm_btn;

	private TextView cachesize_tv;

	private View logout_btn;


	private Boolean defaultBoolean = false;
	/**
	 * Stays null until getMessageData runs; afterwards messageTip keeps it equal to the stored
	 * preference.
	 */
	private Boolean messageClickFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilty.getSDKVersion(SettingActivity.this);
	}

	@Override
	public int getContentView() {
		return R.layout.setting_layout;
	}

	@Override
	protected void initViews() {
		msgalarm_btn = getView(R.id.msgalarm_btn);
		cachesize_tv = getView(R.id.cachesize_tv);
		logout_btn = getView(R.id.logout_btn);
	}

	@Override
	protected void initListener() {

	}
    
	/**
	 * A missing key counts as false, so a first visit shows push as open.
	 */
	private void getMessageData(){
		
		SharedPreferences sp = SPUtils.getSP(this);
		if(sp.contains(SP_MESSAGE)){
			messageClickFlag = (Boolean) SPUtils.get(this, SP_MESSAGE, defaultBoolean);
		}else{
			messageClickFlag = false;
		}
	}
	
	@Override
	protected void initData() {
		// The logout button only appears while a user is held in MyApplication.userBean.
		logout_btn.setVisibility(MyApplication.userBean == null ? View.GONE :View.VISIBLE);
		getMessageData();
		// messageTip also writes the flag back, so after a first visit the key exists with false.
		messageTip(messageClickFlag);
		cachesize_tv.setText(Utils.getCache(getCacheDir().getPath()));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.msgalarm_btn:
			// False (push on) flips to true and stops push; true flips to false, then init and
			// resumePush turn it back on.
			if(!messageClickFlag){
				messageTip(true);
				JPushInterface.stopPush(getApplicationContext());
			}else{
				messageTip(false);
				JPushInterface.init(getApplicationContext());
				JPushInterface.resumePush(getApplicationContext());
			}
			break;
		case R.id.clearcache_layout:
			new AlertDialog.Builder(SettingActivity.this)
					.setTitle(R.string.prompt)
					.setMessage(R.string.clearcache_confirm)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// The size label is re-read after the delete, so it shows what
									// is left in the cache directory.
									Utils.deleteFolderFile(
											getCacheDir().getPath(),
											true);
									cachesize_tv.setText(Utils
											.getCache(getCacheDir().getPath()));
								}
							}).setNegativeButton(R.string.cancel, null).show();
			break;
		case R.id.feed_tv:
			startActivity(new Intent(SettingActivity.this,
					FeedBackActivity.class));
			break;
		case R.id.servicenote_tv:
			startActivity(new Intent(SettingActivity.this,
					ServiceCenoteActivity.class));
			break;
		case R.id.logout_btn:
			logout();
			break;
		default:
			break;
		}
	}
    
	private void messageTip(Boolean pushStopped){
		
		// Storing first keeps the field, the preference and the icon in step for every caller.
		messageClickFlag = pushStopped;
		SPUtils.put(this, SP_MESSAGE, messageClickFlag);
		if(!messageClickFlag){
			msgalarm_btn.setImageResource(R.drawable.icon_msgalarm_open);
		}else{
			msgalarm_btn.setImageResource(R.drawable.icon_msgalarm_close);
		}
	}

	private void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		builder.setTitle(R.string.prompt)
				.setMessage(R.string.logout_confirm)
				.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 清空本地用户信息
						Utils.saveData(SettingActivity.this, "username", null);
						// Username and password are saved as null while the other profile values
						// are saved as empty strings.
						Utils.saveData(SettingActivity.this, "password", null);
						Utils.saveData(SettingActivity.this, "openid", "");
						Utils.saveData(SettingActivity.this, "nickname", "");
						Utils.saveData(SettingActivity.this, "headurl", "");
						Utils.saveData(SettingActivity.this, "accounttype", "");
						Utils.saveData(SettingActivity.this, "bing_phone", "");
						// Clearing userBean is what hides the logout button next time initData
						// runs.
						Ntalker.getInstance().logout();
						MyApplication.userBean = null;
						// RESULT_OK goes to the caller before the screen closes, so the caller can
						// tell a logout happened.
						setResult(RESULT_OK);
						onBackPressed();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
