/*
 * Shows one section per TailClasses entry: its banner title above a non-scrolling grid of that
 * class's products. A grid tap launches either the banner's action or a product's action through
 * LanuchUtils. Each getView call builds a fresh IndexItemAdapter for the section's product list
 * and a fresh item listener, so rows share nothing but the list held here. setAdpater supplies
 * that list; until then getCount reports 0.
 */
package com.android.umktshop.activity.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.model.ActionGoodsData;
import com.android.umktshop.activity.home.model.ProductShowData;
import com.android.umktshop.activity.home.model.TailClasses;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.view.commonview.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class IndexFragmentAdapter extends MyBaseAdapter {
	private List<TailClasses> list;
	private IndexItemAdapter itemAdapter;
	/**
	 * itemAdapter and product only keep the values from the latest getView call.
	 */
	ArrayList<ProductShowData> product = null;

	public IndexFragmentAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.index_fragment_adapter, null);
		}

		TextView tv_title = getViewFromHolder(convertView,
				R.id.tv_title);
		NoScrollGridView gridview = getViewFromHolder(
				convertView, R.id.gridview);
		// Banner and its ShowData are dereferenced directly, so every section needs both.
		tv_title.setText(list.get(position).Banner.ShowData.Title);
		// A new adapter per bind means a recycled row's grid is replaced outright rather than
		// updated.
		itemAdapter = new IndexItemAdapter(context);
		product = list.get(position).List;
		itemAdapter.setAdpater(list.get(position).List);
		gridview.setAdapter(itemAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				// Grid cell 5 is taken as the "more" cell and opens the section's banner action;
				// position is the outer row and position1 the grid cell.
				if (position1 == 5) {
					if (list != null && list.size() > 0) {

						String actionUrl = list.get(position).Banner.ActionData.Url;
						String Productid = list.get(position).Banner.ActionData.GoodsID;
						String tctitle1 = list.get(position).Banner.ShowData.Title;

						if (TextUtils.isEmpty(actionUrl)) {
							actionUrl = " ";
						}
						if (TextUtils.isEmpty(Productid)) {
							Productid = " ";
						}

						if (TextUtils.isEmpty(tctitle1)) {
							tctitle1 = " ";
						}
						int classID = list.get(position).Banner.ActionData.TailClassID;
						int brandID = list.get(position).Banner.ActionData.BrandID;
						LanuchUtils
								.startActivityLanuch(
										context,
										list.get(position).Banner.ActionData.ActionType,
										actionUrl, classID, brandID, Productid,
										list.get(position).Banner.ActionData.CollectionID,
										tctitle1);

					}
				} else {
					// Product cells pass ProductID as text, a blank URL and zero class and brand
					// IDs, the same way the product tiles in HomeItemAdapter do.
					final ActionGoodsData actionData = list.get(position).List
							.get(position1).ActionData;
					String tctitle = list.get(position).List.get(position1).ShowData.Title;
					if (TextUtils.isEmpty(tctitle)) {
						tctitle = " ";
					}
					LanuchUtils.startActivityLanuch(context,
							actionData.ActionType, " ", 0, 0,
							actionData.ProductID + "", actionData.CollectionID,
							tctitle);
				}

			}
		});

		return convertView;
	}

	public void setAdpater(List<TailClasses> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
