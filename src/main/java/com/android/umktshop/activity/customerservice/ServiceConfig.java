/*
 * Sets up, opens and shuts down a customer-service chat through the Ntalker SDK from a single
 * shared instance. initCustomServiceConfig prepares the SDK: it asks for permissions, initializes
 * with siteid and sdkkey, installs a listener, and sets unread-message polling and card display.
 * openCustomService goes through loginAndSopenService, which logs the current user in first when
 * one exists. customService then turns an optional ProductDetail into chat parameters and starts a
 * chat with settingid and groupName. stopCustoomService destroys the SDK.
 */
package com.android.umktshop.activity.customerservice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.xiaoneng.chatcore.XNSDKCore;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.android.umktshop.activity.home.model.ProductDetail;
import com.android.umktshop.application.MyApplication;

public class ServiceConfig {
    public static final String HAS_UNREDMSG = "com.android.hasunredmsg";
    /**
     * Static, so every instance shares it; it is passed to initSDK together with sdkkey.
     */
    public static String siteid = "YOUR_SITE_ID"; // 企业ID
    public static String sdkkey = "YOUR_SDK_KEY"; // sdkkey
    /**
     * settingid and groupName are the instance fields customService passes to startChat.
     */
    public String settingid = "YOUR_SETTING_ID"; // 接入id
    public String kfuid = "support01";// 要接入的客服（kfuid）
    public String groupName = "";// 要接入的客服组

    /**
     * The holder class is only initialized on the first call, so the instance is created lazily,
     * and JVM class initialization guarantees a single instance across threads.
     */
    public static ServiceConfig getInstance() {
        return ServiceConfigInstance.instance;
    }

    private static final class ServiceConfigInstance {
        private static final ServiceConfig instance = new ServiceConfig();
    }

    /**
     * 初始化客服配置
     */
    public void initCustomServiceConfig(Activity act) {
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The permission request uses request code 200. initSDK runs right after this call
        // returns.
        Ntalker.getInstance().getPermissions(act, 200, permissions);
        int initSDKCode = Ntalker.getInstance().initSDK(act, siteid, sdkkey);

        // Only a return code of 0 counts as success; any other code is logged, and the listener
        // and options below are still applied.
        if (initSDKCode == 0) {
            Log.e("initSDK", "初始化SDK成功");
        } else {
            Log.e("initSDK", "初始化SDK失败，错误码:" + initSDKCode);
        }
        // Every callback in the adapter has an empty body, so SDK events reach it but change
        // nothing.
        Ntalker.getInstance().setSDKListener(new XNSDKListenerAadpter());
        // 开启拉取未读消息,分钟
        XNSDKCore.getInstance().setReceiveUnReadMsgTime(5);
        // 开启或关闭订单卡片
        Ntalker.getInstance().setShowCard(true);
    }

    public void stopCustoomService() {
        Ntalker.getInstance().destroy();
    }

    /**
     * 先登录再打开客服
     */
    public void loginAndSopenService(final Context act, ProductDetail Product) {
        // With no userBean the chat is opened without calling login.
        if (MyApplication.userBean != null) {
            int loginCode = Ntalker.getInstance().login(
                    MyApplication.userBean.CusNo,
                    MyApplication.userBean.NickName, 0);
            // A nonzero login code stops here and shows the code in a toast, so no chat is opened.
            if (loginCode == 0) {
                customService(act, Product);
            } else {
                Toast.makeText(act, "登录失败，错误码:" + loginCode, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            customService(act, Product);
        }
    }

    public void openCustomService(Context act, ProductDetail Product) {
        loginAndSopenService(act, Product);
    }

    /**
     * 开启客服界面
     */
    public void customService(Context act, ProductDetail Product) {
        // The params object is created even for a null Product, so a chat still starts, just
        // without product details.
        ChatParamsBody chatparams = new ChatParamsBody();
        // The product card fields and headurl are filled only here. For example, Price 19.9
        // becomes "19.9元" and Product_ID 42 becomes "42".
        if (Product != null) {
            // 商品信息类型
            chatparams.itemparams.appgoodsinfo_type = 3;
            // 商品名称
            chatparams.itemparams.goods_name = Product.Name;
            // 用户头像，选填字段。
            chatparams.headurl = MyApplication.userBean == null ? null
                    : MyApplication.userBean.HeadUrl;
            // 商品价格
            chatparams.itemparams.goods_price = Product.Price + "元";
            // 商品图片地址，取第一张图片
            if (Product.Imgs != null && !Product.Imgs.isEmpty()) {
                // Only the first image is sent. goods_image stays unset when Imgs is null or
                // empty.
                chatparams.itemparams.goods_image = Product.Imgs
                        .get(0).Url;
            }
            // 商品地址，选填字段
            chatparams.itemparams.goods_url = "";
            chatparams.itemparams.clientgoodsinfo_type = 1;
            chatparams.itemparams.clicktoshow_type = 1;
            chatparams.itemparams.goods_id = String.valueOf(Product.Product_ID);
        }
        // Chat is started with settingid and groupName.
        Ntalker.getInstance().startChat(act, settingid, groupName, null, null,
                chatparams);
    }

}
