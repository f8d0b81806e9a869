package com.android.umktshop.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.model.ActionBean;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LanuchUtils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tx.X5WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description :主体内容
 */
public class InfoWebActivity extends BaseAcitivty {
    private X5WebView webview;
    private String url;
    private String title;
    private ProgressBar progressbar;
    private TextView tv_title;

    @Override
    public int getContentView() {
        return R.layout.aboutus_layout;
    }

    @Override
    protected void initViews() {
        webview = getView(R.id.webview);
        progressbar = getView(R.id.progressbar);
        tv_title = getView(R.id.tv_title);
        // Loaded into the web view by initData, so it must be read here before that call.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);

    }

    @Override
    protected void initListener() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new JavascriptInterface(this), "listner");
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(("http://"+InfoWebActivity.this.title).equals(url)){
                    tv_title.setText("");
                }else{
                    tv_title.setText(InfoWebActivity.this.title);
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            // Returning true keeps the web view from following any navigation the page asks for,
            // so link taps only take effect through the onclick handlers that addImageClickListner
            // installs.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressbar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressbar.setVisibility(View.GONE);
                // Calls a function the page defines, letting it know loading has ended.
                view.loadUrl("javascript:ymwsBridgeComplete()");
                super.onPageFinished(view, url);
                // Runs after every finished load, because each new document needs its anchors
                // rewired.
                addImageClickListner();
            }

        });
    }

    ActionBean bean;
    private Gson gson = new Gson();

    /**
     * 为不同的链接添加点击事件
     */
    private void addImageClickListner() {
        // Replaces the onclick of each anchor on the page with a call to openImage on the
        // "listner" object, passing the anchor's href.
        webview.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"a\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function()  "
                + "    {  " + "          window.listner.openImage(this.href);  " + "    }  " + "  }" + "})()");
    }

    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String content) {
            System.out.println(content);
            // Any other scheme is ignored, so ordinary links do nothing because
            // shouldOverrideUrlLoading also blocks them.
            if (!content.startsWith("dhm://")) {
                // 普通链接: only dhm:// links carry an ActionData to open
                return;
            }
            String bianma = "";
            try {
                bianma = URLDecoder.decode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            bean = gson.fromJson(bianma.substring(6, bianma.length()), ActionBean.class);
            System.out.println(content);
            switch (bean.ActionData.ActionType) {
                case LanuchUtils.TAIL_CLASS:
                    // 分类商品
                    Intent tailIntent = new Intent(context, ShoppingTypeActivity.class);
                    tailIntent.setAction("TAIL_ID");
                    tailIntent.putExtra("TAIL_ID", bean.ActionData.TailClassID);
                    tailIntent.putExtra(ShoppingTypeActivity.TITLE, bean.ActionData.Title);
                    context.startActivity(tailIntent);
                    break;
                case LanuchUtils.BRAND_CLASS:
                    // 品牌馆
                    Intent brandIntent = new Intent(context, ShoppingTypeActivity.class);
                    brandIntent.setAction("BRAND_ID");
                    brandIntent.putExtra("BRAND_ID", bean.ActionData.BrandID);
                    brandIntent.putExtra(ShoppingTypeActivity.TITLE, bean.ActionData.Title);
                    context.startActivity(brandIntent);
                    break;
                case LanuchUtils.GOODS_CLASS:
                    // 商品详情
                    Intent productIntent = new Intent(context, ProductDetailActivity.class);
                    productIntent.putExtra("product_id", bean.ActionData.ProductID+"");
                    context.startActivity(productIntent);
                    break;
                case LanuchUtils.URL:
                    // 活动详情
                    Intent intent = new Intent(context, InfoWebActivity.class);
                    intent.putExtra("url", bean.ActionData.Url);
                    context.startActivity(intent);
                    break;
                case LanuchUtils.GOOD_COLLECTION:
                    // 分类商品列表页
                    Intent collectionIntent = new Intent(context, ShoppingListActivity.class);
                    collectionIntent.setAction("TAIL_ID");
                    collectionIntent.putExtra("TAIL_ID", bean.ActionData.CollectionID);
                    // In this inner class, title resolves to the activity's own title extra, not a
                    // value from the bean.
                    collectionIntent.putExtra(ShoppingListActivity.TITLE, title);
                    context.startActivity(collectionIntent);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void initData() {
        webview.loadUrl(url);
        // The activity itself is exposed as "jsbridge", so pages can call its annotated method
        // ymwsBridge.
        webview.addJavascriptInterface(this, "jsbridge");
    }

    @android.webkit.JavascriptInterface
    public void ymwsBridge(String value) {
        if (MyApplication.userBean != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("uid", MyApplication.userBean.CusNo);
                json.put("uname", MyApplication.userBean.NickName);
                json.put("uAvatar", MyApplication.userBean.HeadUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If a put fails, the object holds only the fields added before the failure.
            final String information = json.toString();
            // The bridge runs on the page's script thread; the web view is only used on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 作为转义后的字符串字面量传给页面
                    webview.loadUrl("javascript:callback(" + JSONObject.quote(information) + ")");
                }
            });
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the web view's own history first, and only closes the activity when
        // there is nothing left to go back to.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
