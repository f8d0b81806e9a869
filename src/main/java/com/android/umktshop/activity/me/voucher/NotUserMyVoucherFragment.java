/*
 * Lists vouchers fetched page by page in a list that can be pulled down to reload from the first
 * page or pulled up to load the next one. initData picks the page from the pull mode and sends the
 * request; its reply either appends to list_date or replaces it, then hands the result to the
 * adapter. pageNo, list_date and isComplate are shared between the request and its reply, and
 * isComplate keeps a second pull from starting while one is running. A static handler lets other
 * code reload the list from page 1.
 */
package com.android.umktshop.activity.me.voucher;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.adapter.NotUserVouvherAdapter;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.activity.me.model.VoucherBean;
import com.android.umktshop.model.PullToRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NotUserMyVoucherFragment extends BaseFragment implements
		PullToRefreshListener {

	private NotUserVouvherAdapter adapter;
	/**
	 * One-based page of the latest request; any load that is not a load-more resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Null until the first reply, and null again if a reload returns no list.
	 */
	private List<VoucherBean> list_date;
	private PullToRefreshListView order_list;
	private TextView empty_tv;
	private boolean isComplate;
	public static Handler mhandle;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_voucher, container,
				false);
		initView(v);
		initListener();
		initData(null);
		update();
		return v;
	}

	@SuppressLint("HandlerLeak")
	private void update() {
		mhandle = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 13106:
					initData(null);
					break;
				default:
					break;
				}
			};
		};
	}

	private void initView(View v) {
		empty_tv = getView(v, R.id.empty_tv);
		order_list = getView(v, R.id.order_list);
		adapter = new NotUserVouvherAdapter(getActivity());
		order_list.setAdapter(adapter);
	}

	private void initListener() {
		// BOTH lets the list be pulled from the top and the bottom; the mode name reaches
		// initData, where only PULL_TO_LOADMORE moves to the next page.
		order_list.setMode(Mode.BOTH);
		order_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isComplate) {
					initData(refreshView.getCurrentMode().toString());
				} else {
					order_list.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 初始化数据
	 * 
	 * @param refreshMode
	 */
	private void initData(final String refreshMode) {
		// Example: after the first load pageNo is 1; a pull up raises it to 2, and a pull down
		// sets it back to 1 so the reply replaces all rows.
		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			pageNo++;
		} else {
			pageNo = 1;
		}
		isComplate = false;
		// The page number is sent as text, together with the fixed arguments "10" and "1".
		MeBiz.getInstance().obtianVoucherList(getActivity(),
				pageNo + "", "10", "1",
				new OnHttpRequestListListener<VoucherBean>() {
					@Override
					public void onResult(int status, String text,
							ArrayList<VoucherBean> list) {
						order_list.onRefreshComplete();
						if (PULL_TO_LOADMORE.equals(refreshMode)) {
							// Example: with 10 rows shown, page 2 returning 10 more gives 20 rows.
							// An empty page appends nothing and leaves pageNo raised.
							if (list != null && !list.isEmpty()) {
								if (list_date == null) {
									list_date = new ArrayList<VoucherBean>();
								}
								list_date.addAll(list);
							}else if(list == null){
								// A failed load-more asks for the same page again on the next pull.
								pageNo--;
							}
						} else {
							// A reload replaces the rows rather than appending to them, so rows
							// from later pages disappear until they are pulled in again.
							list_date = list;
						}
						adapter.list = list_date;
						adapter.notifyDataSetChanged();
						isComplate = true;
						// Checks the accumulated list, not the reply, so an empty load-more page
						// leaves the rows already shown and keeps the empty text hidden.
						empty_tv.setVisibility(list_date==null||list_date.isEmpty()?View.VISIBLE:View.GONE);
					}
				});

	}

}
