/*
 * Builds a fixed four-row list in which each row's position is also its view type, so each row is
 * inflated from its own layout once and then reused. getView inflates a row only when no recycled
 * view is passed. It then always hands the row to initData, which sizes the banner image or
 * attaches a new grid adapter each time the row is bound.
 */
package com.android.umktshop.activity.seaamoy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.adapter.BuyAdAdapter;
import com.android.umktshop.activity.home.adapter.PhotoTypeAdapter;
import com.android.umktshop.application.MyApplication;

public class SeaAmoyAdapter extends MyBaseAdapter
{

	public SeaAmoyAdapter(Context context)
	{
		super(context);
	}

	@Override
	public int getCount()
	{
		// The row count must match getViewTypeCount, because getItemViewType returns the position
		// itself.
		return 4;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 4;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		int type = getItemViewType(position);
		if(view == null){
			switch(type)
			{
				case 0:
					view = inflater.inflate(R.layout.seaamoy_image_item,null);
					break;
				case 1:
					view = inflater.inflate(R.layout.type_seaamoy_gridview,null);
					break;
				case 2:
					view = inflater.inflate(R.layout.type_seaamoy_title,null);
					break;
				case 3:
					view = inflater.inflate(R.layout.type_seaamoy_small_gridview,null);
					break;
			}
		}
		initData(type, view);
		return view;
	}

	private void initData(int type, View view)
	{
		// Type 2, the title row, needs no binding, so it has no case here.
		switch(type)
		{
			case 0:
				ImageView imageview = getViewFromHolder(view,R.id.imageview);
				ViewGroup.LayoutParams lp = imageview.getLayoutParams();
				// Keeps a 720:315 aspect ratio against the screen width, e.g. a width of 1080
				// gives 1080*315/720 = 472 after integer division.
				lp.height = MyApplication.width * 315 / 720;
				imageview.setLayoutParams(lp);
				break;
			case 1:
				initBigGridView(view);
				break;
			case 3:
				initSmallGridView(view);
				break;
		}
	}

	private void initBigGridView(View view)
	{
		GridView seaamoy_gridview = getViewFromHolder(view,R.id.seaamoy_gridview);
		BuyAdAdapter adapter = new BuyAdAdapter(context);
		seaamoy_gridview.setAdapter(adapter);
	}
	private void initSmallGridView(View view)
	{
		GridView seaamoy_gridview = getViewFromHolder(view,R.id.seaamoy_gridview);
		PhotoTypeAdapter adapter = new PhotoTypeAdapter(context);
		seaamoy_gridview.setAdapter(adapter);
	}
}
