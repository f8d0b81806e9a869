/*
 * Shows the images passed in the intent as full-screen pages in a ViewPager, with a label such as
 * "2/5" for the current page. initViews reads the image list, and initData later builds one
 * ImageView per entry, so initData relies on that list already being set. The page-change listener
 * keeps the label in step as the user swipes.
 */
package com.android.umktshop.activity.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.adapter.ViewPagerAdapter;
import com.android.umktshop.activity.home.model.ImageList;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen swipeable gallery of a comment's images. Extras: "productlist" (ArrayList of
 * ImageList, from ProductCommentAdapter) and "pos", the index it opens at. A tap closes it.
 */
public class GalleryUrlActivity extends BaseAcitivty {

	private ViewPager gallery_pager;
	private TextView gallery_index;
	private List<ImageList> list;

	@Override
	public int getContentView() {
		return R.layout.gallery_url_activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initViews() {
		gallery_pager = getView(R.id.gallery_pager);
		gallery_index = getView(R.id.gallery_index);
		// The cast is unchecked, so the extra must really hold ImageList items. A missing extra
		// becomes an empty list, so the loops and size() calls never see null.
		list = (List<ImageList>) getIntent().getSerializableExtra("productlist");
		if (list == null) {
			list = new ArrayList<ImageList>();
		}
	}

	@Override
	protected void initListener() {
		gallery_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The label counts from one: position 0 of 3 images shows "1/3".
				gallery_index.setText((position + 1) + "/" + list.size());
			}
		});
	}

	@Override
	protected void initData() {
		List<View> views = new ArrayList<View>();
		for (ImageList image : list) {
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageLoader.displayImage(image.ImgUrl, view, options);
			views.add(view);
		}
		// Each page is handed to the adapter with a callback that leaves through onBackPressed.
		gallery_pager.setAdapter(new ViewPagerAdapter(views, new ViewPagerAdapter.start() {
			@Override
			public void start() {
				onBackPressed();
			}
		}));
		int pos = getIntent().getIntExtra("pos", 0);
		gallery_pager.setCurrentItem(pos);
		// The label is set here because the listener reacts only to page changes, and opening on
		// the current page is not one. With no images the label is left as laid out.
		if (!views.isEmpty()) {
			gallery_index.setText((pos + 1) + "/" + views.size());
		}
	}
}
