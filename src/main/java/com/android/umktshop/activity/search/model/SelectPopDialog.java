/*
 * Shows a full-screen popup list of choices over a dimmed backdrop, built in code around a
 * ListView. Each choice string has the form id:name; a row shows the name and turns red when its
 * id equals mid. Tapping a row closes the popup, then reports id, name and position to the
 * listener. The caller constructs it, may chain setOnCloseListener, and then calls showPopupWindow
 * with a view in the target window.
 */
package com.android.umktshop.activity.search.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;

public class SelectPopDialog extends PopupWindow {

	Context context;
	private OnSelectListener selectListener;

	public interface OnSelectListener {
		public void onSelect(String id,String name,int position);
	}

	/**
	 * mid is the id to highlight and may be null, in which case no row is red; every entry in
	 * values must contain a colon.
	 */
	public SelectPopDialog(Context context, String mid, String[] values, OnSelectListener selectListener) {
		this.selectListener = selectListener;
		this.context = context;

		ListView listView = new ListView(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setLayoutParams(lp);
		setContentView(listView);

		SelectAdapter adapter = new SelectAdapter(context);
		adapter.mid = mid;
		adapter.values = values;
		listView.setAdapter(adapter);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// 0xb0000000 is black with alpha 0xb0, which is 176 of 255, so the content behind shows
		// through dimmed.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
	}

	/**
	 * Returns this so it can be chained right after the constructor.
	 */
	public SelectPopDialog setOnCloseListener(OnDismissListener listener) {
		setOnDismissListener(listener);
		return this;
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private class SelectAdapter extends MyBaseAdapter {
		public String mid;
		public String[] values;

		public SelectAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return values == null ? 0 : values.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_item, null);
			}
			TextView selectname_tv = getViewFromHolder(convertView, R.id.selectname_tv);
			String value = values[position];
			// Splits at the first colon: "3:Shoes" gives id "3" and name "Shoes", and "3:A:B"
			// gives name "A:B".
			int index = value.indexOf(":");
			final String id = value.substring(0, index);
			final String name = value.substring(index+1);
			selectname_tv.setText(name);
			selectname_tv.setTextColor(mid != null && mid.equals(id) ? Color.RED : Color.rgb(74, 74, 74));
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The popup is closed before the choice is reported, so the listener runs with
					// the popup already gone.
					dismiss();
					if (selectListener != null) {
						selectListener.onSelect(id,name,position);
					}
				}
			});
			return convertView;
		}

	}
}
