/*
 * Handles password recovery for a phone account. The user's phone is validated and sent to
 * checkUser, and a verification code is requested from getCheckCode. A 60-second countdown then
 * runs on the code button through the handler. Finally the phone, code and new password go to
 * modifyPassword, and the screen closes if that succeeds. The loading dialog opened in checkUser
 * stays up across both requests and is dismissed only in the callback that ends the chain.
 */
package com.android.umktshop.activity.login;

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
 * @category 找回密码
 */
public class FindPassActivity extends BaseAcitivty{
    private EditText et_phone;
    private EditText et_code;
    private EditText et_password;
    private Button button_get_code;

    /**
     * Seconds left in the resend countdown, shared between getCheckCode, which resets it to 60,
     * and the handler, which lowers it once per tick.
     */
    private int time=60;

    /**
     * Each message 0 shows the remaining seconds plus the resend text, lowers time and posts
     * itself again after 1000 ms. When time reaches 0, the button is enabled and its label
     * restored. Starting from 60, the labels run 60 down to 1 over about a minute, and the 61st
     * message restores the button.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Once the activity is finishing, no further message is posted, so the chain
                    // of delayed ticks ends.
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
        return R.layout.finspassword_layout;
    }

    @Override
    protected void initViews() {
        et_phone= getView(R.id.et_phone);
        et_code= getView(R.id.et_code);
        et_password= getView(R.id.et_password);
        button_get_code= getView(R.id.button_get_code);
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
                // Any failure here, whether blank text, a length other than 11 or a failed
                // Utils.isMobile check, gets the same phone_empty toast.
                if(!"".equals(phone.trim())&&phone.length()==11&&Utils.isMobile(phone)){
                    Utils.hideSoftKeyboard(this);
                    checkUser(phone);
                }else{
                    ToastUtils.showToast(this,R.string.phone_empty);
                }
                break;
            case R.id.tv_submit:
                String passphone=et_phone.getText().toString();
                if(!"".equals(passphone.trim())&&passphone.length()==11&&Utils.isMobile(passphone)){
                    String checkcode=et_code.getText().toString();
                    if(!"".equals(checkcode.trim())){
                        String passPassword=et_password.getText().toString();
                        // Length is checked on the trimmed text (6 to 12 inclusive), but the
                        // untrimmed passPassword is what gets sent. For example, "  abcdef  "
                        // passes with a trimmed length of 6 and is sent with its spaces.
                        if(!"".equals(passPassword.trim())&&passPassword.trim().length()>=6&&passPassword.trim().length()<=12){
                            Utils.hideSoftKeyboard(this);
                            modifyPassword(passphone,checkcode,passPassword);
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
     * @category 验证手机号是否存在
     */
    private void checkUser(final String phone){
        showLoading(this,R.string.requesting);
        UserInfoBiz.getInstance().checkUser(this, phone, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int status, String message, BaseBean t)  {
                // Here a success status from checkUser leads to the phone_noexist toast, and only
                // other statuses go on to request a code. In that second case the loading dialog
                // is left open for getCheckCode's callback to close.
                if(Urls.REQUEST_SUCCESS_CODE!=status){
                    getCheckCode(phone);
                }else{
                    dismissLoading();
                    ToastUtils.showToast(FindPassActivity.this,R.string.phone_noexist);
                }
            }
        });
    }
    /**
     * @category 获取验证码
     */
    private void getCheckCode(String phone){
        // Passes 1 as the third argument, where RegistActivity passes 0 for the same call.
        UserInfoBiz.getInstance().obtainCheckCode(this, phone,1, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int status, String message, BaseBean t) {
                dismissLoading();
                if(Urls.REQUEST_SUCCESS_CODE==status){
                    ToastUtils.showToast(FindPassActivity.this,R.string.checkcode_get_success);
                    // The button stays disabled until the countdown reaches 0, so no second code
                    // can be requested during the 60 seconds.
                    button_get_code.setEnabled(false);
                    time=60;
                    // Sent without delay, so the first tick shows 60 at once.
                    handler.sendEmptyMessage(0);
                }else{
                    // The generic request_faild text is used when checkStringNotEmpty returns false
                    // for message; otherwise the server's message is shown.
                    ToastUtils.showToast(FindPassActivity.this,!JsonUtils.checkStringNotEmpty(message)?getString(R.string.request_faild):message);
                }
            }
        });
    }
    /**
     * @category 修改密码
     */
    private void modifyPassword(String phone,String checkCode,String newPassword){
        showLoading(this,R.string.requesting);
        UserInfoBiz.getInstance().modifyPassword(this, phone, checkCode, newPassword, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int status, String message, BaseBean t) {
                dismissLoading();
                if(Urls.REQUEST_SUCCESS_CODE==status){
                    ToastUtils.showToast(FindPassActivity.this,R.string.pass_modify_success);
                    // Closes this screen only after a successful change. On failure the user stays
                    // here to retry.
                    onBackPressed();
                }else{
                    ToastUtils.showToast(FindPassActivity.this, !JsonUtils.checkStringNotEmpty(message)?getString(R.string.pass_modify_faild):message);
                }
            }
        });
    }
}
