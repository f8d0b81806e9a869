/*
 * Builds voucher_dailog_adapter rows from a VoucherBean list, showing the amount, the title and
 * the validity period of each voucher. A null list gives zero rows.
 */
package com.android.umktshop.activity.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.model.VoucherBean;

import java.util.List;

/**
 * 
 *         优惠券dailog
 */
public class MyVoucherAdapter extends MyBaseAdapter {

	public MyVoucherAdapter(Context context) {
		super(context);
	}

	public List<VoucherBean> list = null;

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.voucher_dailog_adapter, null);

		}
		TextView tv_price=getView(convertView, R.id.tv_price);
		TextView tv_title=getView(convertView, R.id.tv_title);
		TextView tv_time=getView(convertView, R.id.tv_time);
		TextView view=getView(convertView, R.id.tv_get_voucher);
		// The amount gets a ￥ prefix, so 20 shows as "￥20".
		tv_price.setText("￥"+list.get(position).Amount);
		tv_title.setText(list.get(position).Title);
		// The period is the fixed 使用日期 label, then BeginTime and EndTime joined by a hyphen.
		tv_time.setText("使用日期"+list.get(position).BeginTime+"-"+list.get(position).EndTime);
		return convertView;
	}

}
