/*
 * Binds VoucherBean entries into not_user_voucher_adapter rows, one voucher per row. The price,
 * title, end date, limit and ticket type are filled in the same way as in the other voucher lists.
 * The badge image is chosen from Type. A null list yields no rows, and each position must be below
 * getCount because it indexes list directly.
 */
package com.android.umktshop.activity.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.model.VoucherBean;

import java.util.List;

public class NotUserVouvherAdapter extends MyBaseAdapter {

	public NotUserVouvherAdapter(Context context) {
		super(context);
	}

	public List<VoucherBean> list=null;
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}



	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is kept and every field below is written over, so no data is left from an
		// earlier voucher.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.not_user_voucher_adapter, null);	 
		}
		TextView tv_price=getView(convertView, R.id.tv_price);
		TextView tv_title=getView(convertView, R.id.tv_title);
		TextView tv_time=getView(convertView, R.id.tv_time);
		TextView tv_limit=getView(convertView, R.id.tv_limit);
		ImageView image_vouvcher=getView(convertView, R.id.image_vouvcher);
		TextView tv_ticket_type=getView(convertView,R.id.tv_ticket_type);

		VoucherBean bean = list.get(position);
		tv_ticket_type.setText(bean.TicketType);
		// The amount gets the 元 suffix, so 30 shows as "30元".
		tv_price.setText(bean.Amount + "元");
		tv_title.setText(bean.Title);
		// The end date is placed after the use_data label text.
		tv_time.setText(context.getString(R.string.use_data )+ bean.EndTime);
		tv_limit.setText(bean.Limit);
		// Type 0 gives man_vouvher; every other value gives sing_vouvher.
		if (bean.Type==0) {
			image_vouvcher.setImageResource(R.drawable.man_vouvher);
		}else {
			image_vouvcher.setImageResource(R.drawable.sing_vouvher);
		}
		return convertView;
	}
}
