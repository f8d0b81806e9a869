/*
 * Fills a grid of category tiles from a ShopTailClasses list, each tile with a name and an image.
 * A tile whose image URL is empty or does not end in "jpg" or "png" hides the main image and shows
 * the second image view instead. On each bind, both image views are sized to one eighth of
 * MyApplication.height.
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
import com.android.umktshop.activity.home.model.ShopTailClasses;
import com.android.umktshop.application.MyApplication;

import java.util.List;

/**
 * 
 * ClassName: PhotoTypeAdapter <br>
 * Description: 分类的适配器 <br>
 */
public class PhotoTypeAdapter extends MyBaseAdapter {

	// 数据
	private List<ShopTailClasses> TailClasses;

	public PhotoTypeAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return TailClasses != null && TailClasses.size() > 0 ? TailClasses.size() : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.photoitem_item, null);
		}
		ImageView imageview = getViewFromHolder(view, R.id.imageview);
		ImageView imageview1 = getViewFromHolder(view, R.id.imageview1);
		// Visibility is reset on each bind so a recycled tile starts with the main image showing.
		imageview1.setVisibility(View.GONE);
		imageview.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = imageview.getLayoutParams();
		// Integer division: a height of 1600 gives 200, and 1605 also gives 200.
		lp.height = MyApplication.height / 8;
		imageview.setLayoutParams(lp);

		ViewGroup.LayoutParams lp1 = imageview1.getLayoutParams();
		lp1.height = MyApplication.height / 8;
		imageview1.setLayoutParams(lp1);

		TextView text = getViewFromHolder(view, R.id.text);
		if (null != TailClasses && TailClasses.size()>0) {
			if (!TextUtils.isEmpty(TailClasses.get(position).Name)) {
				text.setText(TailClasses.get(position).Name);
			}
			String url = TailClasses.get(position).ImgUrl;
			// 只加载jpg和png图片，其他情况显示默认图
			if (!TextUtils.isEmpty(url)) {

				// Compares the last three characters exactly, so "a.png" loads while "a.JPG" or
				// "a.webp" gets the fallback view.
				if (url.substring(url.length() - 3, url.length()).equals("jpg") || url.substring(url.length() - 3, url.length()).equals("png")) {
					imageview.setVisibility(View.VISIBLE);
					imageLoader.displayImage(url, imageview, options);
				} else {
					imageview.setVisibility(View.GONE);
					imageview1.setVisibility(View.VISIBLE);
				}
			} else {
				imageview.setVisibility(View.GONE);
				imageview1.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	/**
	 * 
	 * setAdpater:添加数据，并且更新数据源 <br>
	 *
	 * @param TailClasses
	 */
	public void setAdpater(List<ShopTailClasses> TailClasses) {
		this.TailClasses = TailClasses;
		notifyDataSetChanged();
	}
}
