/*
 * Lists products by title and passes the tapped row's title to an optional click listener; it
 * serves hot search words, whose Name arrives as Title. The caller assigns list and
 * searchClickListener directly, and a null list shows no rows.
 */
package com.android.umktshop.activity.search.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.search.SearchHistoryFragment;
import com.android.umktshop.model.ProductBean;

import java.util.List;

public class SearchAdapter extends MyBaseAdapter {
	
	public List<ProductBean> list;
	
	public SearchHistoryFragment.OnSearchClickListener searchClickListener;

	public SearchAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_item, null);
		}
		TextView textview = getViewFromHolder(convertView, R.id.textview);
		// The title is captured as a final local so each row's click handler reports its own item,
		// even after the view is recycled for another position.
		final ProductBean bean = list.get(position);
		textview.setText(bean.Title);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (searchClickListener != null) {
					searchClickListener.onSearchClick(bean.Title);
				}
			}
		});
		return convertView;
	}

}
