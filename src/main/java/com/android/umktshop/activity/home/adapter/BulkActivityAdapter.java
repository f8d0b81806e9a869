/*
 * Binds group-buy entries to rows showing a product photo, a rotated label built from the entry's
 * id, the group price, the struck-through market price, the number of people needed, and a
 * status-specific section. setData replaces the whole list and refreshes the view, and getCount
 * treats a null list as empty. TStatus selects one of four presentations (not started, in
 * progress, succeeded, full), switching between the text/logo detail block and a badge image.
 */
package com.android.umktshop.activity.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.model.BultBean;
import com.android.umktshop.view.commonview.RotateTextView;

import java.util.List;

public class BulkActivityAdapter extends MyBaseAdapter {

	private List<BultBean> list;

	public BulkActivityAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}


	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as-is; a new row is inflated only when none is handed in.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bulk_activity_adapter_item, null);
		}
		BultBean bean = list.get(position);
		RotateTextView tv_bulk = getView(convertView, R.id.tv_bulk);
		ImageView image_phone = getView(convertView, R.id.image_phone);
		ImageView photo = getView(convertView, R.id.photo);
		TextView tv_name = getView(convertView, R.id.tv_name);
		TextView nowprice_tv = getView(convertView, R.id.nowprice_tv);
		TextView oldprice_tv = getView(convertView, R.id.oldprice_tv);
		TextView tv_people_count = getView(convertView, R.id.tv_people_count);
		TextView tv_join_count = getView(convertView, R.id.tv_join_count);
		TextView tv_logo = getView(convertView, R.id.tv_logo);
		LinearLayout ll_detail = getView(convertView, R.id.ll_detail);
		imageLoader.displayImage(bean.ImgUrl, photo, options);
		tv_bulk.setDegrees(315);
		// The label is the "every" string, then the entry's id, then the "tuan" string, joined
		// with no separators.
		tv_bulk.setText(context.getString(R.string.every) +bean.id +context.getString(R.string.tuan));
		tv_name.setText(bean.Name);
		nowprice_tv.setText("￥" + bean.GroupPrice);
		oldprice_tv.setText("￥" + bean.MarketPrice);
		// NeedNum is followed directly by the "cloud" string.
		tv_people_count.setText(bean.NeedNum + context.getString(R.string.cloud));
		Utils.addDelLine(oldprice_tv);
		// Appending "" turns TStatus into text whatever its declared type, so a value of 1 matches
		// "1". Statuses 0 and 1 show the detail block and hide the badge image.
		if ("0".equals(bean.TStatus + "")) {//未开始
			tv_join_count.setText(R.string.not_start);
			tv_logo.setText(R.string.stay_tuned);
			tv_logo.setTextColor(Color.rgb(231, 44, 29));
			tv_logo.setBackgroundResource(R.drawable.bg_corcle_gray1);
			ll_detail.setVisibility(View.VISIBLE);
			image_phone.setVisibility(View.GONE);
		} else if ("1".equals(bean.TStatus + "")) {//进行中
			tv_join_count.setText(context.getString(R.string.have)+ bean.JoinNum + context.getString(R.string.have_cloud));
			tv_logo.setText(R.string.power_tuxedo);
			tv_logo.setTextColor(Color.WHITE);
			tv_logo.setBackgroundResource(R.drawable.bg_corcle_red1);
			ll_detail.setVisibility(View.VISIBLE);
			image_phone.setVisibility(View.GONE);
		} else if ("2".equals(bean.TStatus + "")) {//已成功
			tv_join_count.setText(context.getString(R.string.group_full));
			tv_logo.setText(R.string.rob_now);
			tv_logo.setTextColor(Color.WHITE);
			tv_logo.setBackgroundResource(R.drawable.bg_corcle_red1);
			ll_detail.setVisibility(View.GONE);
			image_phone.setVisibility(View.VISIBLE);
			image_phone.setImageResource(R.drawable.add_group_success);
		} else if ("3".equals(bean.TStatus + "")) {//团满
			ll_detail.setVisibility(View.GONE);
			image_phone.setVisibility(View.VISIBLE);
			image_phone.setImageResource(R.drawable.group_full);
		}
		return convertView;
	}
	/**
	 * Replaces the list reference rather than copying it, then asks the view to redraw.
	 */
	public void setData(List<BultBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
