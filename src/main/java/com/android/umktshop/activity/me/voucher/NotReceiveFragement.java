/*
 * Shows the vouchers still open to claim in a pull-to-refresh list, with a text line shown in
 * place of an empty list. onCreateView builds the view and starts the first load, then installs
 * the static handler, so a later message can reload the list from outside the fragment. Every load
 * goes through initData, and its reply replaces the whole list. isComplate gates pulls so that
 * only one request is in flight at a time.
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
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.activity.me.model.ReceiveVoucherBean;
import com.android.umktshop.activity.order.adapter.VoucherDialogAdapter;
import com.android.umktshop.model.PullToRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NotReceiveFragement extends BaseFragment implements
		PullToRefreshListener {

	private List<ReceiveVoucherBean> list_data = new ArrayList<ReceiveVoucherBean>(); // 列表数据
	private PullToRefreshListView not_receive_list;
	private VoucherDialogAdapter adapter;  // 待领取适配器
	/**
	 * False while a request is pending, from creation until the first reply; a pull made during
	 * that time is closed at once.
	 */
	private boolean isComplate; // 是否下拉刷新完毕
	/**
	 * Static and reassigned on each onCreateView, so it points at the handler of the newest view;
	 * code holding it posts what 13106 to reload the list.
	 */
	public static Handler mhandle;
	private TextView empty_tv;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_not_receive, container,
				false);
		initView(v);
		initListener();
		initData(null);
		update();
		return v;
	}

	@SuppressLint("HandlerLeak")
	private void update() {
		// A Handler made with no arguments binds to the calling thread's looper; onCreateView runs
		// on the main thread, so the reload it triggers may touch views.
		mhandle = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 13106:
					initData(null);
					break;
				}
			}
		};
	}

	private void initView(View v) {
		empty_tv=getView(v, R.id.empty_tv);
		not_receive_list = getView(v, R.id.not_receive_list);
		adapter = new VoucherDialogAdapter(getActivity());
		not_receive_list.setAdapter(adapter);
		
	}

	private void initListener() {
		not_receive_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// While a load is in flight the pull is ended right away instead of starting a
				// second request whose reply could overwrite the first.
				if (isComplate) {
					initData(refreshView.getCurrentMode().toString());
				} else {
					not_receive_list.onRefreshComplete();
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
		isComplate = false;
		// The "0" argument is passed as given; the whole result arrives in one reply, with no
		// paging.
		MeBiz.getInstance().obtianReceiveVoucherList(getActivity(), "0",
				new OnHttpRequestListListener<ReceiveVoucherBean>() {
					@Override
					public void onResult(int status, String text,
							ArrayList<ReceiveVoucherBean> list) {
						dismissLoading();
						not_receive_list.onRefreshComplete();
						isComplate = false;
						// Whatever arrives replaces the shown list, so a reload drops any voucher
						// the server no longer returns.
						list_data = list;
						if (PULL_TO_REFRESH.equals(refreshMode)) {
							if (list != null && !list.isEmpty()) {
								list_data = list;
								adapter.notifyDataSetChanged();
							}
						}
						adapter.list = list_data;
						adapter.notifyDataSetChanged();
						isComplate = true;
						// The empty text shows when the reply list is null or empty, for example
						// after a request that returned no list.
						empty_tv.setVisibility(list!=null&&!list.isEmpty()?View.GONE:View.VISIBLE);
					}
				});

	}

}
