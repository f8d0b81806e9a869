/*
 * Shows orders as list rows, one row per DataBean, each holding its own nested list of goods.
 * getItemViewType maps the order's orderCate to one of four view types. getView inflates the
 * shared row layout when no recycled view is given and passes it to initData. initData fills the
 * item count, order number, creation time, net price and a status label with icon, then wires that
 * category's buttons: logistics lookup, delete in edit mode, or pay. The order list and the edit
 * flag come from outside through setAdpater and setDeleteFlag, and each of them redraws the list.
 */
package com.android.umktshop.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.ToastUtils;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.BuyActivity;
import com.android.umktshop.activity.basket.OrderBuyActivity;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.activity.customerservice.ServiceConfig;
import com.android.umktshop.activity.order.QueryLogisticActivity;
import com.android.umktshop.activity.order.model.DataBean;
import com.android.umktshop.activity.order.model.OrderBiz;
import com.android.umktshop.activity.order.model.OrderDetailBean;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.Urls;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Row views are looked up through the base adapter's view helpers, so each bind reads the same
 * child ids from the shared layout whatever the category.
 */
public class OrderItemAdapter extends MyBaseAdapter {
	private Context context;
	/**
	 * Holds the list reference passed to setAdpater, not a copy, so a successful delete also
	 * removes the order from the caller's list; null means no rows.
	 */
	public List<DataBean> list = null;
	private LayoutInflater mInflater;

	public OrderItemAdapter(Context context) {
		super(context);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position while the list is
		// unset.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (list != null && list.size() > 0) {
			// orderCate values 0–3 are returned unchanged as the view type and pick the branch in
			// initData; any other value falls back to 0.
			if (list.get(position).getOrderCate() == 0) {
				position = 0;
			} else if (list.get(position).getOrderCate() == 1) {
				position = 1;
			} else if (list.get(position).getOrderCate() == 2) {
				position = 2;
			} else if (list.get(position).getOrderCate() == 3) {
				position = 3;
			} else {
				position = 0;
			}
		}
		// With a null or empty list the position is returned as it came, but getCount is then 0,
		// so no row asks for it.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The list view reads this once, when the adapter is set: the four categories.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view type both picks the branch in initData and tells the list view which recycled
		// views may come back for this row.
		int viewtype = getItemViewType(position);
		System.out.println("getView " + position + " " + convertView
				+ " type = " + viewtype);

