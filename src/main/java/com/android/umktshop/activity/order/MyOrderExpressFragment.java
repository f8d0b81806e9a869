/*
 * Shows one package's tracking lines in a ListView backed by OrderExpressLineAdapter, which is
 * built from the host activity alone; the arg title set by the pager is not read here.
 */
package com.android.umktshop.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.devlib.base.BaseFragment;
import com.android.umktshop.R;
import com.android.umktshop.activity.order.adapter.OrderExpressLineAdapter;

public class MyOrderExpressFragment extends BaseFragment {
    private View view;
    private ListView listView;
    private OrderExpressLineAdapter expressLineAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_order_express, container, false);
        // initData runs before initView, so it must not use listView yet.
        initData();
        initView();

        return view;
    }

    private void initData() {

    }

    private void initView() {
        listView = getView(view,R.id.express_listview);
        expressLineAdapter =new OrderExpressLineAdapter(getActivity());
        listView.setAdapter(expressLineAdapter);

    }
}
