/*
 * Shows a vertical list of category names with one highlighted row. The pos field marks the
 * selected position and is changed through setPosition. getView gives that row a white background,
 * a red marker and red text, and gives every other row a dark gray background with black text.
 * Since pos starts at 0, the first row is highlighted until setPosition is called.
 */
package com.android.umktshop.activity.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.model.ShopData;

import java.util.List;

public class selectTypeAdapter extends MyBaseAdapter {
	private List<ShopData> list;
	private Context mContext;
	/**
	 * Selected row index; it stays 0 until setPosition is called, and a value outside the list
	 * highlights no row.
	 */
	private int pos;

	public selectTypeAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.red_select, null);
		}
		RelativeLayout select = getViewFromHolder(view, R.id.select);
		ImageView marker = getViewFromHolder(view, R.id.red);
		TextView title = getViewFromHolder(view, R.id.title);
		marker.setVisibility(View.GONE);
		title.setTextColor(mContext.getResources().getColor(R.color.black_2));

		if (list != null && list.size() > 0) {
			String name = list.get(position).Name;
			// A null or empty name becomes a single space so the title is never blank text.
			if (TextUtils.isEmpty(name)) {
				name = " ";
			}
			title.setText(name);
		}

		// 高亮当前选中的条目
		if (pos == position) {
			select.setBackgroundColor(mContext.getResources().getColor(R.color.whilte));
			marker.setVisibility(View.VISIBLE);
			title.setTextColor(mContext.getResources().getColor(R.color.red_4));
		} else {
			select.setBackgroundColor(mContext.getResources().getColor(R.color.gray_dark));
			marker.setVisibility(View.GONE);
			title.setTextColor(mContext.getResources().getColor(R.color.black_2));
		}

		return view;
	}

	public void setPosition(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

	public void setAdapter(List<ShopData> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
