/*
 * Shows one category page of the shop home: a banner carousel, an icon grid and a pull-to-refresh
 * list, all filled from one HomeBiz.getIndexClass request keyed by the "arg" integer in the
 * fragment arguments. onCreateView builds the views, wires the listeners and starts the first
 * load. Each response replaces the banner pages and dots, the grid items and the list items. The
 * banner index currentItem is shared by the page-change listener, the banner tap callback and a
 * timer thread started in onStart and stopped in onStop; that thread only advances the index and
 * posts to mHandler, which moves the ViewPager.
 */
package com.android.umktshop.activity.home;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.Utils;
import com.android.devlib.view.MyRelativeLayout;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.adapter.IndexFragmentAdapter;
import com.android.umktshop.activity.home.adapter.IndexGridAdapter;
import com.android.umktshop.activity.home.adapter.ViewPagerAdapter;
import com.android.umktshop.activity.home.model.ActionDataWithTailClassID;
import com.android.umktshop.activity.home.model.ClassIcons;
import com.android.umktshop.activity.home.model.HeadData;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.IndexData;
import com.android.umktshop.activity.home.model.ShowData;
import com.android.umktshop.activity.home.model.TailClasses;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.PullToRefreshListener;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.util.ScreenUtil;
import com.android.umktshop.view.commonview.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OtherIndexFragment extends BaseFragment implements
		PullToRefreshListener {

	private LinearLayout dot_layout;// 轮播图底部小圆点
	private NoScrollGridView head_gridview;
	private PullToRefreshListView seaamoy_listview;
	/**
	 * Index of the banner page shown; set by onPageSelected, reset to 0 on each banner rebuild,
	 * advanced by ViewPageTask and read by the banner tap callback.
	 */
	private int currentItem = 0; // 图片轮播到哪一位置
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Category id from the arguments, sent with every load, including pull refreshes.
	 */
	private int id;
	private List<HeadData> headPics = null;// 轮播数据实体
	private ShowData showdata = null;
	private List<ClassIcons> gridList = null;
	private List<TailClasses> list = null;
	private IndexGridAdapter gridAdapter;// 图标网格
	private IndexFragmentAdapter indexAdapter;// 其他馆适配器list
	private ImageView image_top;// 回到顶部按钮
	private LayoutInflater inflater;
	/**
	 * True only while a finger drags the list, so onScroll ignores fling and settle motion.
	 */
	private boolean scrollFlag = false;
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置
	private ViewPager imageviewpager;
	/**
	 * False while a request is in flight; a pull made then is closed at once instead of sending a
	 * second request.
	 */
	private boolean isComplate;
	MyRelativeLayout mylayout;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.home_index_layout, container,
				false);
		// The fragment needs an arguments Bundle; getInt yields 0 when the "arg" key is missing.
		id = getArguments().getInt("arg");
		seaamoy_listview = getView(view,
				R.id.seaamoy_listview);
		image_top = getView(view, R.id.image_top);
		View headView = inflater.inflate(R.layout.header_index_layout, null);
		// Added before initViews sets the adapter, since ListView before API 19 refuses header
		// views added after an adapter.
		seaamoy_listview.getRefreshableView().addHeaderView(headView);
		mylayout = getView(view, R.id.mylayout);
		ViewGroup.LayoutParams lp = mylayout.getLayoutParams();
		// Banner height is 315/720 of the screen width, multiplied before dividing to keep
		// precision: a 1080 px width gives 340200 / 720 = 472 px after integer division.
		lp.height = MyApplication.width * 315 / 720;
		mylayout.setLayoutParams(lp);
		dot_layout = getView(headView, R.id.dot_layout);
		head_gridview = getView(headView, R.id.head_gridview);
		imageviewpager = getView(view, R.id.imageviewpager);
		mylayout.setViewpager(imageviewpager);
		initViews();
		initListener();
		// A null mode never equals PULL_TO_REFRESH, so the first load takes the non-pull branch.
		initData(null);
		return view;
	}

	private void initViews() {
		gridAdapter = new IndexGridAdapter(getActivity());
		head_gridview.setAdapter(gridAdapter);
		indexAdapter = new IndexFragmentAdapter(getActivity());
		seaamoy_listview.setAdapter(indexAdapter);
	}

	// 回到顶部
	private void setListViewPos(int pos) {
		// smoothScrollToPosition exists from API 8; older devices jump to the position instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			seaamoy_listview.getRefreshableView().smoothScrollToPosition(pos);
		} else {
			seaamoy_listview.getRefreshableView().setSelection(pos);
		}
	}

	private void initListener() {
		image_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setListViewPos(0);
			}
		});
		seaamoy_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					// At rest the button shows once the last row is visible and hides when the
					// first row is; the hide check runs second, so a list that fits on one screen
					// leaves it hidden.
					if (seaamoy_listview.getRefreshableView()
							.getLastVisiblePosition() == seaamoy_listview
							.getRefreshableView().getCount() - 1) {
						image_top.setVisibility(View.VISIBLE);
					}
					if (seaamoy_listview.getRefreshableView()
							.getFirstVisiblePosition() == 0) {
						image_top.setVisibility(View.GONE);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollFlag) {
					if (ScreenUtil.getScreenViewBottomHeight(seaamoy_listview) >= MyApplication.height) {
						// While dragging, a later first visible row shows the button and an
						// earlier one hides it; with the same row the method returns early, so
						// lastVisibleItemPosition only changes when the row changes.
						if (firstVisibleItem > lastVisibleItemPosition) {
							image_top.setVisibility(View.VISIBLE);
						} else if (firstVisibleItem < lastVisibleItemPosition) {
							image_top.setVisibility(View.GONE);
						} else {
							return;
						}
						lastVisibleItemPosition = firstVisibleItem;
					}
				}
			}
		});
		imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				MyApplication.changeDot(position, dot_layout,
						R.drawable.circle_red_shape,
						R.drawable.circle_halftans_shape);
				// Keeping currentItem in step with manual swipes lets the timer continue from the
				// page the user left.
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		seaamoy_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// refreshView's current mode name is passed as the load mode, compared
						// against PULL_TO_REFRESH in the callback.
						if (isComplate) {
							initData(refreshView.getCurrentMode().toString());
						} else {
							seaamoy_listview.onRefreshComplete();
						}
					}
				});
		head_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// gridList and the grid adapter are replaced together in each response, so
						// the clicked position indexes the same list the grid shows.
						LanuchUtils
								.startActivityTypeLanuch(
										getActivity(),
										gridList.get(position).ActionData.TailClassID,
										gridList.get(position).ShowData.Title);
					}
				});
	}

	private void initData(final String mode) {
		isComplate = false;
		HomeBiz.getInstance().getIndexClass(getActivity(), id,
				new OnHttpRequestListener<IndexData>() {

					@Override
					public void onResult(int errorCode, String errorMsg,
							IndexData data) {
						// The pull ends either way; on null data the adapters and banner keep their
						// previous content.
						seaamoy_listview.onRefreshComplete();
						if (data != null) {
							if (PULL_TO_REFRESH.equals(mode)) {
								headPics = data.Data.HeadPics;
								initTopImages();
								gridList = data.Data.ClassIcons;
								gridAdapter.setAdpater(gridList);
								list = data.Data.TailClasses;
								indexAdapter.setAdpater(list);
							} else {
								headPics = data.Data.HeadPics;
								initTopImages();
								gridList = data.Data.ClassIcons;
								gridAdapter.setAdpater(gridList);
								list = data.Data.TailClasses;
								indexAdapter.setAdpater(list);
							}
						}
						// Reset after every response, null data included, so later pulls are
						// accepted again.
						isComplate = true;
					}
				});
	}

	/**
	 * 轮播图加载
	 */
	@SuppressLint("InflateParams")
	private void initTopImages() {
		// Runs right after headPics is assigned from the response, building one inflated page per
		// entry.
		List<View> views = new ArrayList<View>();// 图片容器
		View view;
		int size = headPics.size();
		dot_layout.removeAllViews();// 先清空底部圆点
		if (size > 0) {
			mylayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < size; i++) {
				view = inflater.inflate(R.layout.topimage_item, null);
				views.add(view);
				ImageView imageView = getView(view, R.id.imageview);
				showdata = headPics.get(i).ShowData;
				imageLoader.displayImage(showdata.ImgUrl, imageView);
				// Dots appear only for two or more pages; the first is red to match page 0, which
				// the pager opens on.
				if (size > 1) {// 动态添加轮播圆点
					ImageView dotImageView = new ImageView(getActivity());
					// 布局参数
					LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
							Utils.dip2px(getActivity(), 10),
							Utils.dip2px(getActivity(), 10));
					// Each dot is 10 dp square with 5 dp gap on its right.
					dotParams.rightMargin = Utils.dip2px(getActivity(), 5);
					// 圆点图标
					dotImageView
							.setBackgroundResource(i == 0 ? R.drawable.circle_red_shape
									: R.drawable.circle_halftans_shape);
					dot_layout.addView(dotImageView, dotParams);
				}
			}
		} else {
			mylayout.setVisibility(View.GONE);
		}
		// A new adapter is set on every load, also with an empty list while the banner is hidden.
		// It opens on page 0 without calling onPageSelected, so currentItem starts over here.
		imageviewpager.setAdapter(new ViewPagerAdapter(views, this.sta));
		currentItem = 0;
	}

	/**
	 * Banner tap callback handed to ViewPagerAdapter: it picks the headPics entry at currentItem
	 * and launches its action, replacing an empty Url or title with a single space before the
	 * call.
	 */
	ViewPagerAdapter.start sta = new ViewPagerAdapter.start() {

		@Override
		public void start() {
			LogUtils.LOGD("hhs", currentItem + "");
			ActionDataWithTailClassID ActionData = headPics.get(currentItem).ActionData;
			String Url = ActionData.Url;
			String title = headPics.get(currentItem).ShowData.Title;
			if (TextUtils.isEmpty(Url)) {
				Url = " ";
			}
			if (TextUtils.isEmpty(title)) {
				title = " ";
			}
			LanuchUtils.startActivityLanuch(getActivity(),
					ActionData.ActionType, Url, ActionData.TailClassID,
					ActionData.BrandID, ActionData.ProductID + "",
					ActionData.CollectionID, title);
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// A fresh executor each time, since onStop shuts the old one down and clears it; the first
		// tick comes 3 s after start, then 3 s after each run ends.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每三秒钟切换一次图片显示
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 3,
				3, TimeUnit.SECONDS);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Guarded because onStop can run without a matching executor having been kept, and
		// clearing it lets the next onStart create a new one.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			imageviewpager.setCurrentItem(currentItem);
		}
	};

	private class ViewPageTask implements Runnable {
		@Override
		public void run() {
			// 数据未加载时跳过，避免异常导致定时任务终止
			if (headPics == null || headPics.isEmpty()) {
				return;
			}
			// Wraps to the first page: with 4 banners and currentItem 3, (3 + 1) % 4 gives 0; the
			// resulting onPageSelected then sets currentItem to that same value.
			currentItem = (currentItem + 1) % headPics.size();
			mHandler.sendEmptyMessage(0);
		}
	}
}
