/*
 * Provides the registration screen, which uses the same validation and 60-second resend countdown
 * as password recovery. Tapping the code button runs checkUser, which treats a success status as
 * "phone free" and then requests a code with type 0. Submitting sends the phone, password and code
 * to commitRegist. On success the screen returns RESULT_OK with the phone in a "username" extra
 * and closes. The loading dialog opened in checkUser is closed by whichever callback ends the
 * chain.
 */
package com.android.umktshop.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.login.model.UserInfoBiz;
import com.android.umktshop.model.Urls;

/**
 *@category 注册
 */
public class RegistActivity extends BaseAcitivty{
    private EditText et_phone;
    private EditText et_code;
    private Button button_get_code;
    private EditText et_password;
    /**
     * Countdown seconds, reset to 60 by getCheckCode and lowered once per tick by the handler.
     */
    private int time=60;

    /**
     * Each message 0 shows the remaining seconds, lowers time and posts itself again after 1000
     * ms. At 0 it re-enables the button and restores its label. It stops posting once the activity
     * is finishing.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(!isFinishing()){
                        if(time>0){
                            button_get_code.setText(time+getString(R.string.reget_checkcode));
                            time--;
                            handler.sendEmptyMessageDelayed(0,1000);
                        }else{
                            button_get_code.setEnabled(true);
                            button_get_code.setText(R.string.get_veification_code);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getContentView() {
        return R.layout.regiester;
    }

    @Override
    protected void initViews() {
        et_phone= getView(R.id.et_phone);
        et_code= getView(R.id.et_code);
        button_get_code= getView(R.id.button_get_code);
        et_password= getView(R.id.et_password);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_get_code:
                String phone=et_phone.getText().toString();
                if(!"".equals(phone.trim())&&phone.length()==11&&Utils.isMobile(phone)){
                    Utils.hideSoftKeyboard(this);
                    checkUser(phone);
                }else{
                    ToastUtils.showToast(this, R.string.phone_empty);
                }
                break;
            case R.id.tv_submit:
                String submitPhone=et_phone.getText().toString();
                if(!"".equals(submitPhone.trim())&&submitPhone.length()==11&&Utils.isMobile(submitPhone)){
                    String checkcode=et_code.getText().toString();
                    if(!"".equals(checkcode.trim())){
                        String passPassword=et_password.getText().toString();
                        // The range 6 to 12 is measured on the trimmed text, but the untrimmed
                        // password is submitted.
                        if(!"".equals(passPassword.trim())&&passPassword.trim().length()>=6&&passPassword.trim().length()<=12){
                            Utils.hideSoftKeyboard(this);
                            commitRegist(submitPhone,passPassword,checkcode);
                        }else{
                            ToastUtils.showToast(this,R.string.password_empty);
                        }
                    }else{
                        ToastUtils.showToast(this,R.string.checkcode_empty);
                    }
                }else{
                    ToastUtils.showToast(this,R.string.phone_empty);
                }
                break;
        }
    }

    /**
     * @category 验证用户
     */
    private void checkUser(final String phone){
        showLoading(this,R.string.requesting);
        UserInfoBiz.getInstance().checkUser(this, phone, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int status, String message, BaseBean t)  {
                // Only a success status moves on to requesting a code, and the loading dialog
                // stays open for getCheckCode to dismiss.
                if(Urls.REQUEST_SUCCESS_CODE==status){
                    getCheckCode(phone);
                }else{
                    dismissLoading();
                    // A non-empty server message is shown as it is. Otherwise the status picks the
                    // text: -1 gives request_faild and any other status gives phone_exist. For
                    // example, status -1 with an empty message shows request_faild.
                    ToastUtils.showToast(RegistActivity.this,!JsonUtils.checkStringNotEmpty(message)?getString(-1==status? R.string.request_faild:R.string.phone_exist):message);
                }
            }
        });
    }

    /**
     * @category 获取验证码
     */
    private void getCheckCode(String phone){
        // Passes 0 as the third argument, where FindPassActivity passes 1.
        UserInfoBiz.getInstance().obtainCheckCode(this, phone,0, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int status, String message, BaseBean t) {
                dismissLoading();
                if(Urls.REQUEST_SUCCESS_CODE==status){
                    ToastUtils.showToast(RegistActivity.this,R.string.checkcode_get_success);
                    // The button is disabled for the countdown, and the first tick shows 60
                    // immediately.
                    button_get_code.setEnabled(false);
                    time=60;
                    handler.sendEmptyMessage(0);
                }else{
                    ToastUtils.showToast(RegistActivity.this,!JsonUtils.checkStringNotEmpty(message)?getString(R.string.request_faild):message);
                }
            }
        });
    }

    /**
     * @category 提交注册
     */
    private void commitRegist(final String phone,String password,String checkCode){
        showLoading(this,R.string.commit_ing);
        UserInfoBiz.getInstance().regist(this, phone, password, checkCode, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int status, String message, BaseBean t) {
                dismissLoading();
                if(Urls.REQUEST_SUCCESS_CODE == status){
                    ToastUtils.showToast(RegistActivity.this,R.string.regist_ok);
                    // The phone goes back as "username". LoginActivity reacts only to the
                    // RESULT_OK code under request 5000 and finishes.
                    setResult(RESULT_OK,new Intent().putExtra("username",phone));
                    onBackPressed();
                }else{
                    ToastUtils.showToast(RegistActivity.this, !JsonUtils.checkStringNotEmpty(message)?getString(R.string.regist_faild):message);
                }
            }
        });
    }
}
