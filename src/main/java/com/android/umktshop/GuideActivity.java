/*
 * Runs a first-launch guide of four plain gray full-screen pages in a ViewPager, with one dot per
 * page in dot_layout. initViews must run before initListener and initData, because both use the
 * pager and dot row it looks up. Selecting a page restyles the dots through
 * MyApplication.changeDot. Tapping the last page stores a flag under SHOWGUIDE, opens MainActivity
 * with the launch intent's "data" extra passed on, and closes the guide.
 */
package com.android.umktshop;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.umktshop.activity.home.adapter.ViewPagerAdapter;
import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.Utils;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseAcitivty {
	/**
	 * Preference key that redirecet sets to "1" once the user taps through the last guide page.
	 */
	public static final String SHOWGUIDE="showguide";
	private ViewPager viewpager;
	private LinearLayout dot_layout;

	@Override
	public int getContentView() {
		return R.layout.guide_layout;
	}

	@Override
	protected void initViews() {
		viewpager=getView(R.id.viewpager);
		dot_layout=getView(R.id.dot_layout);
	}

	@Override
	protected void initListener() {
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The selected dot gets the red shape and the others get the half-transparent one.
				MyApplication.changeDot(position,dot_layout,R.drawable.circle_red_shape,R.drawable.circle_halftans_shape);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	protected void initData() {
		dot_layout.removeAllViews();
		List<View> views=new ArrayList<View>();
		// Fixes the page count, so there are four pages and four dots.
		int size=4;
		for (int i = 0; i < size; i++) {
			ImageView imageView=new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundColor(getResources().getColor(R.color.gray_3));
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			views.add(imageView);
			// 引导页最后一页加监听
			if (i == 3) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						redirecet();
					}
				});
			}
			// 应用页数大于1页的话加圆点
			if (size > 1) {
				ImageView iv = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(this, 10), Utils.dip2px(this, 10));
				lp.rightMargin = Utils.dip2px(this, 5);
				// Page 0 starts as the red dot, matching the pager's first page before any
				// selection event.
				iv.setBackgroundResource(i == 0 ? R.drawable.circle_red_shape : R.drawable.circle_halftans_shape);
				dot_layout.addView(iv, lp);
			}
		}
		viewpager.setAdapter(new ViewPagerAdapter(views));
	}
	
	private void redirecet() {
		// The flag is saved before MainActivity starts, and finish then removes the guide from the
		// back stack.
		Utils.saveData(this, SHOWGUIDE, "1");
		startActivity(new Intent(this,MainActivity.class).
				putExtra("data", getIntent().getSerializableExtra("data")));
		this.finish();
	}

}
