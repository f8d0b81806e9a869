/*
 * Binds an order's goods, one OrderDetailBean per row, showing name, colour and style, current and
 * old price, ordered quantity and picture. The list is set through setAdpater, and getCount and
 * getView read it from there.
 */
package com.android.umktshop.activity.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.order.model.OrderDetailBean;

import java.util.List;

/****
 * 
 * @Description Order list data source adapter
 * 
 */
public class GoodsListAdapter extends MyBaseAdapter {
	private List<OrderDetailBean> list = null;

	public GoodsListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		System.out.println("getListView " + position + " ");
		// A new row is inflated only when nothing is recycled; the children are then looked up and
		// refilled, so no value from a previous product stays.
		if (null == view) {
			view = inflater.inflate(R.layout.view_mine_order_detail_item, null);
		}
		ImageView photo = getViewFromHolder(view, R.id.photo);
		TextView goodsName = getViewFromHolder(view, R.id.tv_name);
		TextView goodsType = getViewFromHolder(view, R.id.tv_type_color);
		TextView goodsPrice = getViewFromHolder(view, R.id.nowprice_tv);

		TextView oldprice_tv = getViewFromHolder(view, R.id.oldprice_tv);
		TextView goodsCount = getViewFromHolder(view, R.id.goods_count);

		// When the list is null or empty getCount is zero and this branch is never needed; the
		// guard only keeps getView from indexing an empty list.
		if (null != list && list.size() > 0) {
			OrderDetailBean data = list.get(position);
			goodsName.setText(data.getName());
			goodsType.setText("颜色分类：" + data.getColor_Nm() + " " + data.getStyle_Nm());
			goodsPrice.setText("￥" + data.getOrderPrice());
			// Quantity is shown after a multiplication sign, e.g. an order number of 2 reads "×
			// 2".
			goodsCount.setText("× " + data.getOrderNum());

			oldprice_tv.setText("￥" + data.getOrderOldPrice());
			Utils.addDelLine(oldprice_tv);

			imageLoader.displayImage(data.getImgUrl(), photo);
		}

		return view;
	}

	/**
	 * Replaces the whole list and asks the list view to redraw every row.
	 */
	public void setAdpater(List<OrderDetailBean> datas) {
		this.list = datas;
		GoodsListAdapter.this.notifyDataSetChanged();
	}

}
