/*
 * Shows a pull-to-refresh grid of products for a tail class id or a brand id, with controls to
 * sort by latest, by sales, or by price in either direction. The intent action chooses which
 * extras key gives the id and, in refreshData, which CommonBiz request is sent; getintent starts
 * the first load while initViews runs. Sort taps and pulls all go through refreshData, which sets
 * the page, clears isComplate and sends the request. The callback replaces or appends to mlist,
 * hands it to the adapter and sets isComplate again so the next pull is accepted.
 */
package com.android.umktshop.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.search.adpter.SearchResultAdapter;
import com.android.umktshop.model.CommonBiz;
import com.android.umktshop.model.ProductBean;
import com.android.umktshop.model.PullToRefreshListener;
import com.android.umktshop.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class ShoppingListActivity extends BaseAcitivty implements
		PullToRefreshListener {

	/**
	 * Used both as an intent action and as the extras key for the id; refreshData sends a request
	 * only when the action equals this or BRAND_ID.
	 */
	public static final String TAIL_ID = "TAIL_ID";
	public static final String BRAND_ID = "BRAND_ID";
	public static final String GET_ID = "GET_IF";
	public static String TITLE = "TITLE";

	private TextView least_tv, salenum_tv;
	private View price_layout;
	private ImageView price_up_imageview, price_down_imageview;
	private PullToRefreshGridView searchresult_gridview;
	public String keyword;
	private int OrderBy = 0;// 0 最新，1销量  2价格(priceRank)
	/**
	 * Stays -1 until the price control is first tapped, and keeps its last value after switching
	 * back to latest or sales, because it is passed with every request whatever OrderBy is.
	 */
	private int priceRank = -1;// 0 升序,1降序
	/**
	 * Reset to 1 on any load that is not a load-more pull and incremented before each load-more,
	 * so two load-mores after the first page request pages 2 and 3, even if page 2 came back
	 * empty.
	 */
	private int pageNo = 1;

	private ImageView back;
	private TextView title;

	private SearchResultAdapter adapter;
	/**
	 * On a load-more this list grows in place; otherwise it is replaced by the response list,
	 * which may be null.
	 */
	private ArrayList<ProductBean> mlist;

	private String action;
	private int id;
	
	public int getContentView() {
		return R.layout.shop_result_list_layout;
	};

	protected void initViews() {
		least_tv = getView(R.id.least_tv);
		salenum_tv = getView(R.id.salenum_tv);
		price_layout = getView(R.id.price_layout);
		price_up_imageview = getView(R.id.price_up_imageview);
		price_down_imageview = getView(R.id.price_down_imageview);

		searchresult_gridview = getView(R.id.searchresult_gridview);
		back = getView(R.id.back);
		title = getView(R.id.text);
		getintent();
	}

	/**
	 * 获取跳转过来的id
	 */
	private void getintent() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			// Without extras or an action, action stays null and no first load starts here.
			if (b != null && intent.getAction() != null) {
				action = intent.getAction();
				if (action.equals(TAIL_ID)) {
					id = b.getInt(TAIL_ID);
					LogUtils.LOGD("hhs", id+"  b");
				} else if (action.equals(BRAND_ID)) {
					id = b.getInt(BRAND_ID);
				}
				title.setText(b.getString(TITLE));
				// A null mode counts as a fresh load, so this requests page 1.
				refreshData(null, action);
			}
			LogUtils.LOGD("hhs", id+"  hbhhhb");
		}
	}

	protected void initListener() {
		least_tv.setOnClickListener(this);
		salenum_tv.setOnClickListener(this);
		price_layout.setOnClickListener(this);

		searchresult_gridview.setMode(PullToRefreshBase.Mode.BOTH);
		searchresult_gridview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					// While a request is pending a pull only closes the indicator, so a pull
					// cannot start a second request; this also holds before the first response,
					// since isComplate starts false.
					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 如果没有在刷新，那么可以做这动作，
						if (isComplate) {
							refreshData(refreshView.getCurrentMode().toString(),
									action);
						} else {
							searchresult_gridview.onRefreshComplete();
						}
					}
				});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new SearchResultAdapter(this);
		searchresult_gridview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.least_tv:// 最新
			if (0 != OrderBy) {
				OrderBy = 0;
				showLoading(this, R.string.loading_data);
				refreshData(null, action);
			}
			break;
		case R.id.salenum_tv:// 销量
			if (1 != OrderBy) {
				OrderBy = 1;
				
				showLoading(this, R.string.loading_data);
				refreshData(null, action);
			}
			break;
		case R.id.price_layout:// 价格
			// Each tap flips the direction: from the initial -1 the first tap gives 0, the next 1,
			// then 0 again, and unlike the other two cases it always reloads.
			OrderBy = 2;
			if (priceRank == 0) {
				priceRank = 1;
			} else {
				priceRank = 0;
			}
			showLoading(this, R.string.loading_data);
			refreshData(null, action);
			break;
		default:
			break;
		}
		changeTitle(OrderBy);
	}

	/**
	 * The price arrows reflect priceRank only when OrderBy is 2; otherwise both are grey.
	 */
	private void changeTitle(int OrderBy) {
		least_tv.setTextColor(getResources().getColor(
				0 == OrderBy ? R.color.red_4 : R.color.black_2));
		salenum_tv.setTextColor(getResources().getColor(
				1 == OrderBy ? R.color.red_4 : R.color.black_2));

		if (2 == OrderBy) {
			switch (priceRank) {
			case 0:
				price_up_imageview
						.setBackgroundResource(R.drawable.icon_price_up_red);
				price_down_imageview
						.setBackgroundResource(R.drawable.icon_price_down_grey);
				break;
			case 1:
				price_up_imageview
						.setBackgroundResource(R.drawable.icon_price_up_grey);
				price_down_imageview
						.setBackgroundResource(R.drawable.icon_price_down_red);
				break;
			}

		} else {
			price_up_imageview
					.setBackgroundResource(R.drawable.icon_price_up_grey);
			price_down_imageview
					.setBackgroundResource(R.drawable.icon_price_down_grey);
		}
	}

	public void reSearch() {
		changeTitle(0);
		showLoading(this, R.string.loading);
		refreshData(null, action);
	}

	/**
	 * False from the moment a request is sent until its callback runs.
	 */
	private boolean isComplate;

	/**
	 * The actions argument is not read; the request is chosen from the action field. adapter must
	 * exist by the time a response arrives.
	 */
	public void refreshData(final String refreshMode, String actions) {
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			pageNo++;
		} else {
			pageNo = 1;
		}
		isComplate = false;
		LogUtils.LOGD("hhs", id+"");
		if (action.equals(TAIL_ID)) {
			CommonBiz.getInstance().CollectionList(this, null, null,id + "", OrderBy,
					pageNo, priceRank, new OnHttpRequestListListener<ProductBean>() {

						@Override
						public void onResult(int status, String text,
								ArrayList<ProductBean> list) {
							dismissLoading();

							searchresult_gridview.onRefreshComplete();

							// Only non-empty pages are appended; an empty or null page leaves the
							// list as it is.
							if (PULL_TO_LOADMORE.equals(refreshMode)) {
								if (null != list && !list.isEmpty()) {
									if (null == mlist) {
										mlist = new ArrayList<ProductBean>();
									}
									mlist.addAll(list);
								}
							} else {
								// A null response on a fresh load leaves the adapter with a null
								// list.
								mlist = list;
							}
							adapter.list = mlist;
							adapter.notifyDataSetChanged();

							isComplate = true;

							if (!PULL_TO_LOADMORE.equals(refreshMode)) {
								// Posted so it runs after this callback returns, putting a fresh
								// result back at its first item.
								searchresult_gridview.post(new Runnable() {
									public void run() {
										searchresult_gridview
												.getRefreshableView()
												.setSelection(0);
									}
								});
							}

							// Posted after the selection reset, so it runs after it, shifting the
							// scroll position by -5 pixels on every response.
							searchresult_gridview.post(new Runnable() {
								@Override
								public void run() {
									searchresult_gridview
											.getRefreshableView().scrollBy(0,
											-5);
								}
							});
						}
					});
			LogUtils.LOGD("hhs", id+"  b");
		}else if (action.equals(BRAND_ID)) {
			// Brand loads use search with the id as the third argument; results are handled as in
			// the tail-class branch.
			CommonBiz.getInstance().search(this, null, id + "", null, OrderBy,
					pageNo, priceRank, new OnHttpRequestListListener<ProductBean>() {

						@Override
						public void onResult(int status, String text,
								ArrayList<ProductBean> list) {
							dismissLoading();

							searchresult_gridview.onRefreshComplete();

							if (PULL_TO_LOADMORE.equals(refreshMode)) {
								if (null != list && !list.isEmpty()) {
									if (null == mlist) {
										mlist = new ArrayList<ProductBean>();
									}
									mlist.addAll(list);
								}
							} else {
								mlist = list;
							}
							adapter.list = mlist;
							adapter.notifyDataSetChanged();

							isComplate = true;

							if (!PULL_TO_LOADMORE.equals(refreshMode)) {
								searchresult_gridview.post(new Runnable() {
									public void run() {
										searchresult_gridview
												.getRefreshableView()
												.setSelection(0);
									}
								});
							}

							searchresult_gridview.post(new Runnable() {
								@Override
								public void run() {
									searchresult_gridview
											.getRefreshableView().scrollBy(0,
											-5);
								}
							});
						}
					});
		}

	}
}
