/*
 * Shows the signed-in user's points screen: a header with avatar, nickname, point total and a
 * rules image sits above a pull-to-refresh list of point records, fetched page by page through
 * MeBiz.obtainIntegral. initData starts the first load, and a pull in either direction calls
 * refreshData. The response callback then either appends to mlist or replaces it before handing it
 * to the adapter. The isComplate flag is shared between the refresh listener and that callback, so
 * only one request runs at a time.
 */
package com.android.umktshop.activity.me;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.activity.me.adapter.IntegralAdapter;
import com.android.umktshop.activity.me.model.IntegralBean;
import com.android.umktshop.activity.me.model.MeBiz;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.PullToRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class IntegralCenterActivity extends BaseAcitivty implements
		PullToRefreshListener {
	private PullToRefreshListView integral_listview;
	private ArrayList<IntegralBean> mlist;
	private IntegralAdapter adapter;
	/**
	 * True while no request is in flight; refreshData clears it and the response callback sets it
	 * back.
	 */
	private boolean isComplate = true;

	@Override
	public int getContentView() {
		return R.layout.integralcenter_layout;
	}

	@Override
	protected void initViews() {
		integral_listview = getView(R.id.integral_listview);
		integral_listview.setMode(PullToRefreshBase.Mode.BOTH);
		View headView = LayoutInflater.from(this).inflate(R.layout.integralcenter_head_layout, null);
		integral_listview.getRefreshableView().addHeaderView(headView);
		ImageView user_imageview = getView(headView, R.id.user_imageview);
		// Reads MyApplication.userBean directly, so this screen needs a logged-in user; a null
		// userBean would throw here.
		imageLoader.displayImage(MyApplication.userBean.HeadUrl, user_imageview);
		TextView username_tv = getView(headView, R.id.username_tv);
		username_tv.setText(MyApplication.userBean.NickName);
		TextView integral_tv = getView(headView, R.id.integral_tv);
		integral_tv.setText(String.valueOf(MyApplication.userBean.Points));
		ImageView integralrule_imagview = getView(headView, R.id.integralrule_imagview);
		// scale the rule image to screen width, keeping its 671x616 aspect ratio
		ViewGroup.LayoutParams lp = integralrule_imagview.getLayoutParams();
		lp.width = MyApplication.width - Utils.dip2px(this, 20);
		// Multiplying before dividing keeps precision under integer division: with a 1080 px
		// screen and a 20 dp margin worth 60 px, width is 1020 and height is 1020*616/671 = 936.
		lp.height = lp.width * 616/671;
		integralrule_imagview.setLayoutParams(lp);
		imageLoader.displayImage("http://img.shop.example/Photo/Common/jfzx.png", integralrule_imagview);
	}

	@Override
	protected void initListener() {
		integral_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull during an in-flight request only ends the pull animation instead of
				// starting a second load.
				if(isComplate){
					refreshData(refreshView.getCurrentMode().toString());
				}else{
					refreshView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new IntegralAdapter(this);
		integral_listview.setAdapter(adapter);
		showLoading(this, R.string.loading);
		refreshData(null);
	}

	/**
	 * Current page number; pages start at 1 on this screen.
	 */
	private int page = 1;
	private void refreshData(final String refreshMode){
		// Load-more advances to the next page, while a pull-down or the first load (null mode)
		// restarts at page 1.
		if(PULL_TO_LOADMORE.equals(refreshMode)){
			page++;
		}else{
			page = 1;
		}
		isComplate = false;
		MeBiz.getInstance().obtainIntegral(this, page, new OnHttpRequestListListener<IntegralBean>() {
			
			@Override
			public void onResult(int status, String text,
					ArrayList<IntegralBean> list) {
				integral_listview.onRefreshComplete();
				dismissLoading();
				if(IntegralCenterActivity.PULL_TO_LOADMORE.equals(refreshMode)){
					if(list != null && !list.isEmpty()){
						if(mlist == null){
							mlist = new ArrayList<IntegralBean>();
						}
						mlist.addAll(list);
					}else if(list == null){
						// A failed load-more asks for the same page again on the next pull.
						page--;
					}
				}else{
					// Any refresh other than load-more replaces the whole list, so a null result
					// clears what the adapter shows.
					mlist = list;
				}
				adapter.mlist = mlist;
				adapter.notifyDataSetChanged();
				isComplate = true;
			}
		});
	}
}
