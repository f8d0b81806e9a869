/*
 * Shows search results as rows with an image, a title, the current price and the market price, and
 * opens the product detail screen for the tapped row. The caller assigns list, which every getView
 * reads; a null list gives zero rows. Image loading and starting the activity use imageLoader,
 * options and startActivity from the base adapter.
 */
package com.android.umktshop.activity.search.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.model.ProductBean;
import com.android.umktshop.util.LogUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;

public class SearchResultAdapter extends MyBaseAdapter {
	
	public ArrayList<ProductBean> list;

	public SearchResultAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_result_item, null);
		}
		
		ImageView good_imageview = getViewFromHolder(convertView, R.id.good_imageview);
		TextView goodname_tv = getViewFromHolder(convertView, R.id.goodname_tv);
		TextView nowprice_tv = getViewFromHolder(convertView, R.id.nowprice_tv);
		TextView oldprice_tv = getViewFromHolder(convertView, R.id.oldprice_tv);
		TextView onsale_tv = getViewFromHolder(convertView, R.id.onsale_tv);
		
		Utils.addDelLine(oldprice_tv);

		final ProductBean bean = list.get(position);
		// On a failed load the bitmap is cleared, so a recycled row does not keep the previous
		// product's picture.
		imageLoader.displayImage(bean.ImgUrl, good_imageview, options, new ImageLoadingListenerAdapter() {
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				((ImageView) arg1).setImageBitmap(null);
			};
		});
		goodname_tv.setText(bean.Title);
		// Prices are shown as the strings the server sent, prefixed with the price_unit resource;
		// a null Price or MarketPrice shows as "null" through string concatenation.
		nowprice_tv.setText(context.getString(R.string.price_unit) + bean.Price);
		oldprice_tv.setText(context.getString(R.string.price_unit) + bean.MarketPrice);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailActivity.class);
				// ProductID is filled from the ActionData part of the search reply; a product
				// whose ActionData was empty sends a null id.
				intent.putExtra("product_id", bean.ProductID);
				LogUtils.LOGD("adpater", bean.ProductID+"");
				startActivity(intent);
			}
		});
		return convertView;
	}
	
}
