/*
 * Signs a user in through a ShareSDK platform and reports the result to one listener on the
 * handler's thread. otherLogin stores the listener and attaches callbacks that turn error,
 * completion and cancel into messages 0, 1 and 2. It then either reports success at once for a
 * platform that is already valid or starts authorization. The handler maps each message to onLogin
 * with the matching state and passes the Platform only on success.
 */
package com.android.umktshop.util;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class LoginUtil {

    /**
     * The holder class creates the instance on the first call, and the handler field is built at
     * that moment. Because that handler binds to the calling thread's Looper, the first call must
     * come from a thread that has a Looper, such as the main thread.
     */
    public static LoginUtil getInstance() {
        return LoginUtilInstance.instance;
    }

    private static final class LoginUtilInstance {
        private static final LoginUtil instance = new LoginUtil();
    }

    public interface OnLoginListener {
        /**
         * @param userExtras 用户信息
         * @param state      登录状态 0、登录失败，1、登录成功，2、取消登录
         */
        public void onLogin(Platform userExtras, int state);
    }

    /**
     * One shared field: each otherLogin call replaces the listener, so a login still pending
     * reports to the newer listener.
     */
    public OnLoginListener loginListener;

    public void otherLogin(String platformStr, OnLoginListener listener) {
        this.loginListener = listener;
        Platform platform = ShareSDK.getPlatform(platformStr);
        // If no platform is found, nothing is reported to the listener.
        if (platform != null) {
            platform.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onComplete(Platform arg0, int arg1,
                                       HashMap<String, Object> arg2) {
                    handler.obtainMessage(1, arg0).sendToTarget();
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                    handler.sendEmptyMessage(2);
                }
            });
            if (platform.isValid()) {
                platform.SSOSetting(true);
                handler.obtainMessage(1, platform).sendToTarget();
            } else {
                if (Wechat.NAME.equals(platformStr)) {
                    // WeChat gets its user info through showUser(null); other platforms go through
                    // authorize().
                    platform.showUser(null);
                } else {
                    platform.authorize();
                }
            }
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 授权失败
                    if (loginListener != null) {
                        loginListener.onLogin(null, 0);
                    }
                    break;
                case 1:
                    // 授权成功
                    Platform pl = (Platform) msg.obj;

                    if (loginListener != null) {
                        loginListener.onLogin(pl, 1);
                    }
                    break;
                case 2:
                    // 取消授权
                    if (loginListener != null) {
                        loginListener.onLogin(null, 2);
                    }
                    break;
            }

            super.handleMessage(msg);
        }

    };
}
