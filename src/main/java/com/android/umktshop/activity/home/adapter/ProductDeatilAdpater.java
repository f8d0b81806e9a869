/*
 * Lists a product's parameters as name and value pairs from the public productParams list, with a
 * divider under every row except the last.
 */
package com.android.umktshop.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.model.ProductParams;

import java.util.List;

public class ProductDeatilAdpater extends MyBaseAdapter {

	public List<ProductParams> productParams;

	public ProductDeatilAdpater(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return productParams != null && productParams.size() > 0 ? productParams.size() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_detail_update, null);
		} 
		
		TextView id = getViewFromHolder(convertView, R.id.product_id);
		TextView name = getViewFromHolder(convertView, R.id.product_name);
		View line = getView(convertView, R.id.lines);
		final ProductParams parm = productParams.get(position);
		
		// Each parameter's Name goes into the product_id view and its Value into the product_name
		// view.
		id.setText(parm.Name);
		name.setText(parm.Value);
		// 最后一条不显示分割线
		line.setVisibility(View.VISIBLE);
		if(position==productParams.size()-1){
			line.setVisibility(View.GONE);
 		}
		return convertView;
	}
}
