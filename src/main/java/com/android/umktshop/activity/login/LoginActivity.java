/*
 * Provides the login screen. It offers phone-and-password login, links to registration and
 * password recovery, and third-party login through QQ, WeChat and Sina Weibo. A third-party login
 * first authorises through LoginUtil and then sends the platform user to the server in
 * getThirdLogin. Every successful login sets RESULT_OK, starts a user-info upload and closes the
 * screen. Registration is started with request code 5000, and its OK result is passed on as this
 * screen's own result.
 */
package com.android.umktshop.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.fragment.MeFragment;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.activity.login.model.UserInfoBiz;
import com.android.umktshop.activity.me.BindingPhoneActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.Urls;
import com.android.umktshop.util.LoginUtil;

/**
 * @category 常规登录
 */

public class LoginActivity extends BaseAcitivty{
    private EditText et_phone;
    private EditText et_password;

    @Override
    public int getContentView() {
        return R.layout.login;
    }

    @Override
    protected void initViews() {
        et_phone= getView(R.id.et_phone);
        et_password= getView(R.id.et_password);
    }

    @Override
    protected void initListener() {
        //初始化sdk
        ShareSDK.initSDK(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fast_regiester:
                // Request code 5000 is the one onActivityResult checks to finish this screen after
                // a successful registration.
                startActivityForResult(new Intent(this,RegistActivity.class),5000);
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this,FindPassActivity.class));
                break;
            case R.id.tv_login:
                String phone=et_phone.getText().toString();
                if(!"".equals(phone.trim())&&phone.length()==11&&Utils.isMobile(phone)){
                    String password=et_password.getText().toString();
                    // Login accepts 6 to 16 trimmed characters, a wider range than the 6 to 12
                    // that registration and password recovery enforce. The untrimmed text is what
                    // gets sent.
                    if(!"".equals(password.trim())&&password.trim().length()>=6&&password.trim().length()<=16){
                        Utils.hideSoftKeyboard(this);
                        login(phone,password);
                    }else{
                        ToastUtils.showToast(this,R.string.password_empty);
                    }
                }else{
                    ToastUtils.showToast(this,R.string.phone_empty);
                }
                break;
        }
    }

    /**
     * @category 登录登录
     */
    private void login(String phone,String password){
        showLoading(this,R.string.login_ing);
        UserInfoBiz.getInstance().login(this, phone, password, new OnHttpRequestListener<UserBean>() {
            @Override
            public void onResult(int status, String message, UserBean t) {
                dismissLoading();
                if(Urls.REQUEST_SUCCESS_CODE==status){
                    // The result is set before onBackPressed so the caller receives RESULT_OK when
                    // this screen closes.
                    setResult(RESULT_OK);
                    // The upload runs after the screen closes and its outcome is ignored.
                    upLoadUserInforMation();
                    onBackPressed();
                }else{
                    ToastUtils.showToast(LoginActivity.this,!JsonUtils.checkStringNotEmpty(message)?getString(R.string.login_faild):message);
                }
            }
        });
    }
    /**
     * Each platform button checks for a network first, then passes the platform name and a fixed
     * account-type string ("20", "10" or "30") through to the server request. With no network, a
     * fixed toast is shown instead.
     */
    public void onThirdLogn(View view){
        switch (view.getId()) {
            case R.id.tv_third_qq:
                if(isNetworkAvailable(this)){
                    thirdLogin(QQ.NAME,"20");
                }else{
                    Toast.makeText(getApplicationContext(),"网络无连接",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_third_weixiin:
                if(isNetworkAvailable(this)){
                    thirdLogin(Wechat.NAME,"10");
                }else{
                    Toast.makeText(getApplicationContext(),"网络无连接",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_third_weibo:
                if(isNetworkAvailable(this)){
                    thirdLogin(SinaWeibo.NAME,"30");
                }else{
                    Toast.makeText(getApplicationContext(),"网络无连接",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
              break;

        }

    }


    /**
     * Returns true at the first network that getAllNetworkInfo reports as CONNECTED. It returns
     * false when there is no ConnectivityManager, when the array is null or empty, or when no
     * entry is connected. The state and type of each entry checked are printed to standard output.
     */
    public boolean isNetworkAvailable(Activity activity)  {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * @category 第三方登录
     */
    private void thirdLogin(String platName,final String accountType){
        showLoading(this,R.string.login_ing);
        // A loginResult of 0 is treated as failure and produces a toast suggesting the client app
        // is missing. Any other value reads the user id, icon and name from the PlatformDb and
        // forwards them to the server. If plat or its db is null, nothing further happens.
        LoginUtil.getInstance().otherLogin(platName, new LoginUtil.OnLoginListener() {
            @Override
            public void onLogin(Platform plat, int loginResult) {
                // The dialog is dismissed here even on success, and getThirdLogin's callback calls
                // dismissLoading again.
                dismissLoading();
                if(loginResult==0){
                    Toast.makeText(getApplicationContext(),"登录失败，请检查是否安装该客户端",Toast.LENGTH_SHORT).show();
                }else{
                    if (plat != null) {
                        PlatformDb pdb = plat.getDb();
                        if (pdb != null) {
                            String rawID = pdb.getUserId();
                            String avatar = pdb.getUserIcon();
                            String nickName=pdb.getUserName();
                            getThirdLogin(rawID, avatar, nickName,accountType);
                        }
                    }
                }
            }
        });
    }
    /**
     * @category 第三方登录
     */
    private void getThirdLogin(String rawID,String avatar,String nickName,String accountType){
        // nickName is passed before avatar, the reverse of this method's own parameter order.
        UserInfoBiz.getInstance().thirdLogin(this, rawID, nickName, avatar,accountType, new OnHttpRequestListener<UserBean>() {
            @Override
            public void onResult(int status, String message, UserBean t) {
                dismissLoading();
                if(Urls.REQUEST_SUCCESS_CODE == status){
                    setResult(RESULT_OK);
                    // The returned user is stored in the application-wide MyApplication.userBean,
                    // which the NeedBind check reads next.
                    MyApplication.userBean = t;
                    upLoadUserInforMation();
                    // When NeedBind is 1, BindingPhoneActivity opens with flag 2. Otherwise
                    // message 13106 goes to MeFragment's static handler, but only if that handler
                    // is set, and "bing_phone" is saved as "1".
                    if(MyApplication.userBean.NeedBind==1){
                        startActivity(new Intent(LoginActivity.this, BindingPhoneActivity.class).putExtra("flag", 2));
                    }else{
                        Message data=new Message();
                        data.what = 13106;
                        if (MeFragment.mhandle!=null) {
                            MeFragment.mhandle.sendMessage(data);
                        }
                        Utils.saveData(LoginActivity.this, "bing_phone","1");
                    }
                    // This runs in both branches, so login closes even while the binding screen
                    // opens on top.
                    onBackPressed();
                }else{
                    ToastUtils.showToast(LoginActivity.this,!JsonUtils.checkStringNotEmpty(message)? getString(R.string.login_faild):message);
                }
            }
        });
    }

    /**
     * @category 上传用户信息
     */
    public void upLoadUserInforMation() {
        // The listener is empty, so the upload's result is neither shown nor retried.
        UserInfoBiz.getInstance().upLoadUserInforMation(getApplicationContext(), new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int status, String message, BaseBean t) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK are ignored entirely, and super.onActivityResult is called
        // only inside this branch.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode) {
                // A successful registration is passed up as this screen's own RESULT_OK, and the
                // screen finishes. The "username" extra from RegistActivity is not read.
                case 5000:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
