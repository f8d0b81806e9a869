/*
 * Binds a list of after-sale orders, one row per DataBean, each showing its order number, creation
 * time and a nested list of the order's goods. The caller hands in the orders through setAdpater,
 * which stores the list and refreshes the view. getView picks a view type from the order category,
 * inflates a row if none is recycled and passes it to initData. initData fills the labels and
 * calls initGoodsList, which gives the row's inner list a fresh AfterSaleGoodsListAdapter built
 * with that order's number.
 */
package com.android.umktshop.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.umktshop.R;
import com.android.umktshop.activity.order.model.DataBean;
import com.android.umktshop.activity.order.model.OrderDetailBean;
import com.android.umktshop.view.commonview.NoScrollListView;

import java.util.List;

/****
 * 
 * Adapter for the after-sale consultation order list.
 * 
 */
public class AfterSaleConsultAdapter extends MyBaseAdapter {
	private LayoutInflater inflater;
	private NoScrollListView goodsListView;
	private AfterSaleGoodsListAdapter adapter;
	/**
	 * Stays null until setAdpater is called; getCount treats null or empty as zero rows, so
	 * getView is never asked for a row before data arrives.
	 */
	public List<DataBean> list = null;

	public AfterSaleConsultAdapter(Context context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return (null != list && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// falls back to 0 when the order category is not 0..3
		int type = 0;
		if (null != list && list.size() > 0) {
			if (list.get(position).getOrderCate() == 0)
			{
				type = 0;
			} else if (list.get(position).getOrderCate() == 1)
			{
				type = 1;
			} else if (list.get(position).getOrderCate() == 2)
			{
				type = 2;
			} else if (list.get(position).getOrderCate() == 3)
			{
				type = 3;
			}

		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// The list view reads this once, when the adapter is set, so it is the four categories
		// whatever the list holds.
		return 4;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// The type is worked out once here and passed on, so the layout chosen when inflating and
		// the branch taken in initData always agree.
		int type = getItemViewType(position);
		if (null == view) {

			// Every case inflates the same layout; the four types only keep recycled rows within
			// their own order category, since the list view hands back a view of the same type.
			switch (type) {
			case 0:
				view = inflater.inflate(R.layout.after_sale_item, null);
				break;
			case 1:
				view = inflater.inflate(R.layout.after_sale_item, null);
				break;
			case 2:
				view = inflater.inflate(R.layout.after_sale_item, null);
				break;
			case 3:
				view = inflater.inflate(R.layout.after_sale_item, null);
				break;
			}

		}

		// A null entry is skipped, so its row keeps whatever a recycled view last showed.
		DataBean data = list.get(position);
		if (null != data) {
			initData(data, type, view);
		}

		return view;
	}

	/**
	 * All four branches fill the same two labels and the goods list; only the order of those steps
	 * differs between them.
	 */
	private void initData(DataBean data, int type, View view) {
		switch (type) {
		case 0:

			TextView order_num = getViewFromHolder(view, R.id.order_num);
			TextView order_time = getViewFromHolder(view, R.id.order_time);

			order_num.setText("订单编号：" + data.getOrderNo());
			order_time.setText("创建时间：" + data.getCreateTime());

			initGoodsList(view, data.getOrderDetail(), data.getOrderNo());
			break;
		case 1:
			initGoodsList(view, data.getOrderDetail(), data.getOrderNo());
			TextView order_num1 = getViewFromHolder(view, R.id.order_num);
			TextView order_time1 = getViewFromHolder(view, R.id.order_time);

			order_num1.setText("订单编号：" + data.getOrderNo());
			order_time1.setText("创建时间:" + data.getCreateTime());
			break;
		case 2:
			initGoodsList(view, data.getOrderDetail(), data.getOrderNo());
			TextView order_num2 = getViewFromHolder(view, R.id.order_num);
			TextView order_time2 = getViewFromHolder(view, R.id.order_time);

			order_num2.setText("订单编号：" + data.getOrderNo());
			order_time2.setText("创建时间：" + data.getCreateTime());
			break;
		case 3:
			initGoodsList(view, data.getOrderDetail(), data.getOrderNo());

			TextView order_num3 = getViewFromHolder(view, R.id.order_num);
			TextView order_time3 = getViewFromHolder(view, R.id.order_time);

			order_num3.setText("订单编号：" + data.getOrderNo());
			order_time3.setText("创建时间：" + data.getCreateTime());

			break;
		default:
			break;

		}
	}

	private void initGoodsList(View view, List<OrderDetailBean> datas, String OrderNo) {

		// A new inner adapter is made on every bind because the order number is fixed at
		// construction, so a recycled row can't reuse the previous order's adapter.
		ListView gooListView = getViewFromHolder(view, R.id.goods_list);
		AfterSaleGoodsListAdapter adapter = new AfterSaleGoodsListAdapter(context, OrderNo);
		adapter.setAdpater(datas);
		gooListView.setAdapter(adapter);

	}

	/**
	 * Replaces the whole list rather than appending; the refresh makes the list view call getCount
	 * and getView again.
	 */
	public void setAdpater(List<DataBean> datas) {
		this.list = datas;
		AfterSaleConsultAdapter.this.notifyDataSetChanged();
	}

	
}
