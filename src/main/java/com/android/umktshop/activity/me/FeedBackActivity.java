/*
 * Feedback screen that keeps the submit button enabled only while the text box holds non-blank
 * text. Each text change posts message 0 to a Handler, which enables the button with a red
 * background or disables it with a gray one. A submit click with text only shows a confirmation
 * toast and leaves the screen; nothing is sent anywhere.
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
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;

public class FeedBackActivity extends BaseAcitivty{

	private EditText et_allProgram;
	private Button tv_submit;
	
	@Override
	public int getContentView() {
		return R.layout.activity_feed_back;
	}

	@Override
	protected void initViews() {
		et_allProgram = getView(R.id.et_allProgram);
		tv_submit = getView(R.id.tv_submit);
	}

	@Override
	protected void initListener() {
		et_allProgram.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void initData() {
		
	}
	
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Trimmed, so whitespace-only input counts as empty and keeps the button disabled.
				if ("".equals(et_allProgram.getText().toString().trim())) {
					tv_submit.setEnabled(false);
					tv_submit.setBackgroundResource(R.drawable.gray_shape);
				} else {
					tv_submit.setEnabled(true);
					tv_submit.setBackgroundResource(R.drawable.redshape_icon);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			String et_content = et_allProgram.getText().toString();
			// Untrimmed text is checked here; whitespace-only input is already blocked because the
			// handler disables the button.
			if (!"".equals(et_content)) {
				ToastUtils.showToast(this, R.string.commit_ok);
				onBackPressed();
			}
			break;

		default:
			break;
		}
	}
}
