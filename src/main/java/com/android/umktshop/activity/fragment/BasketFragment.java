/*
 * Drives the shopping-basket screen: it loads the cart with its ad grid and the discount-rule
 * banner, and handles edit mode, select-all and checkout. getRequset fetches the cart for the
 * user's CusNo through BasketBiz. Its callback fills both adapters, resets edit and selection
 * state, and switches between the list and the empty view. getActRules fills the rule banner. The
 * same pair of reloads is triggered from view creation, pull-to-refresh, becoming visible, message
 * 13106 on the static handler, ListenerManager's notifyAllActivity, and the adapter callbacks.
 * BasketFragmentAdapter reports deletions, selection changes and totals back through three
 * callback objects. Checkout hands the adapter's selection and the last reported total to
 * BuyActivity.
 */
package com.android.umktshop.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.BasketMainActivity;
import com.android.umktshop.activity.basket.BuyActivity;
import com.android.umktshop.activity.basket.adapter.BasketFragmentAdapter;
import com.android.umktshop.activity.basket.adapter.BuyAdAdapter;
import com.android.umktshop.activity.basket.adapter.BuyListAdapter;
import com.android.umktshop.activity.basket.model.ActRulesData;
import com.android.umktshop.activity.basket.model.AdList;
import com.android.umktshop.activity.basket.model.AdRootData;
import com.android.umktshop.activity.basket.model.BasketBiz;
import com.android.umktshop.activity.basket.model.ProductBean;
import com.android.umktshop.activity.basket.model.RulesBean;
import com.android.umktshop.activity.home.InfoListActivity;
import com.android.umktshop.activity.search.SearchActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.PullToRefreshListener;
import com.android.umktshop.util.IListener;
import com.android.umktshop.util.ListenerManager;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.view.commonview.MesgPopWindow;
import com.android.umktshop.view.commonview.NoScrollGridView;
import com.android.umktshop.view.commonview.NoScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class BasketFragment extends BaseFragment implements
        MesgPopWindow.GetMessage, MesgPopWindow.SearchContent,
        MesgPopWindow.ShareContent, PullToRefreshListener, IListener {

    /**
     * Public and static, so code outside this fragment can post to it. Each onCreateView replaces
     * it with a new handler bound to this fragment.
     */
    public static Handler mhandle;
    private ImageView back, more;
    private RelativeLayout selectall, checklayout, emptylayout, rl_notice,
            rl_gift;
    private NoScrollListView listview;
    private TextView edit, tv_notice_content, tv_gift;
    private LinearLayout editlinearlayout;
    private NoScrollGridView gridview;
    /**
     * that to package data of Ad
     */
    private List<AdList> ADList = null;
    /**
     * that to package data of Cart
     */
    private List<ProductBean> CartList = null;
    /**
     * this to judge whether edit or comple
     */
    private boolean isedit = false;
    /**
     * Mirrors the select-all checkbox. The select-all click toggles it, and the UpdateSelect
     * callback overwrites it.
     */
    private boolean ischeck = false;
    /**
     * Recomputed from the current cart on every select-all click before it is read.
     */
    private boolean is_have_sell_all = true;
    /**
     * Stays false until the first cart response arrives; a pull-to-refresh before then only ends
     * the refresh animation. Nothing sets it back to false, so every later pull reloads.
     */
    private boolean isComplate;// 是否为可刷新的
    /**
     * ativity that with Ad adapter
     */
    private BuyAdAdapter adapter;
    private TextView value, totlevalue, totlatitle;
    private MesgPopWindow popwindow;
    private CheckBox checkall;
    private BasketFragmentAdapter basketFragmentAdapter;
    private PullToRefreshScrollView scroll;
    /**
     * The raw total string from the last Updatevalue callback. Checkout parses it with
     * Double.parseDouble.
     */
    private String values;
    /**
     * The rule list from the last successful getActRules response.
     */
    private List<RulesBean> rules;
    // that accord to delete item to update listtview
    BuyListAdapter.DeleteItem editselect = new BuyListAdapter.DeleteItem() {

        @Override
        public void delete(int id) {
            // A deleted-item id of 0 reloads the cart. Any other id resets the label to the normal
            // edit text and passes the current isedit with mode 0 to the adapter.
            if (id == 0) {
                getRequset(1);
            } else {
                edit.setText(getActivity().getResources().getString(
                        R.string.edit_state));
                basketFragmentAdapter.setIsEdit(isedit, 0);
            }
        }
    };
    //that to accord to update selcet item
    BasketFragmentAdapter.UpdateSelect select = new BasketFragmentAdapter.UpdateSelect() {

        @Override
        public void selct(int id, boolean isUpdate) {
            // isUpdate reloads both the cart and the rules. An id of 1 checks the select-all box
            // and sets ischeck; any other id clears both.
            if (isUpdate) {
                getRequset(0);
                getActRules();
            }
            if (id == 1) {
                checkall.setChecked(true);
                ischeck = true;
                LogUtils.LOGD("selelct", "s2");
            } else {
                checkall.setChecked(false);
                ischeck = false;
            }

        }
    };
    BasketFragmentAdapter.Updatevalue valuew = new BasketFragmentAdapter.Updatevalue() {

        @Override
        public void value(String value, String beizhu, String title) {
            LogUtils.LOGD("value", value + "");
            // value is kept only for checkout, and beizhu is what the total line displays. For
            // example, beizhu "12.5" shows as "￥12.5", and title is appended to the gifts label.
            values = value;
            totlevalue.setText("￥" + beizhu);
            tv_gift.setText(getResources().getString(R.string.gifts) + title);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.basket_layout, container, false);
        // Paired with the unregister in onDestroy; while registered, notifyAllActivity can reload
        // this fragment.
        ListenerManager.getInstance().registerListtener(this);
        tv_notice_content = getView(view, R.id.tv_notice_content);
        rl_notice = getView(view, R.id.rl_notice);
        rl_gift = getView(view, R.id.rl_gift);
        tv_gift = getView(view, R.id.tv_gift);
        listview = getView(view, R.id.listview);
        gridview = getView(view, R.id.gridview);
        edit = getView(view, R.id.edit);
        editlinearlayout = getView(view, R.id.edit_liearlayout);
        selectall = getView(view, R.id.select_all);
        checkall = getView(view, R.id.check_box);
        checklayout = getView(view, R.id.to_check);
        emptylayout = getView(view, R.id.empty);
        back = getView(view, R.id.back);
        // The back arrow is shown only when the host is BasketMainActivity.
        if (getActivity() instanceof BasketMainActivity) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
        value = getView(view, R.id.com_num);
        totlatitle = getView(view, R.id.title_all);
        totlevalue = getView(view, R.id.oldprice_tv);
        // The list is shown and the empty view hidden until the first response decides otherwise.
        emptylayout.setVisibility(View.GONE);
        checklayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.VISIBLE);
        more = getView(view, R.id.more);
        scroll = getView(view, R.id.scroll);

        popwindow = new MesgPopWindow(getActivity());
        popwindow.setMessage(this);
        popwindow.setShare(this);
        popwindow.setSearch(this);
        // The views are all bound above because the listeners and the request callbacks write to
        // them. The requests are started in initData, and the handler is created after them.
        initListener();
        initData();
        update();

        return view;
    }

    /**
     * initlize data of activity
     */
    protected void initData() {
        // The adapter gets the three callback objects, which feed deletions, selection changes and
        // totals back into this fragment.
        basketFragmentAdapter = new BasketFragmentAdapter(getActivity(),
                editselect, select, valuew);
        listview.setAdapter(basketFragmentAdapter);
        adapter = new BuyAdAdapter(getActivity());
        gridview.setAdapter(adapter);
        getRequset(0);
        getActRules();
    }

    private void update() {
        // A no-argument Handler binds to the Looper of the creating thread, here the one running
        // onCreateView.
        mhandle = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // This is the same code the back button sends to BasketMainActivity.mhandle;
                    // here it triggers a cart and rules reload.
                    case 13106:
                        getRequset(0);
                        getActRules();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 满折规则
     */
    private void getActRules() {
        BasketBiz.getInstance().getActRules(getActivity(),
                new OnHttpRequestListener<ActRulesData>() {

                    @Override
                    public void onResult(int status, String Message,
                                         ActRulesData bean) {
                        // The notice and gift views are shown only when the response has Data;
                        // otherwise all four are hidden.
                        if (bean != null && bean.Data != null) {
                            tv_notice_content.setText(bean.Data.Title);
                            rules = bean.Data.Rules;
                            tv_notice_content.setVisibility(View.VISIBLE);
                            tv_gift.setVisibility(View.VISIBLE);
                            rl_notice.setVisibility(View.VISIBLE);
                            rl_gift.setVisibility(View.VISIBLE);
                        } else {
                            tv_notice_content.setVisibility(View.GONE);
                            tv_gift.setVisibility(View.GONE);
                            rl_notice.setVisibility(View.GONE);
                            rl_gift.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void getRequset(int m) {
        BasketBiz.getInstance().getCarList(getActivity(),
                MyApplication.userBean.CusNo,
                new OnHttpRequestListener<AdRootData>() {

                    @Override
                    public void onResult(int status, String Message,
                                         AdRootData bean) {
                        // Runs first on every response, success or failure, so the loading
                        // indicator and the pull-to-refresh animation always stop.
                        dismissLoading();
                        scroll.onRefreshComplete();
                        if (bean != null && bean.Data != null) {
                            LogUtils.LOGD("basket", "basket");
                            ADList = bean.Data.ADList;

                            CartList = bean.Data.CartList;

                            adapter.setAdpater(ADList);
                            basketFragmentAdapter.setDada(CartList);
                            // Counts top-level CartList entries, not the products inside each
                            // entry's ProductList; three entries show "(3)".
                            totlatitle.setText("(" + CartList.size() + ")");
                            emptylayout.setVisibility(View.GONE);
                            checklayout.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.VISIBLE);
                            edit.setText(getActivity().getResources().getString(
                                    R.string.edit_state));
                            // Every successful reload leaves edit mode in the adapter and clears
                            // the selection, so a reload starts with nothing selected.
                            basketFragmentAdapter.setIsEdit(false, 0);
                            checkall.setChecked(false);
                            selectedAll(false);
                            // An empty cart from a successful response ends in the same empty
                            // state as a failed one.
                            if (CartList.size() <= 0) {
                                emptylayout.setVisibility(View.VISIBLE);
                                checklayout.setVisibility(View.GONE);
                                listview.setVisibility(View.GONE);
                                totlevalue.setText("￥0");
                                totlatitle.setText("(0)");
                            }

                        } else {
                            LogUtils.LOGD("basket", "fail");
                            emptylayout.setVisibility(View.VISIBLE);
                            checklayout.setVisibility(View.GONE);
                            listview.setVisibility(View.GONE);
                            totlevalue.setText("￥0");
                            totlatitle.setText("(0)");
                        }
                        // Set after either branch, which enables pull-to-refresh from the first
                        // response on.
                        isComplate = true;
                    }
                });

    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow does not finish anything itself; it only sends 13106 to the host
                // activity's handler when that handler exists.
                Message m = new Message();
                m.what = 13106;
                if (BasketMainActivity.mhandle != null) {
                    BasketMainActivity.mhandle.sendMessage(m);
                }
            }
        });
        editlinearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Edit mode can only be toggled while the cart has items. The adapter gets mode 1
                // when entering edit mode and 0 when leaving it.
                if (CartList != null && CartList.size() > 0) {
                    isedit = !isedit;
                    if (isedit) {
                        edit.setText(getActivity().getResources().getString(
                                R.string.edit_complet));
                        basketFragmentAdapter.setIsEdit(isedit, 1);
                    } else {
                        edit.setText(getActivity().getResources().getString(
                                R.string.edit_state));
                        basketFragmentAdapter.setIsEdit(isedit, 0);
                    }
                }

            }
        });
        selectall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CartList != null && CartList.size() > 0) {
                    // re-evaluate stock for the current cart on every click
                    is_have_sell_all = true;
                    // Every product in every cart entry is scanned with no early exit. With stocks
                    // {5, 0} in one entry and {2} in another, the 0 blocks select-all and a toast
                    // is shown instead.
                    for (int i = 0; i < CartList.size(); i++) {
                        for (int j = 0; j < CartList.get(i).ProductList.size(); j++) {
                            if (CartList.get(i).ProductList.get(j).Stock == 0) {
                                is_have_sell_all = false;
                            }
                        }
                    }
                    // The select-all state is flipped and pushed to the checkbox and the adapter,
                    // and the list is scrolled back to its top.
                    if (is_have_sell_all) {
                        ischeck = !ischeck;
                        checkall.setChecked(ischeck);
                        selectedAll(ischeck);
                        listview.setSelection(0);
                    } else {
                        ToastUtils.showToast(getActivity(),
                                R.string.no_select_all);
                    }

                }

            }
        });
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing before showing lets repeated taps reopen the menu instead of stacking
                // it.
                if (popwindow != null) {
                    popwindow.dismiss();
                }
                popwindow.showPopupWindow(more);

            }
        });
        value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checkout runs only after the login check passes and the cart and the adapter's
                // selects are both non-empty; otherwise a no-selection toast is shown.
                if (MyApplication.checkLogin(getActivity())) {
                    if (CartList != null && CartList.size() > 0) {
                        if (basketFragmentAdapter.selects != null&&!basketFragmentAdapter.selects.isEmpty()) {
                            Intent intent = new Intent(getActivity(),
                                    BuyActivity.class);
                            intent.setAction(BuyActivity.BUY_ACTION);
                            intent.putExtra("buy", basketFragmentAdapter.selects);
                            // The parsed total comes from the last Updatevalue callback; for
                            // example, "25.80" is sent as 25.8.
                            intent.putExtra("value", Double.parseDouble(values));
                            getActivity().startActivity(intent);
                        } else {
                            ToastUtils.showToast(getActivity(),
                                    R.string.no_select_shoping);
                        }

                    } else {
                        ToastUtils.showToast(getActivity(),
                                R.string.no_select_shoping);
                    }
                }

            }
        });
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (isComplate) {
                    getRequset(0);
                    getActRules();
                } else {
                    scroll.onRefreshComplete();
                }
            }
        });
    }

    /**
     * if click select all that to select all item in or not
     *
     * @param flag
     */
    private void selectedAll(boolean flag) {
        // Selection state lives in the adapter; this only forwards the flag.
        basketFragmentAdapter.setSelectedAll(flag);
    }

    @Override
    public void doShare() {
        // Sharing only closes the menu and starts nothing.
        if (popwindow != null) {
            popwindow.dismiss();
        }

    }

    @Override
    public void doSearch() {
        if (popwindow != null) {
            popwindow.dismiss();
        }
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);

    }

    @Override
    public void doGetMessage() {
        if (popwindow != null) {
            popwindow.dismiss();
        }
        Intent intent = new Intent(getActivity(), InfoListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ListenerManager from calling notifyAllActivity on this fragment after it is
        // destroyed.
        ListenerManager.getInstance().unregisterListtener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads the cart and rules; hiding the fragment does nothing.
        if (!hidden) {
            getRequset(0);
            getActRules();
        }
    }

    @Override
    public void notifyAllActivity() {
        // Called through ListenerManager; it runs the same reload pair as a pull-to-refresh, but
        // without the isComplate check.
        getRequset(0);
        getActRules();
    }

}
