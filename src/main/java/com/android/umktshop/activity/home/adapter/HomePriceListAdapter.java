/*
 * Binds a list of Brands into rows of image, price, title and remaining time, and a tap on the
 * image launches the brand's action through LanuchUtils. setAdpater stores the list reference and
 * triggers a refresh, and getView reads that list by position both when binding and when a click
 * happens.
 */
package com.android.umktshop.activity.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.model.Brands;
import com.android.umktshop.activity.home.model.ShowData;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.Utilty;

import java.util.List;

public class HomePriceListAdapter extends MyBaseAdapter {
	/**
	 * Null until setAdpater is called; getCount reports 0 while it is null or empty.
	 */
	private List<Brands> brands = null;
	public HomePriceListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		if (brands != null && brands.size() > 0) {
			return brands.size();
		} else {
			return 0;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_image_price_item, null);
		}
		ImageView priceImage = getViewFromHolder(convertView,R.id.imageview);
		TextView price_tv = getViewFromHolder(convertView,R.id.nowprice_tv);
		TextView text_title = getViewFromHolder(convertView,R.id.text);
		TextView time = getViewFromHolder(convertView,R.id.time);
		ViewGroup.LayoutParams plp = priceImage.getLayoutParams();
		// Image height is half the screen width less 20dp; with width 1080 and dip2px returning
		// 60, 540 - 60 = 480 pixels.
		plp.height = MyApplication.width/2
				- Utils.dip2px(context, 20) ;
		priceImage.setLayoutParams(plp);
		if (brands != null && brands.size() > 0) {
			// ShowData is dereferenced without a check, so each Brands entry needs one.
			ShowData showDatas = brands.get(position).ShowData;
			String iconurl = showDatas.ImgUrl;
			String pricestr = showDatas.Price;
			String texttitle = showDatas.Title;
			String remaintime = showDatas.EndTime;

			if (!TextUtils.isEmpty(iconurl)) {
				// Loaded without the shared display options that the other adapters in this
				// package pass.
				imageLoader.displayImage(iconurl, priceImage);
			}
			if (!TextUtils.isEmpty(pricestr)) {
				price_tv.setText("￥" + pricestr
						+ context.getResources().getString(R.string.qi));
			}

			if (!TextUtils.isEmpty(texttitle)) {
				text_title.setText(texttitle);
			}
			
			if (!TextUtils.isEmpty(remaintime)) {
				time.setText(new StringBuilder().append(context.getResources().getString(R.string.remail_time))
								.append(Utilty.remailTime(remaintime)).toString());
			}
			
			priceImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The list is read again at click time through the captured position, so after
					// setAdpater swaps the list the click follows the new entry at that index.
					String actionUrl = brands.get(position).ActionData.Url;
					String Productid = brands.get(position).ActionData.GoodsID;
					String tctitle1 = brands.get(position).ShowData.Title;

					if (TextUtils.isEmpty(actionUrl)) {
						actionUrl = " ";
					}
					if (TextUtils.isEmpty(Productid)) {
						Productid = " ";
					}

					if (TextUtils.isEmpty(tctitle1)) {
						tctitle1 = " ";
					}
					int classID = brands.get(position).ActionData.TailClassID;
					int brandID = brands.get(position).ActionData.BrandID;
					LanuchUtils.startActivityLanuch(context,
							brands.get(position).ActionData.ActionType,
							actionUrl, classID, brandID, Productid,
							brands.get(position).ActionData.CollectionID,
							tctitle1);

				}
			});

		}

		return convertView;
	}
	
	
	public void setAdpater(List<Brands> brands) {
		// The reference itself is stored, so later changes to the caller's list appear after the
		// next refresh.
		this.brands = brands;
		this.notifyDataSetChanged();
	}

}
