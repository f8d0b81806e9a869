/*
 * Shows point records from mlist, one IntegralBean per integral_item row. When mlist is null or
 * empty, the adapter still reports one row, and getView shows it as a placeholder with its line
 * view hidden.
 */
package com.android.umktshop.activity.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.model.IntegralBean;

import java.util.ArrayList;

/********************************************************
 *
 * 类描述： 积分Adapter
 *
 ********************************************************
 */
public class IntegralAdapter extends MyBaseAdapter {

	public ArrayList<IntegralBean> mlist;

	public IntegralAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// A null or empty list gives 1, and three records give 3, so the list is never blank.
		return mlist != null && !mlist.isEmpty() ? mlist.size() : 1;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.integral_item, null);
		}
		View line = getViewFromHolder(convertView, R.id.line);
		// For the placeholder row no bean is read, so position 0 is never looked up in an empty
		// list.
		if (mlist == null || mlist.isEmpty()) {
			line.setVisibility(View.GONE);
		} else {
			// The line is shown again here because a recycled placeholder row may have hidden it.
			line.setVisibility(View.VISIBLE);
			IntegralBean bean = mlist.get(postion);
			TextView integral_time_tv = getViewFromHolder(
					convertView, R.id.integral_time_tv);
			TextView integral_good_tv = getViewFromHolder(
					convertView, R.id.integral_good_tv);
			TextView integral_num_tv = getViewFromHolder(
					convertView, R.id.integral_num_tv);

			integral_time_tv.setText(bean.CreateTime);
			integral_good_tv.setText(bean.Memo);
			integral_num_tv.setText(bean.Point);
		}
		return convertView;
	}
}
