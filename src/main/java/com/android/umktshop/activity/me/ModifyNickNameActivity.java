/*
 * Edits the user's nickname, starting from the "nickname" intent extra that initData puts in the
 * field. Each keystroke posts message 0 to a Handler, which enables the save button only for a
 * changed, non-empty value. A save click sends the new name through MeBiz. On success, the cached
 * MyApplication.userBean.NickName is updated, RESULT_OK is set and the screen closes; on failure,
 * a toast shows the server's text or a generic message.
 */
package com.android.umktshop.activity.me;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.Urls;

public class ModifyNickNameActivity extends BaseAcitivty {
	private EditText et_name;
	private Button tv_save;
	private String nickname;
	
	@Override
	public int getContentView() {
		return R.layout.change_name;
	}

	@Override
	protected void initViews() {
		tv_save = getView(R.id.tv_save);
		et_name = getView(R.id.et_name);
	}

	@Override
	protected void initListener() {
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The enable check runs later from the handler's queue rather than inside the text
				// callback itself.
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void initData() {
		nickname = getIntent().getStringExtra("nickname");
		et_name.setText(nickname);
		// Places the cursor after the prefilled name.
		et_name.setSelection(et_name.getText().toString().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			String value = et_name.getText().toString();
			// This trimmed check rejects a name of only spaces with a toast, even though the
			// handler's untrimmed check lets such a name enable the button; the value sent on is
			// the untrimmed text.
			if("".equals(value.trim())){
				ToastUtils.showToast(this, R.string.nickname_empty);
			}else{
				Utils.hideSoftKeyboard(this);
				modifyUserInfo(value);
			}
			break;

		default:
			break;
		}
	}
	
	// enables the save button only when the name is non-empty and changed
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String value = et_name.getText().toString();
				// Comparing with the original nickname keeps save disabled until the text actually
				// differs, e.g. "Tom" stays disabled while "Tom2" enables it.
				if("".equals(value) || value.equals(nickname)){
					tv_save.setEnabled(false);
					tv_save.setTextColor(getResources().getColor(R.color.gray_3));
				}else{
					tv_save.setEnabled(true);
					tv_save.setTextColor(getResources().getColor(R.color.red_4));
				}
				break;

			default:
				break;
			}
		};
	};
	
	private void modifyUserInfo(final String value){
		showLoading(this, R.string.commit_ing);
		MeBiz.getInstance().modifyUserInfo(this, MyApplication.userBean.CusNo, value, null, new OnHttpRequestListener<UserBean>() {
			
			@Override
			public void onResult(int status, String text, UserBean bean) {
				dismissLoading();
				if(Urls.REQUEST_SUCCESS_CODE == status){
					ToastUtils.showToast(ModifyNickNameActivity.this, R.string.modify_ok);
					// Updates the in-memory user so other code reading MyApplication.userBean sees
					// the new name without a reload.
					MyApplication.userBean.NickName = value;
					// The result is set before leaving so the calling screen receives RESULT_OK.
					ModifyNickNameActivity.this.setResult(RESULT_OK);
					onBackPressed();
				}else{
					ToastUtils.showToast(ModifyNickNameActivity.this, !JsonUtils.checkStringNotEmpty(text) ? getString(R.string.modify_faild) : text);
				}
			}
		});
	}
}
