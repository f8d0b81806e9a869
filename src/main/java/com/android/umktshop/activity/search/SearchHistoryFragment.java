/*
 * Shows hot keywords fetched from the server and past keywords read from the local database, each
 * in its own grid with its own SearchAdapter. Both adapters forward taps to searchClickListener,
 * which must be set before onCreateView runs. The history grid and the clear button are hidden
 * when the database holds no keywords. History is read again after clearing and each time the
 * fragment is unhidden, so keywords stored by the result fragment show up on return.
 */
package com.android.umktshop.activity.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.search.adpter.SearchAdapter;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.CommonBiz;
import com.android.umktshop.model.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录
 */
public class SearchHistoryFragment extends BaseFragment
{
	private GridView hotsearch_gridview, searchhistory_gridview;
	private View hot_layout, history_layout;
	private View clear_btn;
	private SearchAdapter hotAdapter, historyAdapter;
	
	public OnSearchClickListener searchClickListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.search_history_layout, null);
		hot_layout = getView(view, R.id.hot_layout);
		history_layout = getView(view, R.id.history_layout);
		clear_btn = getView(view,R.id.clear_btn);
		clear_btn.setOnClickListener(this);
		ViewGroup.LayoutParams lp = clear_btn.getLayoutParams();
		// The clear button takes half the screen width, e.g. 360 pixels on a screen 720 wide.
		lp.width = MyApplication.width / 2;
		clear_btn.setLayoutParams(lp);
		hotsearch_gridview = getView(view, R.id.hotsearch_gridview);
		searchhistory_gridview = getView(view, R.id.searchhistory_gridview);
		initData();
		return view;
	}

	protected void initData()
	{
		hotAdapter = new SearchAdapter(getActivity());
		// Copied by value, so the listener field must already hold the activity when the view is
		// created.
		hotAdapter.searchClickListener = searchClickListener;
		hotsearch_gridview.setAdapter(hotAdapter);
		hotAdapter.notifyDataSetChanged();
		historyAdapter = new SearchAdapter(getActivity());
		historyAdapter.searchClickListener = searchClickListener;
		searchhistory_gridview.setAdapter(historyAdapter);
		
		refreshHotKey();
		refreshSearchHistory();
	}
	
	private void refreshHotKey()
	{
		showLoading(getActivity(), R.string.loading_data);
		CommonBiz.getInstance().obtainSearchHotKey(getActivity(), new OnHttpRequestListListener<ProductBean>(){
			@Override
			public void onResult(int state, String info, ArrayList<ProductBean> list)
			{
				// The loading dialog shown above is dismissed on any result before the list is
				// swapped in.
				dismissLoading();
				hotAdapter.list = list;
				hotAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 搜索历史记录
	 */
	private void refreshSearchHistory()
	{
		new AsyncTask<String, Integer, String>(){
			
			List<ProductBean> list;
			
			@Override
			protected String doInBackground(String... params)
			{
				// The query runs on the background thread, and onPostExecute reads the stored list
				// on the UI thread.
				list = MyApplication.dbHelper.querySearchHistory(null);
				return null;
			}
			
			@Override
			protected void onPostExecute(String result)
			{
				historyAdapter.list = list;
				historyAdapter.notifyDataSetChanged();
				
				if (list == null || list.isEmpty()) {
					history_layout.setVisibility(View.GONE);
					clear_btn.setVisibility(View.GONE);
				} else {
					history_layout.setVisibility(View.VISIBLE);
					clear_btn.setVisibility(View.VISIBLE);
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.clear_btn:
				// The rows are deleted before the reread, so the reread finds nothing and hides
				// the history section.
				MyApplication.dbHelper.clearSearchHistory();
				refreshSearchHistory();
				break;
		}
	}
	
	public interface OnSearchClickListener
	{
		/**
		 * 关键字点击监听
		 * @param keyword
		 */
		void onSearchClick(String keyword);
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Reading again when the fragment is shown picks up keywords the result fragment inserted
		// while this one was hidden.
		if(!hidden){
			refreshSearchHistory();
		}
	}
}
