/*
 * Shows a paged group-buy list with a countdown to the start or end of the current buy window.
 * getBulkList loads pages: a load-more pull fetches the next page, and anything else fetches page
 * 1. The first item of each non-empty response sets the share fields, the window state and the
 * remaining seconds. A Handler message 0 ticks once a second, redrawing hours, minutes and
 * seconds. When a countdown reaches zero it reloads page 1, and after a finished window it stops
 * ticking until that reload restarts it. isComplate blocks new pulls while a request is in flight.
 */
package com.android.umktshop.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.umktshop.R;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.home.adapter.BulkActivityAdapter;
import com.android.umktshop.activity.home.model.BultBean;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.search.SearchActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.PullToRefreshListener;
import com.android.umktshop.view.commonview.MesgPopWindow;
import com.android.umktshop.view.commonview.ShareDialog;
import com.android.umktshop.view.commonview.ShareModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BulkActivity extends BaseAcitivty implements MesgPopWindow.GetMessage,MesgPopWindow.SearchContent,MesgPopWindow.ShareContent {
	private PullToRefreshListView bulk_list;
	private ImageView more;
	
	private MesgPopWindow popwindow;
	
	private TextView tv_every_hour;
	private TextView tv_hour;
	private TextView tv_minutes;
	private TextView tv_second;
	private TextView tv_time;
	
	private TextView tv_open_group;
	private TextView tv_long_time;
	
	
	
	/**
	 * Seconds left in the current window, taken from the first item's Seconds and counted down by
	 * the handler.
	 */
	private long time;
	
	private List<BultBean> listdata = new ArrayList<BultBean>();
	
	private BulkActivityAdapter adapter;
	
	/**
	 * Page last requested, with 10 items per page; reset to 1 by every request that is not a
	 * load-more.
	 */
	private int pageNo = 1;
	/**
	 * False while a request is in flight; pulls made then only end the refresh indicator.
	 */
	private boolean isComplate;
    
	/**
	 * Share title, text and image, copied from the first item of the latest non-empty response.
	 */
	private String title = "";
	private String content = "";
	private String url = "";
	
	private boolean isRefresh = false;
	
	@Override
	public int getContentView() {
		return R.layout.bulk_activty;
	}
	
	
	@Override
	protected void initViews() {
		more = getView(R.id.more);
		tv_every_hour = getView(R.id.tv_every_hour);
		bulk_list = getView(R.id.bulk_list);
		adapter = new BulkActivityAdapter(getApplicationContext());
		bulk_list.setAdapter(adapter);
		tv_hour = getView(R.id.tv_hour);
		tv_minutes = getView(R.id.tv_minutes);
		tv_second = getView(R.id.tv_second);
		tv_time = getView(R.id.tv_time);
		tv_open_group = getView(R.id.tv_open_group);
		tv_long_time = getView(R.id.tv_long_time);
		
		popwindow = new MesgPopWindow(this);
		popwindow.setMessage(this);
		popwindow.setShare(this);
		popwindow.setSearch(this);
	}
	
	@Override
	protected void initListener() {
		more.setOnClickListener(this);
		bulk_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Subtracting one maps the clicked list position onto listdata, so the first data
				// row is expected at position 1. The detail screen gets the seconds shown at the
				// last tick and whether the buy window had begun.
				startActivity(new Intent(BulkActivity.this,
						GroupProductDetailActivity.class)
				.putExtra("product_id", listdata.get(position-1).Product_ID)
				.putExtra("group_id", listdata.get(position-1).GroupID+"")
				.putExtra("tempTime", tempTime)
				.putExtra("isTimeFinish", isTimeFinish));
				
			}
		});
		
		
		bulk_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isComplate) {
					getBulkList(refreshView.getCurrentMode().toString());
				} else {
					bulk_list.onRefreshComplete();
				}
				
			}
		});
		
	}

	@Override
	protected void initData() {
		// The first load passes a null mode, so it fetches page 1 and replaces the list.
		showLoading(BulkActivity.this,R.string.loading_data);
		getBulkList(null);
	}

	private void getBulkList (final String refreshMode) {
		
		if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
			pageNo++;
		} else {
			pageNo = 1;
		}
		
		// Cleared before the request and set again in the callback, whether or not data came back.
		isComplate = false;
		
		HomeBiz.getInstance().obtainBulkList(getApplicationContext(), pageNo,10, new OnHttpRequestListListener<BultBean>() {
			
			@Override
			public void onResult(int code, String result, ArrayList<BultBean> list) {
				dismissLoading();
				
				bulk_list.onRefreshComplete();
				
				// An empty or failed first page or refresh clears the shown list; an empty or failed
				// load-more keeps it.
				if (list != null && list.size() > 0) {
					if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
						if (listdata == null) {
							listdata = new ArrayList<BultBean>();
						}
						listdata.addAll(list);
					} else {
						listdata = list;
					}
					
					adapter.setData(listdata);
					
					// Only the first item of a page drives the countdown and share data; a
					// load-more page's first item overwrites them too.
					BultBean bulkData = list.get(0);
					title = bulkData.Name;
					content = bulkData.Price;
					url = bulkData.ImgUrl;
					
					// TStatus "0" counts down to the start time; any other value counts down to
					// the end.
					if ("0".equals(bulkData.TStatus+"")) {
						  //开团时间未开始
						   isTimeFinish = false;
						   time = Long.parseLong(bulkData.Seconds);
						   // Only a response while no tick chain runs starts the ticking; later
						   // loads just reset time, so a single tick chain decrements it.
						   if (!isRefresh) {
							  handler.sendEmptyMessage(0);
						   }
						   if (!TextUtils.isEmpty(bulkData.BeginTime)) {
							    // Takes the five characters starting eight from the end, so a
							    // BeginTime ending in "14:30:00" shows "14:30". A string shorter
							    // than eight characters makes substring throw.
							    tv_time.setText(bulkData.BeginTime.substring(bulkData.BeginTime.length()-8, bulkData.BeginTime.length()-3));
							    tv_every_hour.setText(bulkData.BeginTime.substring(bulkData.BeginTime.length()-8, bulkData.BeginTime.length()-3));
							    tv_open_group.setText(R.string.will_open_group);
						   }
						    tv_long_time.setText(R.string.distance_open_group_start);
						   
					} else {
						//开团时间已经开始
						  isTimeFinish = true;
						  time = Long.parseLong(bulkData.Seconds);
						  if (!isRefresh) {
							  handler.sendEmptyMessage(0);
						  }
						  tv_time.setText(bulkData.BeginTime.substring(bulkData.BeginTime.length()-8, bulkData.BeginTime.length()-3));
						  tv_every_hour.setText(bulkData.BeginTime.substring(bulkData.BeginTime.length()-8, bulkData.BeginTime.length()-3));
						  tv_open_group.setText(R.string.start_open_group);
						  tv_long_time.setText(R.string.distance_open_group_end);
						
					}
					// The tick chain runs from here on.
					isRefresh = true;
				} else if (!PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
					listdata.clear();
					adapter.setData(listdata);
				}
				
				isComplate = true;
				
			}
		});
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!isFinishing()) {
					// Post-decrement: the value drawn is the current second, and time is left one
					// lower for the next tick.
					tempTime = time--;
				    // Worked example: tempTime 3725 shows 01:02:05 (3725/3600 = 1, 3725/60 % 60 =
				    // 2, 3725 % 60 = 5). The hour is taken modulo 24, so 90000 seconds shows
				    // 01:00:00.
				    tv_hour.setText(changeTime(tempTime / 3600 % 24));
			        tv_minutes.setText(changeTime(tempTime / 60 % 60));
		            tv_second.setText(changeTime(tempTime % 60));
		            // The next tick is queued before the zero check, so the countdown keeps going
		            // unless the branch below removes it.
		            handler.sendEmptyMessageDelayed(0, 1000);
		            // At zero the list is reloaded to get the next window's seconds and status.
		            if (tempTime == 0L) {
						getBulkList(null);
						if (isTimeFinish ) {
							// Cancels the tick queued just above, stopping the countdown after the
							// window has ended; the reload's answer starts it for the next window.
							handler.removeMessages(0);
							isRefresh = false;
							tv_hour.setText("00");
				            tv_minutes.setText("00");
				            tv_second.setText("00");
				            tv_open_group.setText(R.string.open_group_end);
				            tv_long_time.setText(R.string.open_group_end);
				        }
					}
				}
		            
				break;


			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	/**
	 * Seconds shown on the latest tick; passed to the detail screen on item click.
	 */
	long tempTime ;
	
	/**
	 * 到开团时间是否结束
	 */
	private boolean isTimeFinish = false;
	
	/**
	 * Pads values below ten with one zero: 7 becomes "07", 12 stays "12".
	 */
	private String changeTime(long time) {
		return time < 10L ? "0" + time : String.valueOf(time);
	}
	
	@Override
	protected void onDestroy() {
		
		// Drops any queued tick so the handler stops redrawing once the activity is gone.
		if (handler != null) {
			handler.removeMessages(0);
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			// Dismisses any open popup, then shows it anchored to the more button.
			if (popwindow != null) {
				popwindow.dismiss();
			}
			popwindow.showPopupWindow(more,more.isShown());
			break;

		default:
			break;
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a screen opened from the popup leaves it closed.
		if (popwindow != null) {
			popwindow.dismiss();
		}
	}
	
	@Override
	public void doShare() {
		
		if (popwindow != null) {
			popwindow.dismiss();
		}
		
		share();
	}

	@Override
	public void doSearch() {
		
		if (popwindow != null) {
			popwindow.dismiss();
		}
		
		 Intent intent = new Intent(BulkActivity.this,SearchActivity.class);
		 startActivity(intent);
	}
	
	@Override
	public void doGetMessage() {
		
		if (popwindow != null) {
			popwindow.dismiss();
		}
		
		if (MyApplication.checkLogin(this)) {
			// Clears the shared unread flag that SeachGoodsFragment reads when it is shown again.
			MainActivity.isHasUnredMsg = false;
			Intent intent = new Intent(BulkActivity.this,InfoListActivity.class);
			startActivity(intent);
		}
	}
	
	private void share() {
		// Builds a share dialog from the first loaded item's fields plus a fixed app page address.
		ShareDialog share = new ShareDialog(BulkActivity.this);
		share.setPlatformActionListener();
		ShareModel model = new ShareModel();
		// The name becomes the share title and the price the text; both are empty until a page has
		// loaded.
		model.setTitle(title);
		model.setText(content);
		model.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.android.umktshop");
		model.setImageUrl(url);
		
		model.setSinaContentIsShow(true);
		
		share.initShareParams(model);
		share.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the remaining seconds on return; while the tick chain runs (isRefresh true),
		// this only resets time for it.
		getBulkList(null);
	}
	
	
}
