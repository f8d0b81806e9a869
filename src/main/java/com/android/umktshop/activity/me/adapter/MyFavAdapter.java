/*
 * Lists favourite products from a public ProductBean list in myfav_item rows. Each row loads the
 * product image through the base adapter's imageLoader and options. It then shows the title and
 * the current price, with the market price marked through a del-line helper.
 */
package com.android.umktshop.activity.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.model.ProductBean;

import java.util.ArrayList;

public class MyFavAdapter extends MyBaseAdapter {

	public ArrayList<ProductBean> list;

	public MyFavAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; otherwise each position maps to one product.
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myfav_item, null);
		}

		ImageView photo_imageview = getViewFromHolder(convertView,
				R.id.photo_imageview);
		TextView tv_name = getViewFromHolder(convertView,
				R.id.tv_name);
		TextView tv_type_color=getViewFromHolder(convertView, R.id.tv_type_color);
		TextView nowprice_tv = getViewFromHolder(convertView,
				R.id.nowprice_tv);
		TextView oldprice_tv = getViewFromHolder(convertView,
				R.id.oldprice_tv);
		// The del-line is applied on every bind, before the text is set, so recycled rows get it
		// too.
		Utils.addDelLine(oldprice_tv);

		ProductBean bean = list.get(postion);
		imageLoader.displayImage(bean.ImgUrl, photo_imageview, options);
		tv_name.setText(bean.Title);
		nowprice_tv.setText(bean.Price);
		// The market price is prefixed with the price_unit string, while Price is shown as it
		// stands.
		oldprice_tv.setText(context.getString(R.string.price_unit)
				+ bean.MarketPrice);
		return convertView;
	}
}
