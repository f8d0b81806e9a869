/*
 * Shows a pull-to-refresh list of the signed-in customer's orders in state PAYED, fetched ten at a
 * time through OrderBiz.obtainOrderList. onCreateView inflates the layout, binds the list and
 * adapter, wires the refresh listener and loads page 0; each later pull calls initData with the
 * pull mode's string. A pull-down resets to page 0 and replaces the rows, while a mode equal to
 * PULL_TO_LOADMORE advances pageNo and appends. The isComplate flag is cleared when a request
 * starts and set in its callback, so pulls made during a pending request only close the refresh
 * indicator.
 */
package com.android.umktshop.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.activity.order.adapter.AfterSaleConsultAdapter;
import com.android.umktshop.activity.order.model.DataBean;
import com.android.umktshop.activity.order.model.OrderBean;
import com.android.umktshop.activity.order.model.OrderBiz;
import com.android.umktshop.activity.order.model.OrderRequest;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.PullToRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleConsultFragment extends BaseFragment implements PullToRefreshListener{
    private View view;
    private PullToRefreshListView listView;
    private TextView empty_tv;

    private AfterSaleConsultAdapter adapter;

    private UserBean userBean;// 登录的用户信息
    /**
     * Rows handed to the adapter; after each load the adapter's list field holds this same
     * reference.
     */
    private List<DataBean> list;
    /**
     * The page most recently returned; once a callback has run it is never null, since missing
     * data becomes an empty list.
     */
    private List<DataBean> dataBean;

    private OrderRequest orderRequest;

    //判断获取数据是否完成
    private boolean isComplate;
    //每页请求的条数
    private int Take = 10;
    //请求页数
    private int pageNo = 0;
    private String OrderNo = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_after_sale_consult, container, false);
        initView();
        initListener();
        initData(null);

        return view;
    }

    private void initView(){
        empty_tv = getView(view,R.id.empty_tv);

        listView = getView(view,R.id.after_sale_listview);

        adapter = new AfterSaleConsultAdapter(getActivity());
        listView.setAdapter(adapter);
    }
    /**
     * A null refreshMode (the first load) or any mode other than PULL_TO_LOADMORE counts as a
     * fresh load from page 0.
     */
    private void initData(final String refreshMode){
        if (PULL_TO_LOADMORE.equals(refreshMode)){
            pageNo++;
        }else{
            pageNo = 0;
        }
        isComplate = false;
        userBean = MyApplication.userBean;

        // With no signed-in user or an empty CusNo, no request is sent and isComplate stays false,
        // so every later pull only ends the refresh animation.
        if (userBean != null && !TextUtils.isEmpty(userBean.CusNo)) {
            orderRequest = new OrderRequest();
            // CusNo must hold a decimal integer, because parseInt throws otherwise.
            orderRequest.setCusNo(Integer.parseInt(userBean.CusNo));
            orderRequest.setOrderNo("");
            orderRequest.setOrderState("PAYED");
            // The offset is pageNo times 10: pageNo 2 skips 20 rows and, with Take 10, asks for
            // rows 21 to 30.
            orderRequest.setSkip(pageNo*10);
            orderRequest.setTake(Take);
            OrderBiz.getInstance().obtainOrderList(getActivity(), orderRequest, new OnHttpRequestListener<OrderBean>() {
                @Override
                public void onResult(int status, String text, OrderBean bean) {
                    dismissLoading();
                    listView.onRefreshComplete();

                    // A null reply and an empty Data list both yield an empty page.
                    if (bean != null)
                    { if (bean.getData() != null && bean.getData().size() > 0) {
                        dataBean = bean.getData();
                        Log.d("AfterSaleConsultFragment",dataBean.toString());
                    } else {
                        dataBean = new ArrayList<DataBean>();
                        dataBean.clear();
                    }
                    }else {
                        dataBean = new ArrayList<DataBean>();
                        dataBean.clear();
                    }


                    // 加载更多
                    if (PULL_TO_LOADMORE.equals(refreshMode)) {
                        // On load-more, an empty page leaves the list as it was, although pageNo
                        // has already advanced.
                        if (dataBean != null && !dataBean.isEmpty()) {
                            if (list == null) {
                                list = new ArrayList<DataBean>();
                            }
                            list.addAll(dataBean);
                        }
                    } else {
                        // A fresh load replaces the rows outright, so an empty reply clears the
                        // list and shows empty_tv.
                        list = dataBean;
                    }

                    adapter.list = list;
                    adapter.notifyDataSetChanged();
                    isComplate = true;
                    empty_tv.setVisibility((list == null || list.isEmpty()) ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    private void initListener(){
        // BOTH enables pull-down and pull-up; the mode reported in onRefresh decides between
        // replacing and appending.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull is ignored while a request is pending or was never sent, and
                // onRefreshComplete stops the spinner.
                if (isComplate) {
                    initData(refreshView.getCurrentMode().toString());
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

}
