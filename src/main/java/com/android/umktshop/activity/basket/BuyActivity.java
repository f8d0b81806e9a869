/*
 * Checks out cart items: initViews sums the line totals into value, and initData loads the default
 * address, the full-reduction discounts (added into otherFee) and the coupons usable for value,
 * each reply redrawing the payable amount through showTicker. The Buy button makes toBuy build a
 * CommitOrder from the address, pay mode, coupon and cart lines. The server reply carries the
 * order number and the payment parameters, which go to Alipay, to WeChat Pay or straight to the
 * result screen. The WeChat Pay result arrives through the receiver registered in onCreate and
 * removed in onDestroy, and the payment branches all lead to toResult.
 */
package com.android.umktshop.activity.basket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.MD5;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.adapter.BuyShopAdapter;
import com.android.umktshop.activity.basket.model.BasketBiz;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.activity.basket.model.CommitOrder;
import com.android.umktshop.activity.basket.model.FinishOrder;
import com.android.umktshop.activity.basket.model.FullReductionBean;
import com.android.umktshop.activity.basket.model.OrderDetail;
import com.android.umktshop.activity.basket.model.WxPayParams;
import com.android.umktshop.activity.fragment.BasketFragment;
import com.android.umktshop.activity.home.adapter.OrderVouvherAdapter;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.OrderTicker;
import com.android.umktshop.activity.home.model.OrderTickersData;
import com.android.umktshop.activity.me.address.MyAddressActivity;
import com.android.umktshop.activity.me.model.AddressBean;
import com.android.umktshop.activity.me.model.AddressBeanRoot;
import com.android.umktshop.activity.me.model.AddressBeans;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.activity.order.MyOrderFinishActivity;
import com.android.umktshop.application.MyApplication;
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
 * 提交订单页（购物车结算）：收货地址、商品、优惠券、支付方式，提交后生成订单（OrderSubmitV2），
 * 随即用返回的支付参数付款（支付宝、微信，同 OrderBuyActivity），再到结果页（货到付款直接到结果页）。
 * extras: "buy" ArrayList<CarList>. 实付款同 OrderBuyActivity：商品金额（单价 × 数量）不满200加运费10元，
 * 减优惠券，减这些商品的满减（ActInfo）。
 */
public class BuyActivity extends BaseAcitivty {

    /**
     * Holds the same value as OrderBuyActivity.BUY_ACTION, read when this class loads.
     */
    public static String BUY_ACTION = OrderBuyActivity.BUY_ACTION;
    /**
     * Request code of the address picker, matched in onActivityResult.
     */
    private static final int REQUEST_ADDRESS = 100;

    private ImageView back;
    private NoScrollListView listview;
    private BuyShopAdapter hotAdapter;
    private CheckBox online, zhifubao, weixin;
    private RelativeLayout weixin1, online1, zhifubao1;
    private TextView buy, name, phone, address, total, reciver;
    private LinearLayout getAddress;
    private TextView tv_limit, tv_ticket_type, tv_voucher, tv_title, tv_time, tv_price;
    private RelativeLayout ll_voucher, selelctTicker;

