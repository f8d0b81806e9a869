/*
 * Lists the signed-in user's orders in a pull-to-refresh list, ten at a time. Pulling down reloads
 * from the first page and replaces the rows. Pulling up in load-more mode moves to the next page
 * and appends its rows. isComplate is false while a request is in flight, so a pull during that
 * time only ends the spinner. A static handler created in onCreateView lets other screens switch
 * the adapter's delete flag through message codes.
 */
package com.android.umktshop.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.activity.order.adapter.OrderItemAdapter;
import com.android.umktshop.activity.order.model.DataBean;
import com.android.umktshop.activity.order.model.OrderBean;
import com.android.umktshop.activity.order.model.OrderBiz;
import com.android.umktshop.activity.order.model.OrderRequest;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.PullToRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 * 
 * */
public class MyOrderFragment extends BaseFragment implements PullToRefreshListener {

	private List<String> listdata = new ArrayList<String>();
	/**
	 * Page size sent as take; the skip is computed with a literal 10 rather than this field.
	 */
	private int Take = 10;
	/**
	 * Zero-based page index; it is reset to 0 on every load except load-more.
	 */
	private int pageNo = 0;
	/**
	 * All rows shown so far, handed to the adapter after each reply; dataBean holds only the
	 * latest page.
	 */
	private List<DataBean> list;
	private PullToRefreshListView orderListView;
	private Context context;
	private OrderItemAdapter orderItemAdapter;
	private TextView empty_tv;
	private OrderRequest orderRequest;
	private UserBean userBean;
	private List<DataBean> dataBean;
	private String OrderNo = "";
	private boolean isComplate;
	/**
	 * Static, and replaced each time the fragment's view is created, so senders reach the newest
	 * instance.
	 */
	public static Handler mhandle;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Captured before super.onCreate and later used for the adapter, the loading dialog and
		// the request.
		context = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, container, false);
		empty_tv = getView(view, R.id.empty_tv);
		orderListView = getView(view, R.id.order_list);
		orderItemAdapter = new OrderItemAdapter(context);
		orderListView.setAdapter(orderItemAdapter);
		initListener();
		showLoading(context, R.string.loading_data);
		// A null mode is not PULL_TO_LOADMORE, so the first load resets to page 0 and replaces the
		// list.
		initData(null);
		update();
		return view;
	}

	private void update() {
		mhandle = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 13106 turns the adapter's delete flag on and 13107 turns it off; other
				// codes are ignored.
				switch (msg.what) {
				case 13106:
					orderItemAdapter.setDeleteFlag(true);
					break;
				case 13107:
					orderItemAdapter.setDeleteFlag(false);

				default:
					break;
				}
			};
		};
	}

	private void initListener() {
		orderListView.setMode(PullToRefreshBase.Mode.BOTH
		);
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isComplate) {
					// The mode name is compared with PULL_TO_LOADMORE in initData; any other value
					// is treated as a reload from page 0.
					String pull = refreshView.getCurrentMode().toString();
					initData(pull);
				}else{
					orderListView.onRefreshComplete();
				}
			}
		});
	}

	private void initData(final String refreshMode) {
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			pageNo++;
		} else {
			pageNo = 0;
		}
		isComplate = false;
		userBean = MyApplication.userBean;
		if (userBean != null && !TextUtils.isEmpty(userBean.CusNo)) {
			orderRequest = new OrderRequest();
			// CusNo must be numeric text, because parseInt throws on anything else.
			orderRequest.setCusNo(Integer.parseInt(userBean.CusNo));
			orderRequest.setOrderNo("");
			orderRequest.setOrderState("ALL");
			// With pageNo 2 this gives skip 20 and take 10, which asks for orders 21 to 30.
			orderRequest.setSkip(pageNo * 10);
			orderRequest.setTake(Take);
			OrderBiz.getInstance().obtainOrderList(
					context,orderRequest,
					new OnHttpRequestListener<OrderBean>() {

						@Override
						public void onResult(int code, String msg,
								OrderBean object) {
							dismissLoading();
							orderListView.onRefreshComplete();
							// A null reply or an empty data array both become an empty page.
							if (object != null) {
								if (object.getData() != null
										&& object.getData().size() > 0) {
									dataBean = object.getData();
									Log.d("MyOrderFragment",dataBean.toString());
								} else {
									dataBean = new ArrayList<DataBean>();
									dataBean.clear();
								}
							} else {
								dataBean = new ArrayList<DataBean>();
								dataBean.clear();
							}
							// In load-more mode an empty page leaves the existing rows as they
							// are. A reload instead replaces them, even with an empty page, which
							// then shows the empty text.
							if (PULL_TO_LOADMORE.equals(refreshMode)) {
								if (dataBean != null && !dataBean.isEmpty()) {
									if (list == null) {
										list = new ArrayList<DataBean>();
									}
									list.addAll(dataBean);
								}
							} else {
								list = dataBean;
							}
							orderItemAdapter.list = list;
							orderItemAdapter.notifyDataSetChanged();
							// Set only after the adapter is updated, which allows the next pull to
							// start a request.
							isComplate= true;
							empty_tv.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
						}
					});
		} else {
			// With no user nothing is asked for, so nothing stays in flight.
			dismissLoading();
			orderListView.onRefreshComplete();
			isComplate = true;
		}
	}
}
