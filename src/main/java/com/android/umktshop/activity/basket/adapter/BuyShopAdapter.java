/*
 * Shows cart items as read-only rows with picture, name, color and style, current and market
 * price, and a "×" count, and opens the product screen when a row is tapped. While the list is
 * null or empty it reports ten rows with no data bound, and those rows ignore taps. setAdpater
 * swaps in a list and refreshes.
 */
package com.android.umktshop.activity.basket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LanuchUtils;

import java.util.ArrayList;

/**
 * @功能描述：购物车商品适配器
 */
public class BuyShopAdapter extends MyBaseAdapter {
	private Context shopContext;
	private ArrayList<CarList> cartList = null;

	public BuyShopAdapter(Context c) {

		super(c);
		shopContext = c;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 10 placeholder rows; three items give 3.
		return (cartList != null && cartList.size()>0) ? cartList.size() : 10;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = inflater.inflate(R.layout.buy_list, null);
		}
		TextView old = getViewFromHolder(convertView, R.id.oldprice_tv);
		ImageView photo = getViewFromHolder(convertView, R.id.photo);
		TextView title = getViewFromHolder(convertView, R.id.tv_name);
		ViewGroup.LayoutParams lp = photo.getLayoutParams();
		// Every bind sets the photo height to an eighth of MyApplication.height; for example, 1920
		// gives 240.
		lp.height = MyApplication.height / 8;
		photo.setLayoutParams(lp);

		TextView type_color = getViewFromHolder(convertView, R.id.tv_type_color);
		TextView now = getViewFromHolder(convertView, R.id.nowprice_tv);
		TextView count = getViewFromHolder(convertView, R.id.add);
		if(cartList != null&&cartList.size()>0){
			String Url = cartList.get(position).ImgUrl;
			if(!TextUtils.isEmpty(Url)){
				imageLoader.displayImage(Url, photo);
			}else{
				imageLoader.cancelDisplayTask(photo);
				photo.setImageDrawable(null);
			}

			String titles = cartList.get(position).Name;
			// Empty or null text becomes a single space, so the concatenations never print "null":
			// Color_Nm null and Style_Nm "L" show 颜色分类： followed by two spaces and L.
			if(TextUtils.isEmpty(titles)){
				titles = " ";
			}
			String colors = cartList.get(position).Color_Nm;
			if(TextUtils.isEmpty(colors)){
				colors = " ";
			}
			String type = cartList.get(position).Style_Nm;
			if(TextUtils.isEmpty(type)){
				type = " ";
			}
			title.setText(titles);
			type_color.setText("颜色分类："+colors+" "+type);

			String nows = cartList.get(position).Price;
			if(TextUtils.isEmpty(nows)){
				nows = " ";
			}
			String olds = cartList.get(position).MarketPrice;
			if(TextUtils.isEmpty(olds)){
				olds = " ";
			}

			now.setText("￥"+nows);
			old.setText("￥"+olds);

			count.setText("×"+cartList.get(position).Num);
		}
		Utils.addDelLine(old);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// placeholder rows shown for an empty list have no product
				if (cartList == null || position >= cartList.size()) {
					return;
				}
				// Opens GOODS_CLASS with the Product_ID as text; the other arguments are fixed
				// zeros and empty strings.
				LanuchUtils.startActivityLanuch(context, LanuchUtils.GOODS_CLASS, "", 0, 0, cartList.get(position).Product_ID+"", 0, "");
			}
		});
		return convertView;
	}

	public void setAdpater(ArrayList<CarList> list){

		cartList = list;
		notifyDataSetChanged();
	}
}
