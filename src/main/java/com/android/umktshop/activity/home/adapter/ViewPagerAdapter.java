package com.android.umktshop.activity.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over prebuilt page views, one page per view. With a start callback, a tap on any page
 * calls start(); without one, the pages keep their own click listeners.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this(views, null);
	}

	public ViewPagerAdapter(List<View> views, final start sta) {
		this.views = views;
		if (sta != null) {
			for (View view : views) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sta.start();
					}
				});
			}
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Called when a page is tapped; the pager's current item tells which.
	 */
	public interface start {
		void start();
	}
}
