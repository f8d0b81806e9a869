/*
 * Shows the color and style choices as text cells and highlights the one whose position equals the
 * selection index, which starts at -1 so that none is highlighted. setSeclection only records the
 * index, so the caller must refresh for the highlight to move, while setAdpater refreshes by
 * itself.
 */
package com.android.umktshop.activity.basket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.model.ColorSelect;

import java.util.List;

public class SelectTypeAdapter extends MyBaseAdapter {
	private Context resContext;
	private List<ColorSelect> list;
	private int clickTemp = -1;
	
	public void setSeclection(int position) {  
		clickTemp = position;  
	}
	public int getSelection() {
		return clickTemp;
	}
	
	public SelectTypeAdapter(Context c) {
		super(c);
		resContext = c;
	}
	
	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}
	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.shopping_detail_item, null);
		}
		TextView title = getViewFromHolder(convertView, R.id.textview);
		
		if (list != null && list.size() > 0) {
			String Color_Nm = list.get(position).Color_Nm;
			String Style_Nm = list.get(position).Style_Nm;
			
			// Style is added after two spaces only when non-empty: "Red" with "L" shows "Red  L",
			// and "Red" with "" shows "Red".
			if(!TextUtils.isEmpty(Style_Nm)){
				title.setText(Color_Nm + "  " + Style_Nm);
			}else{
				title.setText(Color_Nm);
			}
			
		}
			
		// Both branches set the background and text color, so a recycled cell never keeps the
		// previous highlight.
		if(clickTemp == position){
			title.setBackground(resContext.getResources().getDrawable(R.drawable.blue_shap));
			title.setTextColor(resContext.getResources().getColor(R.color.whilte));
		}else{
			title.setBackground(resContext.getResources().getDrawable(R.drawable.gray_shape));
			title.setTextColor(resContext.getResources().getColor(R.color.gray_2));
		}
		return convertView;
	}
	
	public void setAdpater(List<ColorSelect> list){

		this.list = list;
		notifyDataSetChanged();
	}
}
