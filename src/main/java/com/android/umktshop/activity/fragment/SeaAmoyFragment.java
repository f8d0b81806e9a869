/*
 * Builds a screen with a pull-to-refresh list whose header holds a cover-flow gallery and a dot
 * row, plus a banner pager in the main layout sized from the screen width. onCreateView sizes the
 * banner container and links it to its pager, centers the cover flow and attaches SeaAmoyAdapter.
 * It then calls initListener and initData. initData fills the banner with four inflated
 * topimage_item pages and one dot per page. Selecting a banner page recolors the dots through
 * MyApplication.changeDot, so the pager pages and the dots in dot_layout are kept one to one.
 */
package com.android.umktshop.activity.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.umktshop.activity.home.adapter.ViewPagerAdapter;
import com.android.devlib.base.BaseFragment;
import com.android.devlib.util.Utils;
import com.android.devlib.view.MyRelativeLayout;
import com.android.umktshop.R;
import com.android.umktshop.activity.seaamoy.adapter.SeaAmoyAdapter;
import com.android.umktshop.adapter.FancyCoverFlowSampleAdapter;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.view.fancycoverflow.FancyCoverFlow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SeaAmoyFragment extends BaseFragment
{
	private ViewPager imageviewpager;
	private LinearLayout dot_layout;
	private LayoutInflater inflater;
	private FancyCoverFlow fancycoverflow;
	private SeaAmoyAdapter adapter;
	private PullToRefreshListView seaamoy_listview;
	@Override
	public View onCreateView(LayoutInflater inflatertmp, ViewGroup container, Bundle savedInstanceState)
	{
		// Kept in a field because initTopImages inflates the page views with it after this method
		// has returned.
		inflater = inflatertmp;
		View view = inflater.inflate(R.layout.seaamoy_layout, container, false);
		seaamoy_listview = getView(view, R.id.seaamoy_listview);
		View headView = inflater.inflate(R.layout.seaamoy_head_item, null);
		seaamoy_listview.getRefreshableView().addHeaderView(headView);
		MyRelativeLayout mylayout = getView(view, R.id.mylayout);
		ViewGroup.LayoutParams layoutParams = mylayout.getLayoutParams();
		// Keeps a 720:315 ratio to the screen width using integer division; for example, a width
		// of 1080 gives 1080*315/720 = 472 pixels.
		layoutParams.height = (MyApplication.width*315/720);
		mylayout.setLayoutParams(layoutParams);
		imageviewpager = getView(view,R.id.imageviewpager);
		mylayout.setViewpager(imageviewpager);
		dot_layout = getView(headView,R.id.dot_layout);
		
		fancycoverflow = getView(headView,R.id.fancycoverflow);
		FancyCoverFlowSampleAdapter flowadapter = new FancyCoverFlowSampleAdapter(getActivity());
		fancycoverflow.setAdapter(flowadapter);
		// Starts near the middle: an even count n selects n/2 and an odd count selects n/2+1, so 4
		// items select 2 and 5 items select 3.
		fancycoverflow.setSelection(flowadapter.getCount() % 2 == 0 ? flowadapter.getCount() / 2 : flowadapter.getCount() / 2 + 1);
		
		adapter = new SeaAmoyAdapter(getActivity());
		seaamoy_listview.setAdapter(adapter);
		initListener();
		initData();
		
		return view;
	}
	
	private void initListener(){
		imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int index)
			{
				// Passes the same two drawables used when the dots were created, with red for the
				// selected index, so the dot row tracks the visible page.
				MyApplication.changeDot(index, dot_layout,R.drawable.circle_red_shape,R.drawable.circle_halftans_shape);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				
			}
			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}
		});
	}
	
	private void initData()
	{
		initTopImages();
	}
	
	private void initTopImages()
	{
		List<View> viewlist = new ArrayList<View>();
		int imagesize = 4;
		View imageitemview;
		ImageView imageview;
		// Clearing first keeps dots from piling up if this method runs again on the same header.
		dot_layout.removeAllViews();
		for (int i = 0; i < imagesize; i++)
		{
			imageitemview = inflater.inflate(R.layout.topimage_item, null);
			viewlist.add(imageitemview);
			imageview = getView(imageitemview, R.id.imageview);
			// Dots are added only when there is more than one page. Each dot is 10dp square with a
			// 5dp right margin, and only the first starts red, matching the pager's initial page
			// 0.
			if (imagesize > 1)
			{
				ImageView dotview = new ImageView(getActivity());
				LinearLayout.LayoutParams layout_para = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 10));
				layout_para.rightMargin = Utils.dip2px(getActivity(), 5);

				dotview.setBackgroundResource(i == 0 ? R.drawable.circle_red_shape : R.drawable.circle_halftans_shape);
				dot_layout.addView(dotview, layout_para);
			}

			imageitemview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					
				}
			});
		}
		imageviewpager.setAdapter(new ViewPagerAdapter(viewlist));
	}
}
