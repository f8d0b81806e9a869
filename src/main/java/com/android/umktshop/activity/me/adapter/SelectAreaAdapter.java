/*
 * Lists area names from AddressBean entries in selectarea_item rows and highlights the row whose
 * position equals selectIndex. The owner sets selectIndex to mark a choice.
 */
package com.android.umktshop.activity.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.model.AddressBean;

import java.util.ArrayList;

public class SelectAreaAdapter extends MyBaseAdapter {

	public ArrayList<AddressBean> list;

	public SelectAreaAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.selectarea_item, null);
		}

		TextView area_tv = getViewFromHolder(convertView,
				R.id.area_tv);

		AddressBean bean = list.get(postion);
		area_tv.setText(bean.Name);
		// With selectIndex 2, row 2 gets red_4 text on a top_bar_color background, and every other
		// row gets black_2 text on white.
		area_tv.setTextColor(context.getResources().getColor(
				selectIndex == postion ? R.color.red_4 : R.color.black_2));
		area_tv.setBackgroundColor(selectIndex == postion ? context
				.getResources().getColor(R.color.top_bar_color) : Color.WHITE);
		return convertView;
	}

	/**
	 * -1 matches no position, because positions start at 0, so no row is highlighted until an
	 * index is set.
	 */
	public int selectIndex = -1;
}
