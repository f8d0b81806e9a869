/*
 * Lists vouchers the user can claim and lets each row claim its voucher from the server. getView
 * binds the amount, title, limit, end date and voucher type of the row's ReceiveVoucherBean, and
 * shows "已领取" or "点击领取" from its IsReceived flag. Tapping claim sends the voucher's TicketRuleID
 * through MeBiz. When the reply carries a message, a failure code opens the "already have it"
 * dialog and success marks the row and bean as claimed before opening the success dialog.
 */
package com.android.umktshop.activity.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.activity.me.model.ReceiveVoucherBean;
import com.android.umktshop.model.Urls;
import com.android.umktshop.view.commonview.PrivateDialog;

import java.util.List;

public class VoucherDialogAdapter extends MyBaseAdapter {

	/**
	 * Set directly by the caller; null gives no rows.
	 */
	public List<ReceiveVoucherBean> list = null;

	public VoucherDialogAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view; every text below is rewritten
		// on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.voucher_dailog_adapter, null);
		}

		TextView tv_price = getView(convertView, R.id.tv_price);
		TextView tv_title = getView(convertView, R.id.tv_title);
		TextView tv_time = getView(convertView, R.id.tv_time);
		TextView tv_limit = getView(convertView, R.id.tv_limit);
		final TextView tv_get_voucher = getView(convertView,
				R.id.tv_get_voucher);
		TextView tv_ticket_type = getView(convertView,
				R.id.tv_ticket_type);
		final TextView tv_bg = getView(convertView, R.id.tv_bg);

		final ReceiveVoucherBean bean = list.get(position);
		// 50 of 255 makes the background mostly transparent.
		tv_bg.getBackground().setAlpha(50);
		tv_price.setText(bean.Amount + "元");
		tv_title.setText(bean.Title);
		tv_limit.setText(bean.Limit);
		tv_time.setText(context.getString(R.string.use_data) + bean.EndTime);
		// Adding "" turns the value into a String, so setText takes it as text rather than as a
		// resource id.
		tv_ticket_type.setText(bean.TicketType + "");

		// IsReceived 1 means claimed; any other value shows the claim prompt.
		if (bean.IsReceived == 1) { // 已经领取
			tv_get_voucher.setText("已领取");
			tv_bg.setText("已领取");
		} else {
			tv_get_voucher.setText("点击领取");
			tv_bg.setText("点击领取");
		}

		// The request is sent even for a claimed voucher; the server's reply code decides which
		// dialog appears.
		tv_get_voucher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 领取优惠券
				MeBiz.getInstance().obtianReceiveVoucher(context, bean.TicketRuleID, new OnHttpRequestListener<BaseBean>() {
					@Override
					public void onResult(int code, String msg,
							BaseBean result) {
						// Nothing happens when the reply message is empty.
						if(!TextUtils.isEmpty(msg)){
							// Refused (as when already claimed): show the "already have it"
							// dialog and leave the labels as they are.
							if (code != Urls.REQUEST_SUCCESS_CODE) {
								final PrivateDialog dialog = new PrivateDialog(context, R.layout.hava_get_dialog);
								dialog.builderConfirmListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (dialog != null) {
											dialog.getDialog().dismiss();
										}
									}
								});
								dialog.getDialog().show();
							} else {
								// Claimed: mark the row and its voucher as claimed, so the row
								// shows it when bound again, then show the success dialog.
								tv_get_voucher.setText("已领取");
								tv_bg.setText("已领取");
								bean.IsReceived = 1;
								final PrivateDialog dialog = new PrivateDialog(context, R.layout.get_dialog);
								dialog.builderConfirmListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (dialog != null) {
											dialog.getDialog().dismiss();
										}
									}
								});
								dialog.getDialog().show();
							}
						}
						
					}
				});
			}
		});

		return convertView;
	}

}
