/*
 * Shows a single row holding a grid and gives that grid a new PhotoTypeAdapter each time the row
 * is bound. Because getCount returns 1, only position 0 and therefore view type 0 are ever used.
 */
package com.android.umktshop.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.util.LogUtils;

public class TypeItemAdapter extends MyBaseAdapter {
	private Context context;

	public TypeItemAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// With a count of 1, this only returns 0, which matches the single type declared by
		// getViewTypeCount.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if (view == null) {
			switch (viewType) {
			case 0:
				view = inflater.inflate(R.layout.type_seaamoy_small_gridview, null);
				LogUtils.LOGD("jjj", "jjj");
				break;
			default:
				break;
			}
		}
		// Runs on every bind, including recycled views, so the grid gets a new, empty
		// PhotoTypeAdapter each time.
		initData(viewType, view);
		return view;
	}

	private void initData(int viewType, View view) {
		switch (viewType) {
		case 0:
			GridView seaamoy_gridview = getViewFromHolder(view, R.id.seaamoy_gridview);
			PhotoTypeAdapter adapter = new PhotoTypeAdapter(context);
			seaamoy_gridview.setAdapter(adapter);
			break;
		default:
			break;
		}
	}
}
