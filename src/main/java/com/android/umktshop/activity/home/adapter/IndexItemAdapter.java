/*
 * Shows up to six products from the list given to setAdpater, each row with an image, a title and
 * a price, and turns the sixth row into a "more" panel. getCount caps the row count at six, so
 * getView never asks for an index above 5, however long the list is.
 */
package com.android.umktshop.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.model.ProductShowData;

import java.util.List;

public class IndexItemAdapter extends MyBaseAdapter {
	private List<ProductShowData> list;

	public IndexItemAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// 最多显示六个条目
		return list != null && list.size() > 0 ? list.size() > 6 ? 6 : list.size() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.index_item_adapter, null);
		}
		ImageView image_phone = getViewFromHolder(convertView, R.id.image_phone);
		TextView tv_title = getViewFromHolder(convertView, R.id.tv_title);
		TextView tv_price = getViewFromHolder(convertView, R.id.tv_price);
		RelativeLayout rl_more = getViewFromHolder(convertView, R.id.rl_more);
		// Every field comes from the item's ShowData, and the price is shown after a ￥ sign.
		imageLoader.displayImage(list.get(position).ShowData.ImgUrl, image_phone, options);
		tv_title.setText(list.get(position).ShowData.Title);
		tv_price.setText("￥" + list.get(position).ShowData.Price);
		// 如果是第六个条目就显示更多信息的界面
		if (position == 5) {
			image_phone.setVisibility(View.GONE);
			tv_title.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
			rl_more.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Keeps the caller's list reference as it is and redraws, so getCount and getView read the new
	 * list.
	 */
	public void setAdpater(List<ProductShowData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