		// A recycled view is reused as it is; it comes from a row of the same view type, and
		// initData rewrites its texts and listeners.
		if (convertView == null) {
			switch (viewtype) {
			case 0:
				convertView = inflater.inflate(R.layout.layout_my_order_item,
						null);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.layout_my_order_item,
						null);
				break;
			case 2:
				convertView = inflater.inflate(R.layout.layout_my_order_item,
						null);
				break;
			case 3:
				convertView = inflater.inflate(R.layout.layout_my_order_item,
						null);
				break;
			}

		}
		DataBean data = list.get(position);
		// A null entry leaves the view as it was, so a recycled view keeps whatever it last
		// showed.
		if (data != null) {
			initData(data, viewtype, convertView, position);
		}
		
		return convertView;
	}

	/**
	 * 提供精确的减法运算。
	 * 
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个参数的差
	 */
	public double sub(double v1, double v2) {
		// Going through Double.toString makes BigDecimal work on the short decimal form, so 0.3
		// minus 0.1 gives 0.2 rather than 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * Fills every category's rows from the one DataBean; the listeners capture dataBean and
	 * position, so they act on the order bound here, not on whatever the view showed before.
	 */
	private void initData(final DataBean dataBean, int viewtype,
			View convertView, final int position) {
		TextView goodsCount = getViewFromHolder(convertView,
				R.id.order_counts);
		int order_number = 0;
		// Sums each detail's ordered quantity; two lines with 2 and 3 pieces show "共 5 件商品".
		for (int i = 0; i < dataBean.getOrderDetail().size(); i++) {// 统计商品总共个数
			order_number += dataBean.getOrderDetail().get(i).getOrderNum();
		}
		goodsCount.setText("共 " + order_number + " 件商品  ");
		switch (viewtype) {
		case 0:
			TextView textView = getViewFromHolder(convertView,
					R.id.order_type);
			TextView order_num = getViewFromHolder(convertView,
					R.id.order_num);
			TextView order_time = getViewFromHolder(convertView,
					R.id.order_time);
			if (!TextUtils.isEmpty(dataBean.getOrderNo())) {
				order_num.setText("订单编号：" + dataBean.getOrderNo());
			} else {
				order_num.setText("订单编号：" + "");
			}
			order_time.setText("创建时间：" + dataBean.getCreateTime());
			textView.setText(R.string.order_have_pay);
			setDrawableLeft(textView, R.drawable.icon_order_payed);
			TextView order_money = getViewFromHolder(convertView,
					R.id.order_money);
			// Net price is OrderFee minus TicketFee minus OtherFee, each parsed from its string,
			// so each must parse as a number; "100.5", "10" and "5.2" give 90.5 and then 85.3.
			order_money.setText("￥"
							+ sub(sub(Double
									.parseDouble(dataBean.getOrderFee()),
									Double.parseDouble(dataBean.getTicketFee())),
									Double.parseDouble(dataBean.getOtherFee())));
			TextView order_search = getViewFromHolder(convertView,
					R.id.order_btn);
			// Issend "0" hides the logistics button; any other value shows it.
			if (dataBean.getIssend().equals("0")) {
				order_search.setVisibility(View.GONE);
			} else {
				order_search.setVisibility(View.VISIBLE);
			}
			// The listener is set again on every bind, so a recycled view opens the express URL of
			// the order now shown.
			order_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(new Intent(context,
							QueryLogisticActivity.class));
					intent.putExtra(QueryLogisticActivity.LOGISTICURL,
							dataBean.getExpressUrl());
					context.startActivity(intent);
				}
			});
			// 初始化商品列表
			initGoodsList(convertView, dataBean.getOrderDetail());
			break;
		// Same fields as category 0, with the receive-goods label and icon.
		case 1:
			// 初始化商品列表
			initGoodsList(convertView, dataBean.getOrderDetail());
			TextView textView1 = getViewFromHolder(convertView,
					R.id.order_type);
			TextView order_num1 = getViewFromHolder(convertView,
					R.id.order_num);
			TextView order_time1 = getViewFromHolder(convertView,
					R.id.order_time);
			if (!TextUtils.isEmpty(dataBean.getOrderNo())) {
				order_num1.setText("订单编号：" + dataBean.getOrderNo());
			} else {
				order_num1.setText("订单编号：" + "");
			}
			order_time1.setText("创建时间:" + dataBean.getCreateTime());
			textView1.setText(R.string.order_receive_goods_pay);
			setDrawableLeft(textView1, R.drawable.icon_order_receive);
			TextView order_money1 = getViewFromHolder(convertView,
					R.id.order_money);
			order_money1
					.setText("￥"
							+ sub(sub(Double
									.parseDouble(dataBean.getOrderFee()),
									Double.parseDouble(dataBean.getTicketFee())),
									Double.parseDouble(dataBean.getOtherFee())));

			TextView order_search1 = getViewFromHolder(convertView,
					R.id.order_btn);
			if (dataBean.getIssend().equals("0")) {
				order_search1.setVisibility(View.GONE);
			} else {
				order_search1.setVisibility(View.VISIBLE);
			}

			// 查看物流
			order_search1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(new Intent(context,
							QueryLogisticActivity.class));
					intent.putExtra(QueryLogisticActivity.LOGISTICURL,
							dataBean.getExpressUrl());
					context.startActivity(intent);
				}
			});
			break;
		// Failed order: the logistics button is hidden, and the delete button shows only while the
		// edit flag is on.
		case 2:
			// 初始化商品列表
			initGoodsList(convertView, dataBean.getOrderDetail());
			TextView tv_delete = getView(convertView,
					R.id.tv_delete);
			TextView textView2 = getViewFromHolder(convertView,
					R.id.order_type);
			TextView order_num2 = getViewFromHolder(convertView,
					R.id.order_num);
			TextView order_time2 = getViewFromHolder(convertView,
					R.id.order_time);
			if (!TextUtils.isEmpty(dataBean.getOrderNo())) {
				order_num2.setText("订单编号：" + dataBean.getOrderNo());
			} else {
				order_num2.setText("订单编号：" + "");
			}
			order_time2.setText("创建时间：" + dataBean.getCreateTime());
			textView2.setText(R.string.order_fail);
			TextView order_search2 = getViewFromHolder(convertView,
					R.id.order_btn);
			order_search2.setVisibility(View.GONE);
			TextView order_money2 = getViewFromHolder(convertView,
					R.id.order_money);

			// isedit is set through setDeleteFlag, which redraws every row, so the delete buttons
			// appear and disappear together.
			if (isedit) {
				tv_delete.setVisibility(View.VISIBLE);
			} else {
				tv_delete.setVisibility(View.GONE);
			}

			order_money2.setText("￥"
					+ sub(sub(Double.parseDouble(dataBean.getOrderFee()),
							Double.parseDouble(dataBean.getTicketFee())),
							Double.parseDouble(dataBean.getOtherFee())));

			setDrawableLeft(textView2, R.drawable.icon_order_fail);

			// Deletion goes to the server by order number; the server's message is shown whatever
			// the result, and only the success code drops the row.
			tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 删除订单
					OrderBiz.getInstance().deleteOrder(context,
							dataBean.getOrderNo(),new OnHttpRequestListener<BaseBean>() {
								@Override
								public void onResult(int code, String msg,
										BaseBean bean) {
									ToastUtils.showToast(context, msg);
									if(code==Urls.REQUEST_SUCCESS_CODE){
										// The order itself, as an earlier removal may have moved it
										// since this row was bound.
										list.remove(dataBean);
										notifyDataSetChanged();
									}
								}
							});
				}
			});
			break;
		// Awaiting payment: the pay button is shown and the logistics button hidden.
		case 3: {
			// 待付款
			initGoodsList(convertView, dataBean.getOrderDetail());
			TextView textView3 = getViewFromHolder(convertView,
					R.id.order_type);
			TextView order_num3 = getViewFromHolder(convertView,
					R.id.order_num);
			TextView order_time3 = getViewFromHolder(convertView,
					R.id.order_time);
			if (!TextUtils.isEmpty(dataBean.getOrderNo())) {
				order_num3.setText("订单编号：" + dataBean.getOrderNo());
			} else {
				order_num3.setText("订单编号：" + "");
			}

			order_time3.setText("创建时间：" + dataBean.getCreateTime());
			textView3.setText(R.string.order_wait_pay);
			setDrawableLeft(textView3, R.drawable.icon_order_wait_pay);
			TextView order_search3 = getViewFromHolder(convertView,
					R.id.order_btn);

			TextView order_money3 = getViewFromHolder(convertView,
					R.id.order_money);
			order_money3.setText("￥"
					+ sub(sub(Double.parseDouble(dataBean.getOrderFee()),
					Double.parseDouble(dataBean.getTicketFee())),
					Double.parseDouble(dataBean.getOtherFee())));

			TextView order_pay = getViewFromHolder(convertView,
					R.id.order_pay);
			order_pay.setVisibility(View.VISIBLE);
			order_search3.setVisibility(View.GONE);

			// Rebuilds the ordered goods as basket entries, so the order can go through the same
			// buy screen as a basket purchase.
			order_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 付款
					ArrayList<CarList> al_selected_goods = new ArrayList<CarList>();
					double amount = 0;
					for (int i = 0; i < dataBean.getOrderDetail().size(); i++) {
						CarList c = new CarList();
						c.Product_ID = dataBean.getOrderDetail().get(i)
								.getProduct_ID();
						c.Name = dataBean.getOrderDetail().get(i).getName();
						c.ImgUrl = dataBean.getOrderDetail().get(i)
								.getImgUrl();
						c.Num = dataBean.getOrderDetail().get(i)
								.getOrderNum();
						c.Color_id = dataBean.getOrderDetail().get(i)
								.getColor_id();
						c.Color_Nm = dataBean.getOrderDetail().get(i)
								.getColor_Nm();
						c.Style_id = dataBean.getOrderDetail().get(i)
								.getStyle_id();
						c.Style_Nm = dataBean.getOrderDetail().get(i)
								.getStyle_Nm();;
						// Limit is always 0 for goods rebuilt from an order.
						c.Limit = 0;
						c.Price = dataBean.getOrderDetail().get(i)
								.getOrderPrice();
						c.MarketPrice =dataBean.getOrderDetail().get(i).getOrderOldPrice();
						al_selected_goods.add(c);
						amount = amount + c.Num
								* Double.parseDouble(c.Price);
					}
					// An order with no detail lines opens nothing and shows the no-goods toast
					// instead.
					if (al_selected_goods != null
							&& al_selected_goods.size() > 0) {
						Intent intent = new Intent(context,
								OrderBuyActivity.class);
						intent.setAction(BuyActivity.BUY_ACTION);
						intent.putExtra("buy", al_selected_goods);
						// The buy screen gets the gross OrderFee and OtherFee as numbers, but the
						// TicketFee as its raw string under "amount".
						intent.putExtra("value",
								Double.parseDouble(dataBean.getOrderFee()));
						intent.putExtra("otherFee", Double.parseDouble(dataBean.getOtherFee()));
						intent.putExtra("order_no", dataBean.getOrderNo());
						intent.putExtra("amount", dataBean.getTicketFee());
						// The voucher title, limit, type and end time are sent only when the order
						// carries ticket info.
						if(dataBean.getTicketInfo()!=null){
							intent.putExtra("title", dataBean.getTicketInfo().Title);
							intent.putExtra("Limit", dataBean.getTicketInfo().Limit);
							intent.putExtra("TicketType", dataBean.getTicketInfo().TicketType);
							intent.putExtra("time", dataBean.getTicketInfo().EndTime);
						}
						intent.putExtra("ReceiveMan", dataBean.getReceiveMan());
						intent.putExtra("Phone",dataBean.getPhone());
						// The address parts are joined with no separator between them.
						intent.putExtra("area", dataBean.getProvince()+dataBean.getCity()+dataBean.getArea()+dataBean.getStreet()+dataBean.getDetailAddress());
						context.startActivity(intent);
					} else {
						ToastUtils.showToast(context, R.string.no_select_shoping);
					}
				}
			});
			break;
		}

		}
	}

	/**
	 * setCompoundDrawables draws a drawable inside its own bounds, so the bounds are set to its
	 * minimum size first; without them the icon would not appear.
	 */
	private void setDrawableLeft(TextView textView, int drawable_id) {
		Resources res = context.getResources();
		Drawable img = res.getDrawable(drawable_id);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		textView.setCompoundDrawables(img, null, null, null);
	}

	private void initGoodsCountMoney(View convertView) {

	}

	/**
	 * 初始化商品列表
	 * 
	 * @param convertView
	 */
	private void initGoodsList(View convertView, List<OrderDetailBean> datas) {
		// A new goods adapter is made on every bind, so a recycled row never shows the previous
		// order's goods.
		ListView gooListView = getViewFromHolder(convertView,
				R.id.goods_list);// 商品列表
		GoodsListAdapter goodsListAdapter = new GoodsListAdapter(context);
		gooListView.setAdapter(goodsListAdapter);
		goodsListAdapter.setAdpater(datas);
		TextView tv_customer_service = getView(convertView, R.id.tv_customer_service);
		tv_customer_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 客服
				if (MyApplication.checkLogin(context)) {
					ServiceConfig.getInstance().openCustomService(context,null);
				}
			}
		});
	}

	/**
	 * Replaces the whole order list and redraws it.
	 */
	public void setAdpater(List<DataBean> data) {
		this.list = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Edit mode, read only by the failed-order rows to show their delete button.
	 */
	public boolean isedit=false;
	public void setDeleteFlag(boolean mflag){
		isedit=mflag;
		notifyDataSetChanged();
	}
}
