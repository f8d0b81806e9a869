/*
 * Shows a staggered pull-to-refresh grid of products for a tail class id or a brand id, sortable
 * by latest, by sales or by price, with a footer holding a grid of related class icons and
 * load-state markers. The intent action picks which extras key gives the id; getintent, run from
 * initViews, first requests the icon grid and then the first product page. Sort taps clear mlist
 * and call refreshData, which sends a search whose callback replaces or appends results. When a
 * load-more returns nothing the callback swaps the footer markers, and it then sets isComplate so
 * later pulls are accepted.
 */
package com.android.umktshop.activity.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.view.pullgridview.StaggeredGridView;
import com.android.devlib.view.pullgridview.StaggeredPullGridView;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.adapter.IndexGridAdapter;
import com.android.umktshop.activity.home.model.ClassIcons;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.ProductTailClassBean;
import com.android.umktshop.activity.search.adpter.SearchResultAdapter;
import com.android.umktshop.model.CommonBiz;
import com.android.umktshop.model.ProductBean;
import com.android.umktshop.model.PullToRefreshListener;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.view.commonview.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ShoppingTypeActivity extends BaseAcitivty implements
		PullToRefreshListener {
	public static final String TAIL_ID = "TAIL_ID";
	public static final String BRAND_ID = "BRAND_ID";
	public static final String GET_ID = "GET_IF";
	public static String TITLE = "TITLE";

	private TextView least_tv, salenum_tv;
	private View price_layout;
	private ImageView price_up_imageview, price_down_imageview;
	private StaggeredPullGridView searchresult_gridview;
	private NoScrollGridView head_gridview;
	private TextView tv_title, tv_up_more_product,tv_all_load;
	private ImageView image_to_top;
	private IndexGridAdapter gridAdapter;
	public String keyword;
	private int OrderBy = 0;// 0 最新，1销量
	private int priceRank = -1;// 0 升序,1降序
	/**
	 * Pages start at 0 here: a fresh load resets to 0 and each load-more increments first, giving
	 * 0, 1, 2 and so on.
	 */
	private int pageNo = 0;

	private ImageView back;
	private TextView title;

	private SearchResultAdapter adapter;
	private ArrayList<ProductBean> mlist;

	private String action;
	private int id;
	/**
	 * Receives the same list handed to gridAdapter, so item click positions map to the entries
	 * shown.
	 */
	private List<ClassIcons> gridList = null;
	
	public int getContentView() {
		return R.layout.shop_result_layout;
	};

	protected void initViews() {
		least_tv = getView(R.id.least_tv);
		salenum_tv = getView(R.id.salenum_tv);
		price_layout = getView(R.id.price_layout);
		price_up_imageview = getView(R.id.price_up_imageview);
		price_down_imageview = getView(R.id.price_down_imageview);

		searchresult_gridview = getView(R.id.searchresult_gridview);
		// Inflated without a parent and attached to the product grid as its footer, so the icons
		// and markers scroll with the products.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.header_shop_type_layout,null);
		head_gridview = getView(headView,R.id.head_gridview);
		tv_title = getView(headView,R.id.tv_title);
		tv_up_more_product = getView(headView,R.id.tv_up_more_product);
		tv_all_load = getView(headView,R.id.tv_all_load);
		image_to_top = getView(headView,R.id.image_to_top);
		
		gridAdapter = new IndexGridAdapter(this);
		head_gridview.setAdapter(gridAdapter);
		
		searchresult_gridview.getRefreshableView().addFooterView(headView);
		back = getView(R.id.back);
		title = getView(R.id.text);
		
		getintent();
	}
	
	/**
	 * 获取头部gridview的数据
	 */
	private void getHeaderData() {
		
		// A null bean leaves the header untouched; a non-empty list titles it with the check_other
		// text followed by the first entry's parent category name.
		HomeBiz.getInstance().obtainIcon(getApplicationContext(), id,
				new OnHttpRequestListener<ProductTailClassBean>() {

					@Override
					public void onResult(int status, String text,
							ProductTailClassBean bean) {
						if(null != bean){
							if(null != bean.Data && bean.Data.size()>0){
								tv_title.setText(getString(R.string.check_other)
										+ bean.Data.get(0).ShowData.ParentCateName);
							}
							// Assigned even when Data is null or empty, keeping gridList and the
							// adapter in step.
							gridList = bean.Data;
							gridAdapter.setAdpater(bean.Data);
						}
					}
				});
	}

	/**
	 * 获取跳转过来的id
	 */
	private void getintent() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null && intent.getAction() != null) {
				action = intent.getAction();
				if (action.equals(TAIL_ID)) {
					id = b.getInt(TAIL_ID);
					LogUtils.LOGD("hhs", id+"  b");
				} else if (action.equals(BRAND_ID)) {
					id = b.getInt(BRAND_ID);
				}
				title.setText(b.getString(TITLE));
				// The icon request is sent before the first product page, and each response is
				// handled on its own.
				getHeaderData();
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
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

					// While a request is pending, a pull only ends the indicator instead of
					// starting a second one.
					@Override
					public void onRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						// 如果没有在刷新，那么可以做这动作，
						if (isComplate) {
							refreshData(refreshView.getCurrentMode().toString(),
									action);
						} else {
							searchresult_gridview.onRefreshComplete();
						}
					}
				});
		head_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the class screen with the tail class id and title of the tapped entry.
				LanuchUtils.startActivityTypeLanuch(ShoppingTypeActivity.this,
						gridList.get(position).ActionData.TailClassID, 
						gridList.get(position).ShowData.Title);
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
		searchresult_gridview.getRefreshableView().setAdapter(adapter);
	}
	
	private void setListViewPos(int pos) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			searchresult_gridview.getRefreshableView().smoothScrollToPosition(
					pos);
		} else {
			searchresult_gridview.getRefreshableView().setSelection(pos);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.least_tv:// 最新
			if (0 != OrderBy) {
				// After a response, adapter.list refers to this same object, so clearing it also
				// empties the adapter's data before the new sort loads.
				if (null != mlist) {
					mlist.clear();
				}
				OrderBy = 0;
				showLoading(this, R.string.loading_data);
				refreshData(null, action);
			}
			break;
		case R.id.salenum_tv:// 销量
			if (1 != OrderBy) {
				if (null != mlist) {
					mlist.clear();
				}
				OrderBy = 1;
				
				showLoading(this, R.string.loading_data);
				refreshData(null, action);
			}
			break;
		case R.id.price_layout:// 价格
			if (null != mlist) {
				mlist.clear();
			}
			// The direction flips on every tap: -1 or 1 becomes 0, and 0 becomes 1.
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

	private boolean isComplate;

	/**
	 * Resets or advances the page, marks a request pending and sends a search chosen by the action
	 * field; the actions parameter is not read.
	 */
	public void refreshData(final String refreshMode, String actions) {
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			pageNo++;
		} else {
			pageNo = 0;
		}
		isComplate = false;
		LogUtils.LOGD("hhs", id+"");
		// Tail-class loads pass the id as the fourth search argument, brand loads as the third;
		// both callbacks handle results alike.
		if (action.equals(TAIL_ID)) {
			CommonBiz.getInstance().search(this, null,null,id + "", OrderBy,
					pageNo, priceRank, new OnHttpRequestListListener<ProductBean>() {

						@Override
						public void onResult(int status, String text,
								ArrayList<ProductBean> list) {
							dismissLoading();

							searchresult_gridview.onRefreshComplete();

							// A load-more that returns items appends them. One that returns none
							// or null shows the all-loaded marker and hides the more text and the
							// to-top image, while pageNo stays advanced.
							if (PULL_TO_LOADMORE.equals(refreshMode)) {
								if (null != list && !list.isEmpty()) {
									if (null == mlist) {
										mlist = new ArrayList<ProductBean>();
									}
									mlist.addAll(list);
								}else {
									tv_up_more_product.setVisibility(View.GONE);
									tv_all_load.setVisibility(View.VISIBLE);
									image_to_top.setVisibility(View.GONE);
								}
							} else {
								// A fresh load replaces the list and puts the footer back into its
								// more state, undoing an earlier all-loaded marker.
								mlist = list;
								tv_up_more_product.setVisibility(View.VISIBLE);
								tv_all_load.setVisibility(View.GONE);
								image_to_top.setVisibility(View.VISIBLE);
							}
							

							adapter.list = mlist;

							isComplate = true;

							// Fresh loads rebind the adapter so the grid rebuilds from the new
							// list; load-mores only notify it of the change.
							if (!PULL_TO_LOADMORE.equals(refreshMode)) {
								searchresult_gridview
								.getRefreshableView().setAdapter(adapter);
							}else {
								adapter.notifyDataSetChanged();
							}
						}
					});
			LogUtils.LOGD("hhs", id+"  b");
		}else if (action.equals(BRAND_ID)) {
			// Same handling as the tail-class branch, with the id as the third search argument.
			CommonBiz.getInstance().search(this, null, id + "",null, OrderBy,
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
								}else {
									tv_up_more_product.setVisibility(View.GONE);
									tv_all_load.setVisibility(View.VISIBLE);
									image_to_top.setVisibility(View.GONE);
								}
							} else {
								mlist = list;
								tv_up_more_product.setVisibility(View.VISIBLE);
								tv_all_load.setVisibility(View.GONE);
								image_to_top.setVisibility(View.VISIBLE);
							}
							

							adapter.list = mlist;

							isComplate = true;

							if (!PULL_TO_LOADMORE.equals(refreshMode)) {
								searchresult_gridview
						 					.getRefreshableView().setAdapter(adapter);
							}else {
								adapter.notifyDataSetChanged();
							}
						}
					});
		}

	}
}
