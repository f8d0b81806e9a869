/*
 * Fills a grid of advertised products from a list of AdList entries. Each cell shows the ad's
 * image, current price, struck-through market price, title and, when its discount parses to a
 * value from 0 up to below 10, a discount badge ending in 折. Clicking a cell opens the product
 * page for the ad's ActionData.ProductID, tagged with LanuchUtils.BASKETFRAGMENT as the source.
 * setAdpater swaps the list and redraws.
 */
package com.android.umktshop.activity.basket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.model.ActionAdData;
import com.android.umktshop.activity.basket.model.AdList;
import com.android.umktshop.activity.basket.model.ShowAdData;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.Utilty;

import java.util.List;

public class BuyAdAdapter extends MyBaseAdapter {

	private List<AdList> ADList=null;
	
	public BuyAdAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public int getCount() {
		return ADList!=null && ADList.size()>0?ADList.size():0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.seaamoyy_big_grid_item, null);
		} else {
			view = convertView;
		}
		TextView oldprice_tv = getViewFromHolder(view, R.id.oldprice_tv);
		ImageView photo = getViewFromHolder(view, R.id.good_imageview);
		TextView sale = getViewFromHolder(view, R.id.onsale_tv);
		TextView name = getViewFromHolder(view, R.id.goodname_tv);
		TextView nowprice_tv = getViewFromHolder(view, R.id.nowprice_tv);
		ImageView go = getViewFromHolder(view, R.id.basket_btn);
		// The basket button in this shared layout is hidden for every ad cell.
		go.setVisibility(View.GONE);
		Utils.addDelLine(oldprice_tv);
		if(ADList!=null && ADList.size()>0){
			ShowAdData showData=ADList.get(position).ShowData;
			String Url=showData.ImgUrl;
			if (!TextUtils.isEmpty(Url)) {
				imageLoader.displayImage(Url, photo);
			}
			String price=showData.Price;
			// Empty fields become a single space, so a recycled cell never shows stale text; a
			// missing price still shows as the currency sign.
			if (TextUtils.isEmpty(price)) {
				price=" ";
			}
			nowprice_tv.setText("￥"+price);
			String mprice=showData.MarketPrice;
			if (TextUtils.isEmpty(mprice)) {
				mprice=" ";
			}
			oldprice_tv.setText("￥"+mprice);
			String title=showData.Title;
			if (TextUtils.isEmpty(title)) {
				title=" ";
			}
			name.setText(title);
			
			// The last character of Discount is dropped before parsing. An empty value keeps -1,
			// and an unparsable one keeps 10; either hides the badge. A one-character value leaves
			// nothing to parse, so it also falls back to 10.
			String discount=showData.Discount;
			float dis = -1;
			if(JsonUtils.checkStringNotEmpty(discount)){
				String v = discount.substring(0, discount.length()-1);
				dis = 10;
				try{
					dis = Float.parseFloat(v);
				}catch (Exception e) {
				}
				
			}
			if (dis >= 0 && dis < 10) {
				String valuse = Utilty.interceptionString(dis + "");
				sale.setText(valuse + "折");
				sale.setVisibility(View.VISIBLE);
			} else {
				sale.setVisibility(View.GONE);
			}
		}
		
		//点击跳转商品详情页
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is read at click time, so the entry at position in the current list is
				// used; an ad without ActionData does nothing.
				ActionAdData ActionData=ADList.get(position).ActionData;
				if(ActionData!=null){
					LanuchUtils.startSignActivityLanuch(context, ActionData.ProductID+"", LanuchUtils.BASKETFRAGMENT);
				}
			}
		});
		return view;
	}
	
	 /**
	  * Accepts null, which shows an empty grid.
	  */
	 public void setAdpater(List<AdList> ADList) {
		 this.ADList = ADList;
			notifyDataSetChanged();
      } 
}