    /**
     * Read from the "buy" extra; initViews iterates it right away, so the extra must be present.
     */
    private ArrayList<CarList> cartList;
    /**
     * value is the goods total, also sent as OrderFee; otherFee is the sum of the full-reduction
     * Param values, subtracted in showTicker.
     */
    private double value, otherFee;
    /**
     * Chosen address; null until the default address arrives or the picker returns one, and Buy
     * refuses to submit while it is null.
     */
    private AddressBeans Data;
    /**
     * Text of the chosen pay-mode string resource; toBuy sends it as PayMode, and the commit reply
     * compares it with the same resources to pick a payment path.
     */
    private String pay;
    private List<OrderTicker> datas;
    private OrderVouvherAdapter vourheradpater;
    /**
     * Coupon applied now, or null; showTicker sets it and toBuy sends its TicketNo.
     */
    private OrderTicker ticker;
    private IWXAPI api;
    /**
     * Kept in a field so that the countdown dialog's callback can read the outcome after the
     * Alipay callback has returned.
     */
    private boolean istrue;
    /**
     * Set from the commit reply before any payment step, and passed on by toResult.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // Registered before any payment starts, so the WeChat Pay result broadcast reaches this
        // screen.
        registerReceiver(receiver, new IntentFilter("com.umkyshop.wxpay"));
    }

    @Override
    public int getContentView() {
        return R.layout.to_order_buy_activity;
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
        selelctTicker = getView(R.id.select_rey);
        listview = getView(R.id.listview);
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
        address = getView(R.id.address);

        // WeChat Pay is preselected, and choosePay also sets pay, so pay always holds a value by
        // the time Buy is pressed.
        choosePay(weixin, R.string.weixin);
        cartList = (ArrayList<CarList>) getIntent().getSerializableExtra("buy");
        // Each line total is price × Num computed in BigDecimal and added through sum: price 19.9
        // with Num 3 adds 59.7.
        for (CarList c : cartList) {
            value = sum(value, new BigDecimal(c.Price).multiply(BigDecimal.valueOf(c.Num)).doubleValue());
        }
        hotAdapter.setAdpater(cartList);
        // Draws the empty address and a coupon-less total before any network reply arrives.
        showAddress(null);
        showTicker(null);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        online1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePay(online, R.string.onlin);
            }
        });
        zhifubao1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePay(zhifubao, R.string.zhifubao);
            }
        });
        weixin1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePay(weixin, R.string.weixin);
            }
        });
        getAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BuyActivity.this, MyAddressActivity.class)
                        .putExtra(MyAddressActivity.SELECT_ADDRESS, true), REQUEST_ADDRESS);
            }
        });
        selelctTicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after the coupon request returned at least one coupon,
                // so the dialog opens only then.
                if (vourheradpater != null) {
                    showTickerDialog();
                }
            }
        });
        buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLogin is expected to be false when no user is signed in, and nothing is
                // submitted then.
                if (MyApplication.checkLogin(BuyActivity.this)) {
                    if (Data == null) {
                        ToastUtils.showToast(BuyActivity.this, R.string.select_address);
                        return;
                    }
                    showLoading(BuyActivity.this, R.string.commit_ing);
                    // Disabled until the commit reply arrives, so one tap submits one order.
                    buy.setClickable(false);
                    toBuy();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Without a signed-in customer number or a cart list no request is made, and the screen
        // keeps its empty state.
        if (MyApplication.userBean == null || TextUtils.isEmpty(MyApplication.userBean.CusNo) || cartList == null)
            return;
        MeBiz.getInstance().queryDefaultAddress(this, MyApplication.userBean.CusNo,
                new OnHttpRequestListener<AddressBeanRoot>() {
                    @Override
                    public void onResult(int requestCode, String showMsg, AddressBeanRoot bean) {
                        // Data == null keeps an address already picked in the picker from being
                        // replaced by a late default-address reply.
                        if (bean != null && Data == null) {
                            showAddress(bean.getData());
                        }
                    }
                });
        BasketBiz.getInstance().fullReduction(this, cartList, new OnHttpRequestListListener<FullReductionBean>() {
            @Override
            public void onResult(int orgFee, String totalFee, ArrayList<FullReductionBean> infos) {
                // infos may be null; each Param is added to otherFee, and the total is then
                // redrawn with the current coupon.
                for (int i = 0; infos != null && i < infos.size(); i++) {
                    otherFee += infos.get(i).Param;
                }
                showTicker(ticker);
            }
        });
        // Coupons are asked for with the goods total as text, e.g. "59.7".
        HomeBiz.getInstance().getOrderTickersByMoney(this, MyApplication.userBean.CusNo, value + "", cartList,
                new OnHttpRequestListener<OrderTickersData>() {
                    @Override
                    public void onResult(int requestCode, String showMsg, OrderTickersData bean) {
                        if (bean != null && bean.Data != null && bean.Data.size() > 0) {
                            datas = bean.Data;
                            vourheradpater = new OrderVouvherAdapter(BuyActivity.this);
                            vourheradpater.setOnCheckBoxCheckedLsitener(new OrderVouvherAdapter.OnCheckBoxCheckedLsitener() {
                                @Override
                                public void getChecked(int position, boolean isSelect) {
                                    // Unchecking a coupon removes it from the total; checking one
                                    // applies that coupon.
                                    showTicker(isSelect ? datas.get(position) : null);
                                }
                            });
                            // OrderVouvherAdapter 默认选中第一张
                            vourheradpater.setData(datas);
                            // The first coupon is applied at once, matching the adapter's default
                            // selection.
                            showTicker(datas.get(0));
                        }
                    }
                });
    }

    private void choosePay(CheckBox box, int payRes) {
        // Only the box passed in ends up checked.
        online.setChecked(box == online);
        zhifubao.setChecked(box == zhifubao);
        weixin.setChecked(box == weixin);
        pay = getResources().getString(payRes);
    }

    private void showAddress(AddressBeans bean) {
        Data = bean;
        if (bean != null) {
            reciver.setVisibility(View.VISIBLE);
            // The label string followed by province, city, area, street and detail, joined without
            // separators.
            address.setText(getResources().getString(R.string.get_address) + bean.getProvince() + bean.getCity()
                    + bean.getArea() + bean.getStreet() + bean.getDetailAddr());
            name.setText(bean.getName());
            phone.setText(bean.getPhone() + "");
        } else {
            reciver.setVisibility(View.GONE);
            address.setText("         " + getResources().getString(R.string.select_address));
            name.setText("  ");
            phone.setText("  ");
        }
    }

    /**
     * 显示选中的优惠券和实付款；商品金额满200免运费，否则运费10元
     */
    private void showTicker(OrderTicker item) {
        ticker = item;
        // Example: goods 150 give 150 + 10 shipping − otherFee 20 = 140, and a coupon with Amount
        // "30" brings it to 110; goods 250 with no reductions stay 250.
        double fee = sub(value < 200 ? sum(value, 10) : value, otherFee);
        if (item != null) {
            tv_voucher.setVisibility(View.GONE);
            ll_voucher.setVisibility(View.VISIBLE);
            tv_price.setText("￥" + item.Amount);
            tv_title.setText(item.Title);
            tv_time.setText(getString(R.string.use_data) + item.EndTime);
            tv_limit.setText(item.Limit);
            tv_ticket_type.setText(item.TicketType);
            // Amount is parsed as a number, so the coupon's Amount text must be numeric.
            fee = sub(fee, Double.parseDouble(item.Amount));
        } else {
            ll_voucher.setVisibility(View.GONE);
            tv_voucher.setVisibility(View.VISIBLE);
        }
        // The shipping note uses the same 200 threshold as the fee above.
        total.setText("￥" + fee + (value < 200 ? "（含运费10元）" : "（含运费0元）"));
    }

