/*
 * Shows a pull-to-refresh list of vouchers that MeBiz fetches ten per page with a status argument
 * of "3", drawn by ExpiredVouvherAdapter. The first page loads when the view is created, and each
 * later pull calls initData with the pull mode's name. The refresh listener and the result
 * callback share pageNo, list_date and isComplate, so a new pull is ignored while a request is
 * still pending. After each response the adapter is pointed at the current list, and the empty
 * text is shown when that list is null or empty.
 */
package com.android.umktshop.activity.me.voucher;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.adapter.ExpiredVouvherAdapter;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.activity.me.model.VoucherBean;
import com.android.umktshop.model.PullToRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description :已失效优惠券
 */
public class MyVoucherFragment extends BaseFragment implements PullToRefreshListener {

    private Context context;
    private TextView empty_tv;

    private PullToRefreshListView order_list;

    private ExpiredVouvherAdapter adapter;
    private List<VoucherBean> list_date;
    /**
     * One-based page number sent to the server: 1 after a refresh, one higher after each
     * load-more.
     */
    private int pageNo = 1;// 加载的页数

    /**
     * Cleared when a request starts and set again in its callback, whatever the result; it blocks
     * overlapping requests.
     */
    private boolean isComplate;// 加载是否完成

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_voucher, container, false);
        initView(view);
        initListener();
        initData(null);
        return view;
    }

    private void initView(View view) {
        empty_tv = getView(view, R.id.empty_tv);
        order_list = getView(view, R.id.order_list);
        adapter = new ExpiredVouvherAdapter(getActivity());
        order_list.setAdapter(adapter);
    }

    private void initListener() {
        // Pulling from the top refreshes and pulling from the bottom loads more; both directions
        // go through the one listener below.
        order_list.setMode(PullToRefreshBase.Mode.BOTH);
        order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a request is pending the pull is only closed, since leaving it open would
                // keep the indicator spinning.
                if (isComplate) {
                    MyVoucherFragment.this.initData(refreshView.getCurrentMode().toString());
                } else {
                    order_list.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 获取优惠券列表
     * @param refreshMode
     */
    private void initData(final String refreshMode) {
        // Any mode other than load-more, including the null of the first load, starts again at
        // page 1; e.g. pageNo 2 becomes 3 on load-more but 1 on refresh.
        if (PULL_TO_LOADMORE.equals(refreshMode)) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        isComplate = false;
        MeBiz.getInstance().obtianVoucherList(getActivity(), String.valueOf(pageNo), "10",
                "3", new OnHttpRequestListListener<VoucherBean>() {

                    @Override
                    public void onResult(int status, String text, ArrayList<VoucherBean> list) {
                        dismissLoading();
                        order_list.onRefreshComplete();
                        // Load-more adds the returned page to the end of the shown list; a refresh
                        // or first load replaces it, even with null.
                        if (PULL_TO_LOADMORE.equals(refreshMode)) {
                            if (list != null && !list.isEmpty()) {
                                if (list_date == null) {
                                    list_date = new ArrayList<VoucherBean>();
                                }
                                list_date.addAll(list);
                            } else if (list == null) {
                                // A failed load-more asks for the same page again on the next pull.
                                pageNo--;
                            }
                        } else {
                            list_date = list;
                        }
                        // The adapter shares this list reference, and notifyDataSetChanged redraws
                        // the rows from it.
                        adapter.list = list_date;
                        adapter.notifyDataSetChanged();

                        isComplate = true;

                        // 判断是否有数据
                        if (list_date == null || list_date.isEmpty()) {
                            empty_tv.setVisibility(View.VISIBLE);
                        } else {
                            empty_tv.setVisibility(View.GONE);
                        }
                    }
                });

    }
}
