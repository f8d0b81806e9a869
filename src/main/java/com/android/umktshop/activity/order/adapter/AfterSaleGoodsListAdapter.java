/*
 * Binds the goods of one order for the after-sale screen and wires the row's two actions. Each row
 * shows the product's name, colour and style, current and old price and picture. A click on the
 * evaluate label opens EvaluationActivity and a click on the apply label opens
 * AfterSaleConsultActivity, each given the row's product details and the order number passed to
 * the constructor. Data arrives through setAdpater, which the outer order adapter calls right
 * after building this adapter.
 */
package com.android.umktshop.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.order.AfterSaleConsultActivity;
import com.android.umktshop.activity.order.EvaluationActivity;
import com.android.umktshop.activity.order.model.OrderDetailBean;
import com.android.umktshop.view.commonview.PrivateDialog;

import java.util.List;

/**
 * 
 * @description Aftermarket Products Adapter
 *
 */
public class AfterSaleGoodsListAdapter extends MyBaseAdapter {
	private LayoutInflater inflater;

	private TextView goodsApply;
	private List<OrderDetailBean> list = null;
	/**
	 * The order number shared by every row; it is sent with both the evaluation and the
	 * consultation intents.
	 */
	private String OrderNo;

	public AfterSaleGoodsListAdapter(Context context, String OrderNo) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.OrderNo = OrderNo;

	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// The row is inflated only when no recycled view is given, then every child is looked up
		// again, because a recycled row may have shown another product.
		if (null == view) {
			view = inflater.inflate(R.layout.view_mine_order_aftersale_item, null);
		}
		ImageView photo = getViewFromHolder(view, R.id.photo);
		TextView goodsName = getViewFromHolder(view, R.id.tv_name);
		TextView goodsType = getViewFromHolder(view, R.id.tv_type_color);
		TextView goodsPrice = getViewFromHolder(view, R.id.nowprice_tv);
		TextView oldprice_tv = getViewFromHolder(view, R.id.oldprice_tv);

		TextView tv_evaluation = getViewFromHolder(view, R.id.tv_evaluation);
		// The evaluate label shows only when getCanReview is exactly 1; any other value hides it.
		if (list.get(position).getCanReview() == 1)
		{
			tv_evaluation.setVisibility(View.VISIBLE);
		} else {
			tv_evaluation.setVisibility(View.GONE);
		}
		// The listener captures the final position and reads the list at click time, so it uses
		// whatever list setAdpater last stored.
		tv_evaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent evaluation = new Intent(AfterSaleGoodsListAdapter.this.context, EvaluationActivity.class);
				evaluation.putExtra("image_url", list.get(position).getImgUrl());
				evaluation.putExtra("title", list.get(position).getName());
				evaluation.putExtra("color_Nm", list.get(position).getColor_Nm());
				evaluation.putExtra("style_Nm", list.get(position).getStyle_Nm());
				evaluation.putExtra("order_price", list.get(position).getOrderPrice());
				evaluation.putExtra("Order_old_price", list.get(position).getOrderOldPrice());
				evaluation.putExtra("order_num", list.get(position).getOrderNum());
				evaluation.putExtra("product_id", list.get(position).getProduct_ID());
				evaluation.putExtra("order_no", AfterSaleGoodsListAdapter.this.OrderNo);
				AfterSaleGoodsListAdapter.this.context.startActivity(evaluation);
			}

		});
		// Stored in a field, so the field holds the label of the row bound most recently.
		goodsApply = getView(view, R.id.goods_apply);
		goodsApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Carries the same extras as the evaluation intent except product_id.
				Intent consultation = new Intent(AfterSaleGoodsListAdapter.this.context, AfterSaleConsultActivity.class);

				consultation.putExtra("image_url", list.get(position).getImgUrl());
				consultation.putExtra("title", list.get(position).getName());
				consultation.putExtra("color_Nm", list.get(position).getColor_Nm());
				consultation.putExtra("style_Nm", list.get(position).getStyle_Nm());
				consultation.putExtra("order_price", list.get(position).getOrderPrice());
				consultation.putExtra("Order_old_price", list.get(position).getOrderOldPrice());
				consultation.putExtra("order_num", list.get(position).getOrderNum());
				consultation.putExtra("order_no", AfterSaleGoodsListAdapter.this.OrderNo);

				AfterSaleGoodsListAdapter.this.context.startActivity(consultation);

			}
		});

		// Text and image are set only when the list has rows; getCount returns zero otherwise, so
		// this guard holds whenever getView runs.
		if (null != list && list.size() > 0) {
			OrderDetailBean data = list.get(position);
			goodsName.setText(data.getName());
			goodsType.setText("颜色分类：" + data.getColor_Nm() + " " + data.getStyle_Nm());
			goodsPrice.setText("￥" + data.getOrderPrice());
			oldprice_tv.setText("￥" + data.getOrderOldPrice());
			Utils.addDelLine(oldprice_tv);
			imageLoader.displayImage(data.getImgUrl(), photo);
		}

		return view;
	}

	/**
	 * One dialog per adapter, created lazily by showDialog and reused after that.
	 */
	private PrivateDialog dialog = null;

	protected void showDialog() {

		if (dialog == null) {
			dialog = new PrivateDialog(context, R.layout.view_after_sale_dialog);
		}
		// A dialog already on screen is dismissed before the listener is set and it is shown
		// again, so at most one copy is visible.
		if (dialog != null && dialog.getDialog().isShowing()) {
			dialog.getDialog().dismiss();
		}
		dialog.builderConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.getDialog().dismiss();
				}
			}
		});
		dialog.getDialog().show();
	}

	/**
	 * Replaces the list and triggers a refresh; the outer adapter calls this once per bind with
	 * that order's detail list.
	 */
	public void setAdpater(List<OrderDetailBean> datas) {
		this.list = datas;
		AfterSaleGoodsListAdapter.this.notifyDataSetChanged();
	}

	
}