    private void showTickerDialog() {
        final PrivateDialog dialog = new PrivateDialog(this, R.layout.buy_voucher_dialog);
        ((ListView) dialog.getDialog().findViewById(R.id.buy_voucher_list)).setAdapter(vourheradpater);
        dialog.builderConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();
            }
        });
        dialog.getDialog().show();
    }

    protected void toBuy() {
        CommitOrder order = new CommitOrder();
        // CusNo is text on the user bean and must hold a number here.
        order.CusNo = Integer.parseInt(MyApplication.userBean.CusNo);
        order.Province = Data.getProvince();
        order.City = Data.getCity();
        order.Area = Data.getArea();
        order.Street = Data.getStreet();
        order.DetailAddress = Data.getDetailAddr();
        order.Phone = Data.getPhone();
        order.ReceiveMan = Data.getName();
        order.PayMode = pay;
        // OrderFee is the goods total only; shipping, reductions and the coupon are not applied to
        // it here.
        order.OrderFee = value;
        // Without a selected coupon no ticket number is sent.
        order.TiketNo = ticker != null ? ticker.TicketNo : null;
        order.OrderDetail = new ArrayList<OrderDetail>();
        for (CarList c : cartList) {
            OrderDetail d = new OrderDetail();
            d.Product_ID = c.Product_ID;
            d.Name = c.Name;
            d.Color_id = c.Color_id;
            d.Color_Nm = c.Color_Nm;
            d.Style_id = c.Style_id;
            d.Style_Nm = c.Style_Nm;
            d.OrderNum = c.Num;
            d.OrderPrice = c.Price;
            d.OrderOldPrice = c.MarketPrice;
            order.OrderDetail.add(d);
        }
        BasketBiz.getInstance().commitOrder(this, order, new OnHttpRequestListener<FinishOrder>() {

            @Override
            public void onResult(int status, String text, FinishOrder json) {
                // Button and loading are restored first, whatever the reply holds.
                buy.setClickable(true);
                dismissLoading();
                // With no network only a toast is shown; handling then goes on to the Data check.
                if (NetTools.getInstance().getNetworkState(BuyActivity.this) == NetTools.NONE) {
                    ToastUtils.showToast(BuyActivity.this, "请检查网络是否连接");
                } else if (status == 601) {
                    final PrivateDialog dialog = new PrivateDialog(BuyActivity.this, R.layout.super_area_dialog);
                    dialog.builderConfirmListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.getDialog().dismiss();
                        }
                    });
                    dialog.getDialog().show();
                }
                if (json == null || json.Data == null) {
                    return;
                }
                // 下单的商品已从购物车移除，让购物车刷新
                Message message = new Message();
                message.what = 13106;
                // The cart screen is told only if its static handler exists at this moment.
                if (BasketFragment.mhandle != null) {
                    BasketFragment.mhandle.sendMessage(message);
                }
                // Captured before paying, so each result path can pass the order number on.
                orderNo = json.Data.OrderNo;
                // The path is picked by comparing pay with the same strings choosePay stored; any
                // other pay mode goes to the result screen as successful with no payment step.
                if (pay.equals(getResources().getString(R.string.zhifubao))) {
                    AlipayUtils.getInstance().payHasSign(BuyActivity.this, json.Data.AliPayParams, new AlipayUtils.OnAlipayListener() {
                        // 0: paid, 1: cancelled by the user, other: failed
                        public void onAlipay(int code, String orderIds) {
                            // A cancel goes straight to the result screen as unpaid; success or
                            // failure first shows the countdown dialog, whose dismissal opens the
                            // result screen.
                            if (code == 1) {
                                ToastUtils.showToast(BuyActivity.this, "用户取消支付操作");
                                toResult(false);
                            } else {
                                istrue = code == 0;
                                ToastUtils.showToast(BuyActivity.this, istrue ? R.string.pay_success : R.string.pay_faild);
                                new CountdownDialog(BuyActivity.this, new CountdownDialog.DialogDisMissListener() {
                                    @Override
                                    public void dialogDisMiss() {
                                        toResult(istrue);
                                    }
                                }).show();
                            }
                        }
                    });
                } else if (pay.equals(getResources().getString(R.string.weixin))) {
                    // Checks that the WeChat package is installed before sending the payment
                    // request.
                    if (!Utilty.isAvilible(BuyActivity.this, "com.tencent.mm")) {
                        // 订单已生成，待付款：到结果页，可在“我的订单”里付款
                        ToastUtils.showToast(BuyActivity.this, "您还没安装微信呢");
                        toResult(false);
                    } else {
                        wxPay(json.Data.WxPayParams);
                    }
                } else {
                    toResult(true);
                }
            }
        });
    }

    /** 和 OrderBuyActivity 一样：用商户密钥给排好序的参数签名，交给微信；结果由广播 com.umkyshop.wxpay 带回 */
    private void wxPay(WxPayParams wxPayParams) {
        PayReq req = new PayReq();
        req.appId = Constants.APP_ID;
        req.partnerId = wxPayParams.mch_id;
        req.prepayId = wxPayParams.prepay_id;
        req.nonceStr = wxPayParams.nonce_str;
        // Seconds since the epoch: a clock of 1450000000000 ms gives "1450000000".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.packageValue = "Sign=WXPay";
        String[] strArr = new String[]{"appid=" + Constants.APP_ID, "partnerid=" + req.partnerId, "prepayid=" + req.prepayId,
                "noncestr=" + req.nonceStr, "package=" + req.packageValue, "timestamp=" + req.timeStamp};
        // Sorting the whole strings orders the pairs by key: appid, noncestr, package, partnerid,
        // prepayid, timestamp.
        Arrays.sort(strArr);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < strArr.length; i++) {
            buffer.append(strArr[i]).append("&");
        }
        buffer.append("key=YOUR_WXPAY_API_KEY");
        // The sign is the upper-case MD5 of the sorted pairs joined with & and followed by the key
        // pair.
        req.sign = MD5.Md5(buffer.toString()).toUpperCase();
        api.sendReq(req);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing ispay extra counts as a failed payment.
            istrue = intent.getBooleanExtra("ispay", false);
            ToastUtils.showToast(BuyActivity.this, istrue ? R.string.pay_success : R.string.pay_faild);
            toResult(istrue);
        }
    };

    /** 结果页：订单号、是否支付成功、收货地址 */
    private void toResult(boolean success) {
        Intent intent = new Intent(BuyActivity.this, MyOrderFinishActivity.class);
        intent.putExtra(MyOrderFinishActivity.ORDERKEY, orderNo);
        intent.putExtra(MyOrderFinishActivity.ISSUCCESS, success);
        intent.putExtra("data", Data);
        // finish closes checkout, so Back from the result screen does not return here.
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked AddressBean is copied field by field into the AddressBeans type that
        // showAddress and toBuy use; showAddress sets Data, so a later default-address reply no
        // longer replaces it.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            AddressBean bean = (AddressBean) data.getSerializableExtra("address");
            AddressBeans beans = new AddressBeans();
            beans.setProvince(bean.Province);
            beans.setCity(bean.City);
            beans.setArea(bean.Area);
            beans.setAreaId(bean.AreaId);
            beans.setStreet(bean.Street);
            beans.setDetailAddr(bean.DetailAddr);
            beans.setName(bean.Name);
            beans.setPhone(bean.Phone);
            showAddress(beans);
        }
    }

    public double sub(double v1, double v2) {
        // Double.toString keeps each value as printed, so sub(0.3, 0.1) gives 0.2 rather than
        // 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public double sum(double v1, double v2) {
        // In the same way sum(0.1, 0.2) gives 0.3 rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }
}
