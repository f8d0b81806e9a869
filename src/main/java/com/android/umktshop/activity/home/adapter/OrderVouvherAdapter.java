/*
 * Lists order vouchers with price, type, end date, limit and title, and keeps a single selection
 * in a map from row position to checked state. setData must run with a non-empty list before rows
 * are bound, because it builds that map and marks the first voucher as selected. Tapping a row
 * clears every entry, sets the tapped one to the opposite of its current checkbox state, reports
 * that to the listener and redraws. The listener must be set before the first tap, since the click
 * handler calls it without a check.
 */
package com.android.umktshop.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.model.OrderTicker;

import java.util.HashMap;
import java.util.List;

public class OrderVouvherAdapter extends MyBaseAdapter {
	public List<OrderTicker> data;
	private Context mContext;
	/**
	 * Keyed by row position, with one entry per voucher from setData; getView reads it to set each
	 * checkbox.
	 */
	private HashMap<Integer, Boolean> isSelected;

	private OnCheckBoxCheckedLsitener onCheckBoxCheckedLsitener;

	public OrderVouvherAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return data != null && data.size() > 0 ? data.size() : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_voucher_adapter, null);
		}
		TextView tv_price = getView(convertView, R.id.tv_price);
		TextView tv_ticket_type = getView(convertView, R.id.tv_ticket_type);
		TextView tv_time = getView(convertView, R.id.tv_time);
		RelativeLayout re = getView(convertView, R.id.relay);
		TextView tv_limit = getView(convertView, R.id.tv_limit);
		TextView tv_title = getView(convertView, R.id.tv_title);
		// Final so the click handler can read the checkbox state at the moment of the tap.
		final CheckBox check = getView(convertView, R.id.cb_choice1);

		OrderTicker item = data.get(position);

		tv_price.setText("￥" + item.Amount);
		tv_ticket_type.setText(item.TicketType);
		tv_time.setText(context.getString(R.string.use_data) + item.EndTime);
		tv_limit.setText(item.Limit);
		tv_title.setText(item.Title);

		// 单选：先清空所有选中状态，再切换当前条目
		re.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Example with 3 vouchers and row 0 selected: tapping row 2 sets every entry to
				// false and then row 2 to true. Tapping row 2 again sets it to false, which leaves
				// no voucher selected.
				for (Integer p : isSelected.keySet()) {
					isSelected.put(p, false);
				}
				isSelected.put(position, !check.isChecked());
				onCheckBoxCheckedLsitener.getChecked(position, !check.isChecked());
				notifyDataSetChanged();
			}
		});
		// Runs on every bind, so a recycled row always shows the checked state stored in the map
		// for its position.
		check.setChecked(isSelected.get(position));

		return convertView;
	}
	public void setOnCheckBoxCheckedLsitener(OnCheckBoxCheckedLsitener onCheckBoxCheckedLsitener) {
		this.onCheckBoxCheckedLsitener = onCheckBoxCheckedLsitener;
	}

	/**
	 * Entry 0 starts as true and all others as false. A null or empty list leaves the map from an
	 * earlier call unchanged.
	 */
	public void setData(List<OrderTicker> data) {
		this.data = data;
		if (data != null && data.size() > 0) {
			isSelected = new HashMap<Integer, Boolean>();
			for(int i=0;i<data.size();i++){
				if(i==0){
					isSelected.put(i, true);
				}else{
					isSelected.put(i, false);
				}
				
				
			}
		}

		notifyDataSetChanged();

	}

	/**
	 * 
	 * OnCheckBoxCheckedLsitener: 选中或反选的时候，处理一些事情的接口 <br/>
	 * 
	 */
	public interface OnCheckBoxCheckedLsitener {
		public void getChecked(int position, boolean isSelect);
	}
}
