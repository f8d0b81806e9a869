/*
 * Runs a keyword search against the server and shows the results in a pull-to-refresh grid that
 * can be sorted by three tabs, with price in either direction. Each sort change or new keyword
 * goes through refreshData, which resets to page 0, while pulling up to load more advances the
 * page and appends the results. isComplate is false while a request is in flight and blocks
 * further pulls. Once a response leaves a non-empty list, the keyword is stored as search history.
 */
package com.android.umktshop.activity.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.search.adpter.SearchResultAdapter;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.CommonBiz;
import com.android.umktshop.model.ProductBean;
import com.android.umktshop.model.PullToRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment implements PullToRefreshListener
{
	private TextView least_tv, salenum_tv;
	private View price_layout;
	private ImageView price_up_imageview, price_down_imageview;
	private PullToRefreshGridView searchresult_gridview;
	/**
	 * Sort key sent to the server: 0 for the least_tv tab, 1 for the salenum_tv tab and 2 for the
	 * price tab.
	 */
	private int OrderBy;
	/**
	 * Stays at -1 until the price tab is first tapped, then alternates between 0 and 1. It is sent
	 * with every request and keeps its value across other sort changes and reSearch.
	 */
	private int priceRank = -1;
	
	/**
	 * Zero-based page index sent with each request.
	 */
	private int pageNo = 0;
	private boolean isComplate;
	private SearchResultAdapter adapter;
	private ArrayList<ProductBean> mlist;
	public String keyword;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.search_result_layout, null);
		least_tv = getView(view, R.id.least_tv);
		salenum_tv = getView(view, R.id.salenum_tv);
		price_layout = getView(view, R.id.price_layout);
		price_up_imageview = getView(view, R.id.price_up_imageview);
		price_down_imageview = getView(view, R.id.price_down_imageview);
		searchresult_gridview = getView(view, R.id.searchresult_gridview);
		initListener();
		initData();
		return view;
	}
	
	/**
	 * 初始化监听
	 */
	private void initListener()
	{
		least_tv.setOnClickListener(this);
		salenum_tv.setOnClickListener(this);
		price_layout.setOnClickListener(this);

		//上拉下拉刷新
		searchresult_gridview.setMode(PullToRefreshBase.Mode.BOTH);
		searchresult_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView)
			{
				//数据没有加载完成，不允许刷新
				if(isComplate){
					// The mode's name is compared with PULL_TO_LOADMORE in refreshData to tell a
					// load-more from a full refresh.
					refreshData(refreshView.getCurrentMode().toString());
				} else {
					// While a request is pending, the pull is ended at once so that a second
					// request cannot overlap it.
					searchresult_gridview.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 初始数据
	 */
	private void initData()
	{
		adapter = new SearchResultAdapter(getActivity());
		searchresult_gridview.setAdapter(adapter);
		
		showLoading(getActivity(), R.string.loading_data);
		refreshData(null);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.least_tv:
				if(OrderBy != 0){
					OrderBy = 0;
					showLoading(getActivity(), R.string.loading_data);
					refreshData(null);
				}
				break;
			case R.id.salenum_tv:
				if(1 != OrderBy){
					OrderBy = 1;
					showLoading(getActivity(), R.string.loading_data);
					refreshData(null);
				}
				break;
			case R.id.price_layout:
				// The price tab always reloads because each tap flips the direction, e.g. -1
				// becomes 0, then 0 becomes 1, then 1 becomes 0.
				OrderBy = 2;
				if(priceRank == 0){
					priceRank = 1;
				} else {
					priceRank = 0;
				}
				showLoading(getActivity(), R.string.loading_data);
				refreshData(null);
				break;
		}
		// Runs for every click, so the highlight is also redrawn when the tapped tab was already
		// selected.
		changeTitle(OrderBy);
	}
	
	/**
	 * 头部样式改变
	 * @param OrderBy
	 */
	private void changeTitle(int OrderBy)
	{
		least_tv.setTextColor(getResources().getColor(OrderBy == 0 ? R.color.red_4 : R.color.black_2));
		salenum_tv.setTextColor(getResources().getColor(OrderBy == 1 ? R.color.red_4 : R.color.black_2));
		
		if(OrderBy == 2){
			switch(priceRank)
			{
				case 0:
					price_up_imageview.setBackgroundResource(R.drawable.icon_price_up_red);
					price_down_imageview.setBackgroundResource(R.drawable.icon_price_down_grey);
					break;
				case 1:
					price_up_imageview.setBackgroundResource(R.drawable.icon_price_up_grey);
					price_down_imageview.setBackgroundResource(R.drawable.icon_price_down_red);
					break;
			}
		} else {
			price_up_imageview.setBackgroundResource(R.drawable.icon_price_up_grey);
			price_down_imageview.setBackgroundResource(R.drawable.icon_price_down_grey);
		}
		
	}

	/**
	 * 重新搜索
	 */
	public void reSearch()
	{
		OrderBy = 0;
		changeTitle(OrderBy);
		showLoading(getActivity(), R.string.loading);
		refreshData(null);
	}
	
	/**
	 * @param refreshMode 刷新模式
	 */
	public void refreshData(final String refreshMode)
	{
		if(PULL_TO_LOADMORE.equals(refreshMode)){
			pageNo ++;
		} else {
			pageNo = 0;
		}
		
		isComplate = false;
		
		CommonBiz.getInstance().search(getActivity(), keyword, null, null, OrderBy, pageNo, priceRank, 
				new OnHttpRequestListListener<ProductBean>()
		{
			@Override
			public void onResult(int state, String info, ArrayList<ProductBean> list)
			{
				dismissLoading();
				searchresult_gridview.onRefreshComplete();
				if(PULL_TO_LOADMORE.equals(refreshMode)){
					if(list != null && !list.isEmpty()){
						if(mlist == null){
							mlist = new ArrayList<ProductBean>();
						}
						mlist.addAll(list);
					}
				} else {
					// A full refresh replaces the list outright, so a null result empties the
					// grid, while a load-more that returns nothing keeps the earlier pages.
					mlist = list;
				}
				
				adapter.list = mlist;
				adapter.notifyDataSetChanged();
				
				if (!PULL_TO_LOADMORE.equals(refreshMode)) {
					// Jumping back to the top is posted so that it runs after the adapter change
					// has been handled.
					searchresult_gridview.post(new Runnable() {
						@Override
						public void run() {
							searchresult_gridview.getRefreshableView().setSelection(0);
						}
					});
				}
				
				searchresult_gridview.post(new Runnable() {
					@Override
					public void run() {
						searchresult_gridview.getRefreshableView().scrollBy(0, -5);
					}
				});
				
				isComplate = true;
				// Because mlist holds all loaded pages, a load-more response also stores the
				// keyword again whenever earlier results exist.
				if (mlist != null && !mlist.isEmpty()) {
					//插入搜索历史记录
					MyApplication.dbHelper.insertSearchHistory(keyword);
				}
			}
		});
	}
}
