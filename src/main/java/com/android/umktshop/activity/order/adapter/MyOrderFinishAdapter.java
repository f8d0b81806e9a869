/*
 * Shows goods in a grid, each cell with picture, title, current and market price and an optional
 * discount badge. Display fields come from list_show_data and the click target from
 * list_action_data, both read at the same index. Both lists are public fields that the caller
 * fills before the grid is shown.
 */
package com.android.umktshop.activity.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.order.model.ActionData;
import com.android.umktshop.activity.order.model.ShowData;
import com.android.umktshop.util.LanuchUtils;

import java.util.List;

/**
 * Grid adapter showing goods with price and discount; a click launches the item's action.
 */
public class MyOrderFinishAdapter extends MyBaseAdapter
{
	/**
	 * Sets the number of cells; null means an empty grid.
	 */
	public List<ShowData> list_show_data;
	/**
	 * Must hold at least as many entries as list_show_data, in the same order, because a cell's
	 * click reads the action at its own position.
	 */
	public List<ActionData> list_action_data;
	
	public MyOrderFinishAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount()
	{
		return list_show_data == null ? 0 : list_show_data.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		if(view==null){
			view = inflater.inflate(R.layout.seaamoyy_big_grid_item,null);
		}
		
		//原价
		TextView oldprice_tv = getViewFromHolder(view, R.id.oldprice_tv);
		// The market-price label goes to Utils.addDelLine on every bind, recycled or not.
		Utils.addDelLine(oldprice_tv);
		ImageView good_imageview = getViewFromHolder(view, R.id.good_imageview);
		TextView onsale_tv = getViewFromHolder(view, R.id.onsale_tv);
		TextView goodname_tv = getViewFromHolder(view, R.id.goodname_tv);
		TextView nowprice_tv = getViewFromHolder(view, R.id.nowprice_tv);
		imageLoader.displayImage(list_show_data.get(position).getImgUrl(), good_imageview);
		
		// The discount string is split into a number and a one-character suffix: for "8.5" plus
		// one trailing character, the number part is 8.5 and the suffix is kept as text.
		String c_onsale = list_show_data.get(position).getDiscount();
		float c_onsale_float = 0;
		String c_onsale_str_zhe = "";
		if (JsonUtils.checkStringNotEmpty(c_onsale)) {
			String c_onsale_float_str = c_onsale.substring(0, c_onsale.length()-1);
			c_onsale_str_zhe = c_onsale.substring(c_onsale.length()-1, c_onsale.length());
			try {
				// A part that won't parse leaves the value at 0, which hides the badge below.
				c_onsale_float = Float.parseFloat(c_onsale_float_str);
			} catch (Exception e) {
			}
		}
		// The badge shows only for values strictly between 0 and 10; the cast drops the fraction,
		// so 8.5 shows as "8" plus the suffix, while 0, 10 or more hide it.
		if (c_onsale_float>0 && c_onsale_float<10) {
			onsale_tv.setText((int)c_onsale_float+c_onsale_str_zhe);
			onsale_tv.setVisibility(View.VISIBLE);
		}else {
			onsale_tv.setVisibility(View.GONE);
		}
		
		goodname_tv.setText(list_show_data.get(position).getTitle());
		nowprice_tv.setText("￥ "+list_show_data.get(position).getPrice());
		oldprice_tv.setText("￥ "+list_show_data.get(position).getMarketPrice());
		
		
		// The listener is set again on each bind, so a recycled cell opens the action for its
		// current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launches through LanuchUtils with the action's type, its ProductID turned into
				// text and its CollectionID.
				LanuchUtils.startActivityLanuch(context, list_action_data.get(position).ActionType, null, 0, 0, list_action_data.get(position).ProductID+"", list_action_data.get(position).CollectionID, null);
			}
		});
		
		return view;
	}


}
