/*
 * Shows the confirmation screen for an existing order and lets the user pay for it. It reads the
 * recipient, cart items, goods value, extra fees and an optional voucher from the launching
 * Intent, then displays the payable total. Three rows act as a single choice of payment method.
 * Tapping buy resubmits the order number and method through BasketBiz.reoOrder, and the response
 * sends control to Alipay (pay), WeChat (wxPay) or straight to MyOrderFinishActivity. The fields
 * `pay`, `Data`, `order`, `wxPayOrderNo` and `istrue` are shared with the payment callbacks, the
 * broadcast receiver and the countdown dismiss listener, which all use them to build the result
 * Intent.
 */
package com.android.umktshop.activity.basket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.MD5;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.adapter.BuyShopAdapter;
import com.android.umktshop.activity.basket.model.BasketBiz;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.activity.basket.model.FinishOrder;
import com.android.umktshop.activity.basket.model.OrderFinish;
import com.android.umktshop.activity.basket.model.WxPayParams;
import com.android.umktshop.activity.home.adapter.OrderVouvherAdapter;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.OrderTicker;
import com.android.umktshop.activity.home.model.OrderTickersData;
import com.android.umktshop.activity.me.model.AddressBean;
import com.android.umktshop.activity.me.model.AddressBeanRoot;
import com.android.umktshop.activity.me.model.AddressBeans;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.activity.order.MyOrderFinishActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.Urls;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.util.Utilty;
import com.android.umktshop.util.alipay.AlipayUtils;
import com.android.umktshop.view.commonview.CountdownDialog;
import com.android.umktshop.view.commonview.NoScrollListView;
import com.android.umktshop.view.commonview.PrivateDialog;
import com.android.umktshop.wxapi.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提交订单页
 */
public class OrderBuyActivity extends BaseAcitivty {

    /**
     * Compared with the launching Intent's action in initViews, where both branches read the same
     * "value" and "otherFee" extras.
     */
    public static String BUY_ACTION = "BUY_ACTION";
    public static String BUY_ACTIONS = "BUY_ACTIONS";
    private ImageView back;
    private NoScrollListView listview;
    private ScrollView scroll;
    private BuyShopAdapter hotAdapter;
    private CheckBox online, zhifubao, weixin;
    private RelativeLayout weixin1, online1, zhifubao1;
    private TextView buy, name, phone, address, total, reciver;
    /**
     * Cart items from the "buy" extra; they feed the list adapter and the voucher lookup request.
     */
    private ArrayList<CarList> cartList;
    private LinearLayout getAddress;
    /**
     * Recipient passed as the "data" extra to MyOrderFinishActivity. It starts out built from
     * Intent extras, and is replaced by the default-address query or by an address picked in
     * onActivityResult.
     */
    private AddressBeans Data;
    /**
     * Holds the localized label of the selected method, not a code. toBuy sends it to the server
     * and compares it with the same string resources to pick the payment path, so the method names
     * in resources and the branch tests must stay in step.
     */
    private String pay;
    int i = 1;
    /**
     * Existing order number from the "order_no" extra; toBuy resubmits this order instead of
     * building one from cartList.
     */
    private String order_no;

    @Override
    public int getContentView() {
        return R.layout.to_order_buy_activity;
    }

