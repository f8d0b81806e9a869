package com.android.umktshop.activity.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.devlib.base.MyBaseAdapter;

/**
 * Tracking lines of one package (MyOrderExpressFragment). The fragment passes it no lines yet, so
 * the list is empty.
 */
public class OrderExpressLineAdapter extends MyBaseAdapter {

	public OrderExpressLineAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
