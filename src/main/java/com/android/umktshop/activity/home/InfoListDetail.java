/*
 * Shows one message's title, time and text, and makes its body panel open whatever the message
 * points at. The text fields come from intent extras in initData. initListener parses the "action"
 * extra as JSON and builds an ActionData1 from its "ActionData" object. The panel's click handler
 * later switches on that object to start a category, product, brand, web or collection screen. The
 * popup menu routes to sharing, search or the message list, and each route closes the popup first.
 */
package com.android.umktshop.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.JsonUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.home.model.ActionData1;
import com.android.umktshop.activity.search.SearchActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.view.commonview.MesgPopWindow;
import com.android.umktshop.view.commonview.ShareDialog;
import com.android.umktshop.view.commonview.ShareModel;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoListDetail extends BaseAcitivty implements MesgPopWindow.GetMessage,
        MesgPopWindow.SearchContent, MesgPopWindow.ShareContent {
    private ImageView back;
    private ImageView photo;
    private TextView send;
    private TextView title;
    private TextView time;
    private TextView content;
    private TextView mobile;
    private ImageView more;
    private String action;
    private String title1 = "";
    private String content1 = "";
    private String url;
    private LinearLayout ll_web;

    private MesgPopWindow popwindow;
    public static String INFO_DATA = "INFO_DATA";

    @Override
    public int getContentView() {
        return R.layout.info_activity;
    }

    @Override
    protected void initViews() {
        ll_web = getView(R.id.ll_web);
        back = getView(R.id.back);
        photo = getView(R.id.photo);
        send = getView(R.id.reciver);
        title = getView(R.id.system_info);
        time = getView(R.id.time);
        content = getView(R.id.message);
        mobile = getView(R.id.mobile);
        // The sender and phone rows are hidden, although initData still fills their text.
        send.setVisibility(View.GONE);
        mobile.setVisibility(View.GONE);
        more = getView(R.id.more);
        popwindow = new MesgPopWindow(this);
        popwindow.setMessage(this);
        popwindow.setShare(this);
        popwindow.setSearch(this);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popwindow != null) {
                    popwindow.dismiss();
                }
                finish();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popwindow != null) {
                    popwindow.dismiss();
                }
                // The second argument tells the popup whether the anchor is currently on screen.
                popwindow.showPopupWindow(more, more.isShown());
            }
        });
        // Expected to be a JSON object string that holds an "ActionData" object.
        action = getIntent().getStringExtra("action");

        try {
            // optJSONObject gives null when "ActionData" is missing or not an object, and the
            // click handler checks json for that case.
            final JSONObject json = new JSONObject(action).optJSONObject("ActionData");
            final ActionData1 actionData = new ActionData1();
            actionData.ActionType = JsonUtils.validIntIsNull(json, "ActionType");
            actionData.Url = JsonUtils.validStringIsNull(json, "Url");
            actionData.Title = JsonUtils.validStringIsNull(json, "Title");
            actionData.BrandID = JsonUtils.validIntIsNull(json, "BrandID");
            actionData.ProductID = JsonUtils.validIntIsNull(json, "ProductID");
            actionData.GoodsID = JsonUtils.validIntIsNull(json, "GoodsID");
            actionData.TailClassID = JsonUtils.validIntIsNull(json, "TailClassID");
            actionData.CollectionID = JsonUtils.validIntIsNull(json, "CollectionID");


            // Opens the target described by the message's action type
            ll_web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no ActionData, a click does nothing, and an ActionType that matches no
                    // case also does nothing.
                    if (json != null) {

                        switch (actionData.ActionType) {
                            // Categories and brands both open ShoppingTypeActivity and are told
                            // apart by the intent action and the extra key.
                            case LanuchUtils.TAIL_CLASS:
                                Intent tailintent = new Intent(InfoListDetail.this,
                                        ShoppingTypeActivity.class);
                                tailintent.setAction("TAIL_ID");
                                tailintent
                                        .putExtra("TAIL_ID", actionData.TailClassID);
                                tailintent.putExtra(
                                        ShoppingTypeActivity.TITLE, actionData.Title);
                                startActivity(tailintent);
                                break;
                            case LanuchUtils.GOODS_CLASS:
                                Intent intent = new Intent(InfoListDetail.this,
                                        ProductDetailActivity.class);
                                // The product id is sent as a string, so 42 becomes "42".
                                intent.putExtra("product_id", actionData.ProductID
                                        + "");
                                startActivity(intent);
                                break;
                            case LanuchUtils.BRAND_CLASS:
                                Intent brandIntent = new Intent(InfoListDetail.this,
                                        ShoppingTypeActivity.class);
                                brandIntent.setAction("BRAND_ID");
                                brandIntent.putExtra("BRAND_ID",
                                        actionData.BrandID);
                                brandIntent.putExtra(
                                        ShoppingTypeActivity.TITLE,
                                        actionData.Title);
                                startActivity(brandIntent);
                                break;
                            case LanuchUtils.URL:
                                // Uses url and title1 read from the top-level intent extras rather
                                // than actionData.Url and actionData.Title, taking whatever values
                                // initData has stored by the time of the click.
                                startActivity(new Intent(InfoListDetail.this, InfoWebActivity.class).putExtra("url", url).putExtra("title", title1));
                                break;
                            case LanuchUtils.GOOD_COLLECTION:
                                Intent collIntent = new Intent(InfoListDetail.this,
                                        ShoppingListActivity.class);
                                // A collection reuses the TAIL_ID action and key, as in
                                // LanuchUtils.
                                collIntent.setAction("TAIL_ID");
                                collIntent
                                        .putExtra("TAIL_ID", actionData.CollectionID);
                                collIntent.putExtra(
                                        ShoppingListActivity.TITLE, actionData.Title);
                                startActivity(collIntent);
                                break;
                        }
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {
        String time_txt;
        title1 = getIntent().getStringExtra("title");
        content1 = getIntent().getStringExtra("content");
        url = getIntent().getStringExtra("url");
        time_txt = getIntent().getStringExtra("time");
        send.setText(getResources().getString(R.string.reciver_name));
        title.setText(title1);
        content.setText(content1);
        time.setText(time_txt);
        mobile.setText(getResources().getString(R.string.mobile));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a popup left open when another screen was started from it.
        if (popwindow != null) {
            popwindow.dismiss();
        }
    }

    @Override
    public void doShare() {
        if (popwindow != null) {
            popwindow.dismiss();
        }

        share();
    }

    @Override
    public void doSearch() {
        if (popwindow != null) {
            popwindow.dismiss();
        }
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void doGetMessage() {
        if (popwindow != null) {
            popwindow.dismiss();
        }
        // Only a logged-in user goes on; the static unread flag on MainActivity is cleared before
        // the message list opens.
        if (MyApplication.checkLogin(InfoListDetail.this)) {
            MainActivity.isHasUnredMsg = false;
            Intent intent = new Intent(this, InfoListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shares the message's title, text and url with an empty image URL; the Sina content flag is
     * turned on before the dialog is shown.
     */
    private void share() {

        ShareDialog share = new ShareDialog(
                InfoListDetail.this);
        share.setPlatformActionListener();
        ShareModel model = new ShareModel();
        model.setTitle(title1);
        model.setText(content1);
        model.setUrl(url);
        model.setImageUrl("");
        model.setSinaContentIsShow(true);
        share.initShareParams(model);
        share.show();
    }

}