    /**
     * WeChat API handle created in onCreate with Constants.APP_ID; wxPay sends its PayReq through
     * it.
     */
    private IWXAPI api;
    private TextView tv_limit;
    private TextView tv_ticket_type;
    private TextView tv_voucher;
    /**
     * Voucher card; it is shown instead of the tv_voucher placeholder when a voucher amount is
     * passed in.
     */
    private RelativeLayout ll_voucher;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_price;
    private ImageView select;
    private RelativeLayout selelctTicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any buy tap, so api is ready by the time wxPay runs.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // Listens for the "com.umkyshop.wxpay" broadcast whose "ispay" flag reports the WeChat
        // outcome; it is paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, new IntentFilter("com.umkyshop.wxpay"));
    }

    @Override
    protected void initViews() {
        tv_limit = getView(R.id.tv_limit);
        tv_ticket_type = getView(R.id.tv_ticket_type);
        tv_voucher = getView(R.id.tv_voucher);
        ll_voucher = getView(R.id.ll_voucher);
        tv_title = getView(R.id.tv_title);
        tv_time = getView(R.id.tv_time);
        tv_price = getView(R.id.tv_price);
        // The "amount" extra is the voucher amount as a string, and only the exact text "0.00"
        // hides the card. A missing extra is also not equal to "0.00", so the card shows with
        // empty values.
        if (!"0.00".equals(getIntent().getStringExtra("amount"))) {
            tv_voucher.setVisibility(View.GONE);
            ll_voucher.setVisibility(View.VISIBLE);
            tv_price.setText("￥" + getIntent().getStringExtra("amount"));
            tv_title.setText(getIntent().getStringExtra("title"));
            tv_time.setText(getString(R.string.use_data) + getIntent().getStringExtra("time"));
            tv_limit.setText(getIntent().getStringExtra("Limit"));
            tv_ticket_type.setText(getIntent().getStringExtra("TicketType"));
        } else {
            ll_voucher.setVisibility(View.GONE);
            tv_voucher.setVisibility(View.VISIBLE);
        }
        listview = getView(R.id.listview);
        scroll = getView(R.id.scroll);
        hotAdapter = new BuyShopAdapter(this);
        listview.setAdapter(hotAdapter);
        back = getView(R.id.back);
        online = getView(R.id.cb_choice);
        zhifubao = getView(R.id.cb_choice1);
        weixin = getView(R.id.cb_choicew);
        online1 = getView(R.id.service_online);
        zhifubao1 = getView(R.id.zhifubao);
        weixin1 = getView(R.id.weiixn);
        buy = getView(R.id.buy);

        getAddress = getView(R.id.get_address);
        name = getView(R.id.reciver_id);
        phone = getView(R.id.mobile);
        total = getView(R.id.value);
        reciver = getView(R.id.reciver);
        select = getView(R.id.select);
        selelctTicker = getView(R.id.select_rey);
        // WeChat is preselected, and `pay` is set to its label so the stored method matches the
        // checked box before any tap.
        if (!weixin.isChecked()) {
            weixin.setChecked(true);
        }
        pay = getResources().getString(R.string.weixin);
        address = getView(R.id.address);
        String receiveMan = getIntent().getStringExtra("ReceiveMan");
        String phone1 = getIntent().getStringExtra("Phone");
        String area = getIntent().getStringExtra("area");

        address.setText(area);
        name.setText(receiveMan);
        phone.setText(phone1);
        // Seeds the recipient from extras. The detailed address parts are set to empty strings
        // because only the combined area text is known here.
        Data = new AddressBeans();
        Data.setName(receiveMan);
        Data.setPhone(phone1);
        Data.setArea(area);
        Data.setAreaId("");
        Data.setCity("");
        Data.setProvince("");
        Data.setDetailAddr("");
        Data.setStreet("");
        // A missing "buy" extra leaves cartList null, and that null reaches both the adapter and
        // the voucher request.
        cartList = (ArrayList<CarList>) getIntent().getSerializableExtra("buy");
        order_no = getIntent().getStringExtra("order_no");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (getIntent().getAction().equals(BUY_ACTION)) {
                value = bundle.getDouble("value");
                otherFee = bundle.getDouble("otherFee");
            } else {
                value = bundle.getDouble("value");
                otherFee = bundle.getDouble("otherFee");
            }
            // orders below 200 pay a delivery fee of 10
            if (value < 200) {
                // Voucher and otherFee are subtracted from value plus the 10 fee. Example: value
                // 150, amount "20.00", otherFee 5 gives 150+10=160, 160-20=140, 140-5=135, shown
                // as "￥135.0（含运费10元）". An amount of "0.00" parses to 0 and changes nothing.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("amount"))) {
                    total.setText("￥" + sub(sub(sum(value, 10), Double.parseDouble(getIntent().getStringExtra("amount"))), otherFee)
                            + "（含运费10元）");
                } else {
                    total.setText("￥" + sub(sum(value, 10), otherFee) + "（含运费10元）");
                }
            } else {
                // No delivery fee at 200 or more. Example: value 250, amount "30", otherFee 0
                // gives "￥220.0（含运费0元）".
                if (!TextUtils.isEmpty(getIntent().getStringExtra("amount"))) {
                    total.setText("￥" + sub(sub(value, Double.parseDouble(getIntent().getStringExtra("amount"))), otherFee)
                            + "（含运费0元）");
                } else {
                    total.setText("￥" + sub(value, otherFee) + "（含运费0元）");
                }
            }

            // Vouchers are only looked up for a logged-in user with a customer number; the goods
            // value is sent as a string such as "150.0".
            if (MyApplication.userBean != null && !TextUtils.isEmpty(MyApplication.userBean.CusNo)) {
                getTickerRequest(MyApplication.userBean.CusNo, value + "", cartList);

            }
        }
        // Runs whether or not extras were present, so the list is filled even without a bundle.
        hotAdapter.setAdpater(cartList);
        // Posted so the scroll happens after the pending layout pass, once the content height is
        // known; it brings the view to the top.
        scroll.post(new Runnable() {

            @Override
            public void run() {
                scroll.smoothScrollTo(0, -5);
            }
        });

    }

    /**
     * Goes through Double.toString so BigDecimal works from the short decimal form. For example,
     * sub(0.3, 0.1) returns 0.2 instead of the 0.19999999999999998 that plain double subtraction
     * gives.
     */
    public double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * Same approach as sub: sum(0.1, 0.2) returns 0.3 instead of 0.30000000000000004.
     */
    public double sum(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }


    /**
     * Vouchers from the latest successful lookup; they are handed to vourheradpater only when that
     * adapter exists.
     */
    private List<OrderTicker> datas;
    private OrderVouvherAdapter vourheradpater;
    /**
     * Extra charges from the "otherFee" extra, subtracted from the displayed total.
     */
    private double otherFee;
    private double value;

    private void getTickerRequest(String cusNo, String money, ArrayList<CarList> carList) {
        HomeBiz.getInstance().getOrderTickersByMoney(this, cusNo, money, carList, new OnHttpRequestListener<OrderTickersData>() {
            @Override
            public void onResult(int requestCode, String showMsg, OrderTickersData bean) {
                // Only a non-empty voucher list replaces the stored data. An empty, failed or null
                // response keeps whatever was there before.
                if (bean != null && bean.Data != null && bean.Data.size() > 0) {
                    if (vourheradpater != null) {
                        vourheradpater.setData(bean.Data);
                    }
                    OrderBuyActivity.this.datas = bean.Data;
                    if (vourheradpater != null) {
                        vourheradpater.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Loads the user's default address. On success it replaces Data and fills the address, name
     * and phone views; on a null result it blanks them and shows the select-address prompt
     * instead.
     */
    private void getAddressUrl() {
        if (MyApplication.userBean == null || TextUtils.isEmpty(MyApplication.userBean.CusNo))
            return;

        MeBiz.getInstance().queryDefaultAddress(this, MyApplication.userBean.CusNo,
                new OnHttpRequestListener<AddressBeanRoot>() {
                    @Override
                    public void onResult(int requestCode, String showMsg,
                                         AddressBeanRoot bean) {
                        if (bean != null) {
                            Data = bean.getData();
                            reciver.setVisibility(View.VISIBLE);
                            address.setText(getResources().getString(
                                    R.string.get_address)
                                    + Data.getProvince()
                                    + Data.getCity()
                                    + Data.getArea()
                                    + Data.getStreet()
                                    + Data.getDetailAddr());
                            name.setText(Data.getName());
                            phone.setText(Data.getPhone() + "");
                        } else {
                            reciver.setVisibility(View.GONE);
                            address.setText(
                                    "         " + getResources().getString(R.string.select_address));
                            name.setText("  ");
                            phone.setText("  ");
                        }
                    }
                });
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The three payment rows behave like a radio group. Tapping one checks its own box,
        // unchecks the other two and stores its label in `pay`.
        online1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!online.isChecked()) {
                    online.setChecked(true);
                }
                pay = getResources().getString(R.string.onlin);
                if (zhifubao.isChecked()) {
                    zhifubao.setChecked(false);
                }
                if (weixin.isChecked()) {
                    weixin.setChecked(false);
                }

            }
        });
        zhifubao1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!zhifubao.isChecked()) {
                    zhifubao.setChecked(true);
                }
                pay = getResources().getString(R.string.zhifubao);

                if (online.isChecked()) {
                    online.setChecked(false);
                }
                if (weixin.isChecked()) {
                    weixin.setChecked(false);
                }
            }
        });
        weixin1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!weixin.isChecked()) {
                    weixin.setChecked(true);
                }
                pay = getResources().getString(R.string.weixin);

                if (online.isChecked()) {
                    online.setChecked(false);
                }
                if (zhifubao.isChecked()) {
                    zhifubao.setChecked(false);
                }
            }
        });
        buy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a logged-in user can submit. The button is disabled and the loading view
                // shown before the request, so repeat taps cannot send the order twice; the
                // callback enables it again.
                if (MyApplication.checkLogin(OrderBuyActivity.this)) {
                    showLoading(OrderBuyActivity.this, R.string.commit_ing);
                    buy.setClickable(false);
                    toBuy();
                }
            }
        });
    }

    protected void toBuy() {

        BasketBiz.getInstance().reoOrder(this, order_no, pay, new OnHttpRequestListener<FinishOrder>() {

            @Override
            public void onResult(int status, String text, FinishOrder json) {
                buy.setClickable(true);
                dismissLoading();

                // These checks only show messages. Control still falls through to the json test
                // below, so a 601 dialog can appear alongside a payment flow if Data is present.
                if (NetTools.getInstance().getNetworkState(OrderBuyActivity.this) == NetTools.NONE) {
                    ToastUtils.showToast(OrderBuyActivity.this, "请检查网络是否连接");
                } else if (status == 601) {
                    final PrivateDialog dialog = new PrivateDialog(OrderBuyActivity.this,
                            R.layout.super_area_dialog);
                    dialog.builderConfirmListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.getDialog().dismiss();
                            }
                        }
                    });
                    dialog.getDialog().show();
                }
                // A response carrying Data counts as success; the stored method label then decides
                // which path follows.
                if (json != null && json.Data != null) {

                    LogUtils.LOGD("toBuy", "success");
                    if (pay.equals(getResources().getString(R.string.zhifubao))) {
                        pay(json.Data);

                    } else if (pay.equals(getResources().getString(R.string.weixin))) {
                        // WeChat payment needs the WeChat app package; without it only a toast is
                        // shown and the user stays on this screen.
                        if (!Utilty.isAvilible(OrderBuyActivity.this, "com.tencent.mm")) {
                            ToastUtils.showToast(OrderBuyActivity.this, "您还没安装微信呢");
                        } else {
                            wxPay(json.Data);
                        }
                    } else {
                        // Any method other than Alipay or WeChat pays outside the app, so the
                        // screen goes straight to the finish page marked successful. The order
                        // number is attached only when it is non-empty and the response code
                        // equals Urls.REQUEST_SUCCESS_CODE.
                        String orderNo = json.Data.out_trand_no;
                        Intent intent = new Intent(OrderBuyActivity.this, MyOrderFinishActivity.class);
                        if (!TextUtils.isEmpty(orderNo) && orderNo != " " && json.Code == Urls.REQUEST_SUCCESS_CODE) {
                            intent.putExtra(MyOrderFinishActivity.ORDERKEY, orderNo);
                        }
                        intent.putExtra(MyOrderFinishActivity.ISSUCCESS, true);
                        intent.putExtra("data", Data);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    // On failure the server message is shown when a response object exists; a null
                    // response adds nothing beyond the earlier checks.
                    LogUtils.LOGD("toBuy", "fail");
                    if (json != null) {
                        ToastUtils.showToast(OrderBuyActivity.this, json.Message);
                    }
                }
            }
        });
    }

    /**
     * Order ids reported by the Alipay callback, read later by the countdown dismiss listener.
     */
    private String order;
    /**
     * Saved before the WeChat request so the broadcast receiver can pass the order number to the
     * finish page.
     */
    private String wxPayOrderNo;

    private void wxPay(OrderFinish json) {
        wxPayOrderNo = json.out_trand_no;
        WxPayParams wxPayParams = json.WxPayParams;
        // Without WxPayParams nothing is sent, and the user stays here with the buy button enabled
        // again.
        if (wxPayParams != null) {

            final PayReq req = new PayReq();
            req.appId = Constants.APP_ID;
            req.partnerId = wxPayParams.mch_id;
            req.prepayId = wxPayParams.prepay_id;
            req.nonceStr = wxPayParams.nonce_str;
            // WeChat expects the timestamp in seconds, hence the division of the millisecond clock
            // by 1000.
            req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            req.packageValue = "Sign=WXPay";
            // sign the sorted parameters with the merchant key
            String[] strArr = new String[]{"appid=" + Constants.APP_ID, "partnerid=" + req.partnerId, "prepayid=" + req.prepayId,
                    "noncestr=" + req.nonceStr, "package=" + req.packageValue, "timestamp=" + req.timeStamp};
            // Sorting the whole "name=value" strings orders them by parameter name, because the
            // names all differ: appid, noncestr, package, partnerid, prepayid, timestamp.
            Arrays.sort(strArr);
            StringBuffer buffer = new StringBuffer();
            // Every pair is followed by "&", so the key pair joins the string directly; the MD5
            // hex digest is then upper-cased to form the sign.
            for (int i = 0; i < strArr.length; i++) {
                buffer.append(strArr[i]).append("&");
            }
            buffer.append("key=YOUR_WXPAY_API_KEY");
            req.sign = MD5.Md5(buffer.toString()).toUpperCase();
            // The method returns right after sending. The screen moves on only when the receiver
            // gets the matching broadcast.
            api.sendReq(req);
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Pays with the server-signed AliPayParams. Success and failure both record the order ids and
     * the outcome in istrue, then show a CountdownDialog; its dismiss listener opens the finish
     * page.
     */
    protected void pay(final OrderFinish json) {
        AlipayUtils.getInstance().payHasSign(OrderBuyActivity.this, json.AliPayParams, new AlipayUtils.OnAlipayListener() {
            // 0: paid, 1: cancelled by the user, other: failed
            public void onAlipay(int code, String orderIds) {
                if (code == 0) {
                    Toast.makeText(OrderBuyActivity.this, R.string.pay_success, Toast.LENGTH_SHORT).show();
                    istrue = true;
                    order = orderIds;
                    setResult(RESULT_OK);
                    CountdownDialog dialog = new CountdownDialog(OrderBuyActivity.this, listener);
                    dialog.show();

                } else if (code != 1) {
                    order = orderIds;
                    istrue = false;
                    Toast.makeText(OrderBuyActivity.this, R.string.pay_faild, Toast.LENGTH_SHORT).show();
                    CountdownDialog dialog = new CountdownDialog(OrderBuyActivity.this, listener);
                    dialog.show();
                } else {
                    // On cancel the screen navigates at once instead of through the countdown,
                    // with ISSUCCESS false.
                    order = orderIds;
                    Toast.makeText(OrderBuyActivity.this, "用户取消支付操作", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(OrderBuyActivity.this, MyOrderFinishActivity.class);
                    if (!TextUtils.isEmpty(order) && order != " ") {
                        intent.putExtra(MyOrderFinishActivity.ORDERKEY, order);
                    }
                    intent.putExtra("data", Data);
                    intent.putExtra(MyOrderFinishActivity.ISSUCCESS, false);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Alternative Alipay flow that passes the individual order fields instead of a signed
     * parameter string. It does not update istrue or order, so the dismiss listener sees whatever
     * values they last held.
     */
    protected void payNoSign(final OrderFinish json) {
        AlipayUtils.getInstance().getOrderInfoAndPay(OrderBuyActivity.this, json.partner, json.out_trand_no, json.subject, json.notify_url,
                json.price, json.seller_id, new AlipayUtils.OnAlipayListener() {
                    public void onAlipay(int code, String orderIds) {
                        if (code == 0) {
                            Toast.makeText(OrderBuyActivity.this, R.string.pay_success, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            CountdownDialog dialog = new CountdownDialog(OrderBuyActivity.this, listener);
                            dialog.show();

                        } else if (code != 1) {
                            Toast.makeText(OrderBuyActivity.this, R.string.pay_faild, Toast.LENGTH_SHORT).show();
                            CountdownDialog dialog = new CountdownDialog(OrderBuyActivity.this, listener);
                            dialog.show();
                        } else { // 用户取消支付操作
                            Toast.makeText(OrderBuyActivity.this, R.string.about_us_content, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Any RESULT_OK result is treated as an address pick and must carry an AddressBean under
     * "address". Its fields are copied into a fresh AddressBeans, which leaves the area id unset.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                AddressBean bean = (AddressBean) data.getExtras().get(
                        "address");
                Data = new AddressBeans();
                Data.setProvince(bean.Province);
                Data.setArea(bean.Area);
                Data.setStreet(bean.Street);
                Data.setDetailAddr(bean.DetailAddr);
                Data.setName(bean.Name);
                Data.setPhone(bean.Phone);
                Data.setCity(bean.City);
                LogUtils.LOGD("bean", bean.City);
                address.setText(getResources().getString(R.string.get_address)
                        + bean.Province + bean.City + bean.Area
                        + bean.Street + bean.DetailAddr);
                name.setText(bean.Name);
                phone.setText(bean.Phone + "");
                reciver.setVisibility(View.VISIBLE);

            default:
                break;
        }

    }

    /**
     * Payment outcome written by the Alipay callback and by the receiver, and read by the dismiss
     * listener; it stays false until a payment succeeds.
     */
    boolean istrue = false;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                // A broadcast without "ispay" counts as a failed payment.
                boolean ispay = intent.getBooleanExtra("ispay", false);
                if (ispay) {
                    Toast.makeText(OrderBuyActivity.this, R.string.pay_success, Toast.LENGTH_SHORT).show();
                    istrue = true;
                    OrderBuyActivity.this.setResult(RESULT_OK);
                    finish();

                } else {
                    istrue = false;
                    Toast.makeText(OrderBuyActivity.this, R.string.pay_faild, Toast.LENGTH_SHORT).show();

                }
                // Both outcomes open the finish page with the WeChat order number and the recorded
                // result.
                startActivity(new Intent(OrderBuyActivity.this, MyOrderFinishActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("data", Data)
                        .putExtra(MyOrderFinishActivity.ORDERKEY, wxPayOrderNo)
                        .putExtra(MyOrderFinishActivity.ISSUCCESS, istrue));
                finish();
            }

        }
    };


    @Override
    protected void onDestroy() {
        // Must match the registration in onCreate; otherwise the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Both branches build the same finish-page Intent. The order number is added only when
     * non-empty, and ISSUCCESS mirrors istrue.
     */
    CountdownDialog.DialogDisMissListener listener = new CountdownDialog.DialogDisMissListener() {

        @Override
        public void dialogDisMiss() {
            if (istrue) {
                Intent intent = new Intent(OrderBuyActivity.this, MyOrderFinishActivity.class);
                if (!TextUtils.isEmpty(order) && order != " ") {
                    intent.putExtra(MyOrderFinishActivity.ORDERKEY, order);
                }
                intent.putExtra(MyOrderFinishActivity.ISSUCCESS, istrue);
                intent.putExtra("data", Data);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(OrderBuyActivity.this, MyOrderFinishActivity.class);
                if (!TextUtils.isEmpty(order) && order != " ") {
                    intent.putExtra(MyOrderFinishActivity.ORDERKEY, order);
                }
                intent.putExtra("data", Data);
                intent.putExtra(MyOrderFinishActivity.ISSUCCESS, istrue);
                startActivity(intent);
                finish();
            }
        }
    };
}
