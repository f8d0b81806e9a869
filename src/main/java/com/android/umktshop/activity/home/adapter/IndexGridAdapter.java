/*
 * Fills a grid of class icons, each with a title and an image that is loaded only when its URL
 * ends in jpg or png. setAdpater stores the list and refreshes the grid.
 */
package com.android.umktshop.activity.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.model.ClassIcons;

import java.util.List;

public class IndexGridAdapter extends MyBaseAdapter {

	private List<ClassIcons> gridList;

	public IndexGridAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		if (gridList != null && gridList.size() > 0) {
			return gridList.size();
		} else {
			return 0;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_grid_adapter, null);
		}
		ImageView imageview = getViewFromHolder(convertView,R.id.imageview);
		TextView text = getViewFromHolder(convertView, R.id.text);	
		
		if (gridList != null && gridList.size() > 0) {
			// ShowData is read without a check, so every ClassIcons entry needs one.
			String title = gridList.get(position).ShowData.Title;
			if (!TextUtils.isEmpty(title)) {
				text.setText(title);
			}

			String iconurl = gridList.get(position).ShowData.ImgUrl;
			if (!TextUtils.isEmpty(iconurl)) {
				// Takes the last three characters, so "x/a.png" gives "png" and "x/a.jpeg" gives
				// "peg", which is skipped; the match is case-sensitive, and a URL shorter than
				// three characters makes substring throw.
				String type = iconurl.substring(iconurl.length() - 3,iconurl.length());
				if (type.equals("jpg") || type.equals("png")) {// 只加载jpg和png图片
					imageLoader.displayImage(iconurl,imageview, options);
				}
			}

		}
		return convertView;
	}

	
	public void setAdpater(List<ClassIcons> gridList) {
		this.gridList = gridList;
		notifyDataSetChanged();
	}
}
