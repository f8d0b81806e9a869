/*
 * Drives the home tab. initLoad fetches the home page through HomeBiz. The result fills a header
 * carousel of head pictures with matching dots, and a list adapter with the hot item, the tail
 * classes and the brands, split by two DatasType markers. From onStart to onStop a background
 * timer advances the carousel every three seconds. It does so by bumping currentItem and posting
 * to a handler that turns the pager on the looper thread the handler was created on. Manual swipes
 * update the same currentItem, so the timer carries on from the page the user chose. Scroll events
 * show or hide a back-to-top button, and five header shortcuts open other screens.
 */
package com.android.umktshop.activity.home;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.android.devlib.view.MyRelativeLayout;
import com.android.umktshop.R;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.home.adapter.HomeItemAdapter;
import com.android.umktshop.activity.home.adapter.ViewPagerAdapter;
import com.android.umktshop.activity.home.model.ActionDataWithTailClassID;
import com.android.umktshop.activity.home.model.Brands;
import com.android.umktshop.activity.home.model.Datas;
import com.android.umktshop.activity.home.model.DatasType;
import com.android.umktshop.activity.home.model.HeadPics;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.Hot;
import com.android.umktshop.activity.home.model.Root;
import com.android.umktshop.activity.home.model.ShowData;
import com.android.umktshop.activity.home.model.TailClasses;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.activity.me.IntegralCenterActivity;
import com.android.umktshop.activity.me.voucher.MyVoucherActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.PullToRefreshListener;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.util.ScreenUtil;
import com.android.umktshop.view.commonview.SignerClickViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 *
 */
public class ItemFragment extends BaseFragment implements PullToRefreshListener {
    /**
     * Passed to the scanner as its result prefix, the same scheme that action links use.
     */
    public static final String SCAN_RESULT_PREFIX = "dhm://";
    private LayoutInflater inflater;
    // 下拉刷新控件
    private PullToRefreshListView seaamoy_listview;
    private ImageView image_top;
    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    private Datas datas = null;
    private List<HeadPics> headPics = null;
    private ShowData showdata = null;
    private Hot hot = null;
    private List<TailClasses> tailes = null;
    private List<Brands> brands = null;
    private HomeItemAdapter adapter;
    private List<BaseBean> dataList;
    private LinearLayout dot_layout;
    private SignerClickViewPager imageviewpager;
    private int currentItem;

    private LinearLayout more;
    private LinearLayout money;
    private LinearLayout people;
    private LinearLayout clock;
    private LinearLayout mother;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.home_index_layout, container, false);
        seaamoy_listview = getView(v, R.id.seaamoy_listview);
        image_top = getView(v, R.id.image_top);
        // The header holds the shortcut buttons and the dot row, so it scrolls away with the list.
        View headview = inflater.inflate(R.layout.home_head_item, null);
        seaamoy_listview.getRefreshableView().addHeaderView(headview);
        MyRelativeLayout mylayout = getView(v, R.id.mylayout);
        ViewGroup.LayoutParams lp = mylayout.getLayoutParams();
        // Keeps the carousel at a 720:315 width-to-height ratio using integer arithmetic; a width
        // of 1080 gives 1080 * 315 / 720 = 472 pixels.
        lp.height = MyApplication.width * 315 / 720;
        mylayout.setLayoutParams(lp);
        imageviewpager = getView(v, R.id.imageviewpager);
        mylayout.setViewpager(imageviewpager);
        more = getView(headview, R.id.more);
        money = getView(headview, R.id.money);
        people = getView(headview, R.id.people);
        clock = getView(headview, R.id.clock);
        mother = getView(headview, R.id.mother);

        dot_layout = getView(headview, R.id.dot_layout);
        // 生成adapter
        adapter = new HomeItemAdapter(getActivity());
        // 设置适配器
        seaamoy_listview.setAdapter(adapter);
        initListener();
        initLoad();
        return v;
    }

    private void setListViewPos(int pos) {
        // Uses the smooth scroll on API 8 and later, and an instant jump to the position on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // 2.2以上，使用平滑滚动
            seaamoy_listview.getRefreshableView().smoothScrollToPosition(pos);
        } else {
            // 2.2以下使用一次性直接滚动
            seaamoy_listview.getRefreshableView().setSelection(pos);
        }
    }

    private void initListener() {
        image_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setListViewPos(0);
            }
        });

        seaamoy_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:// 当屏幕停止滚动时为0
                        scrollFlag = false;
                        ListView listView = seaamoy_listview.getRefreshableView();
                        // Shows the back-to-top button once the last row is visible.
                        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                            image_top.setVisibility(View.VISIBLE);
                        }
                        // Runs after the last-row check, so a list short enough to show both its
                        // first and last rows ends with the button hidden.
                        if (listView.getFirstVisiblePosition() == 0) {
                            image_top.setVisibility(View.GONE);
                        }

                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:// 当屏幕滚动且用户手指仍在屏幕上时为1
                        scrollFlag = true;
                        break;
                    case SCROLL_STATE_FLING:// 由于用户的操作，屏幕产生惯性滚动时为2
                        scrollFlag = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Only acts while a finger is dragging the list, because flings and idle both
                // clear scrollFlag.
                if (scrollFlag) {
                    // Tracks direction only once the list's bottom edge reaches the stored screen
                    // height. Moving further down the rows shows the button and moving back up
                    // hides it.
                    if (ScreenUtil.getScreenViewBottomHeight(seaamoy_listview) >= MyApplication.height) {
                        if (firstVisibleItem > lastVisibleItemPosition) {

                            image_top.setVisibility(View.VISIBLE);
                        } else if (firstVisibleItem < lastVisibleItemPosition) {
                            image_top.setVisibility(View.GONE);
                        }
                        // Updated only inside this branch, so positions passed during flings or
                        // short layouts are not recorded.
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }

            }
        });

        //为viewpager设置监听事件
        imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot for the new page and dims the rest.
                MyApplication.changeDot(position, dot_layout, R.drawable.circle_red_shape,
                        R.drawable.circle_halftans_shape);
                // The timer task advances from this value, so a manual swipe moves the
                // auto-advance along with it.
                currentItem = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getActivity().startActivity(new Intent(getActivity(), TypeSelectActivity.class));
            }
        });

        money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), MyVoucherActivity.class));
                }
            }
        });

        people.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the stored user directly and sends the user to login if there is none.
                if (MyApplication.userBean != null) {
                    startActivity(new Intent(getActivity(), BulkActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        clock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started on the host activity, so the scan result returns to that activity's
                // onActivityResult under SCAN_REQUEST rather than to this fragment.
                getActivity().startActivityForResult(
                        new Intent(getActivity(), CaptureActivity.class).putExtra("iscustomresult", true)
                                .putExtra("result_preix", SCAN_RESULT_PREFIX),
                        MainActivity.SCAN_REQUEST);
            }
        });

        mother.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.checkLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), IntegralCenterActivity.class));
                }
            }
        });

        seaamoy_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Blocks overlapping requests: a pull during a running load is ended straight away
                // without fetching again.
                if (isComplate) {
                    initLoad();
                } else {
                    seaamoy_listview.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 设置顶部的轮播图
     */
    private void initTopImages() {
        List<View> viewlist = new ArrayList<View>();
        View view;
        // One page is inflated per head picture, and dots appear only when there are two or more;
        // the first dot starts red to match page 0.
        int size = headPics.size();
        dot_layout.removeAllViews();
        // 先添加布局并保存控件
        for (int i = 0; i < size; i++) {
            // 引入view
            view = inflater.inflate(R.layout.topimage_item, null);
            viewlist.add(view);
            ImageView imageview = getView(view, R.id.imageview);
            // The shared showdata field is overwritten on each pass, so it ends holding the last
            // picture's data.
            showdata = (headPics.get(i)).ShowData;
            imageLoader.displayImage(showdata.ImgUrl, imageview, options);
            // 按数量创建点
            if (size > 1) {
                ImageView dot_image = new ImageView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 10), Utils
                        .dip2px(getActivity(), 10));
                lp.rightMargin = Utils.dip2px(getActivity(), 5);
                dot_image.setBackgroundResource(i == 0 ? R.drawable.circle_red_shape : R.drawable.circle_halftans_shape);
                dot_layout.addView(dot_image, lp);
            }
        }
        imageviewpager.setAdapter(new ViewPagerAdapter(viewlist, sta));
        // The pager opens on page 0 without calling onPageSelected, so currentItem starts over.
        currentItem = 0;
    }

    // viewpager的回调
    ViewPagerAdapter.start sta = new ViewPagerAdapter.start() {
        @Override
        public void start() {
            LogUtils.LOGD("homepagehomepage", currentItem+" ----"+headPics.get(currentItem).ActionData.BrandID);
            ActionDataWithTailClassID bean = headPics.get(currentItem).ActionData;
            //这里的参数和物流无关，起临时变量的作用，临时给url,title赋值
            String url = bean.Url;
            String title = headPics.get(currentItem).ShowData.Title;
            // Empty url or title values become a single space before they reach LanuchUtils.
            if(TextUtils.isEmpty(url)){
                url = " ";
            }
            if(TextUtils.isEmpty(title)){
                title = " ";
            }
            // ProductID is turned into a string by concatenation to suit the launcher's parameter.
            LanuchUtils.startActivityLanuch(getActivity(), bean.ActionType, url, bean.TailClassID, bean.BrandID, bean.ProductID+"",bean.CollectionID,title);
        }
    };

    /**
     * False while a home request is in flight and true once its callback has run, whether or not
     * data came back.
     */
    private boolean isComplate;

    /**
     * 首页加载
     */
    private void initLoad() {
        isComplate = false;
        HomeBiz.getInstance().obtainHomePage(getActivity(), new OnHttpRequestListener<Root>() {
            @Override
            public void onResult(int status, String result, Root bean) {
                // 隐藏刷新
                seaamoy_listview.onRefreshComplete();
                // The carousel and the list are rebuilt only when data arrived. A failed load
                // leaves the previous content in place and only logs.
                if (bean != null) {
                    datas = bean.Data;
                    // Must be set before initTopImages, which reads the headPics field.
                    headPics = datas.HeadPics;
                    initTopImages();
                    hot = datas.Hots;
                    tailes = datas.TailClasses;
                    brands = datas.Brands;
                    initValues();
                } else {
                    LogUtils.LOGD("homepage", "fail");
                }
                isComplate = true;
            }

        });
    }

    protected void initValues() {
        // Builds a new list each time and hands it to the adapter. The order is hot, the marker
        // with position 1, the tail classes, the marker with position 3, then the brands.
        dataList = new ArrayList<BaseBean>();
        dataList.add(hot);
        DatasType datasType = new DatasType();
        datasType.position = 1;
        dataList.add(datasType);
        dataList.addAll(tailes);
        datasType = new DatasType();
        datasType.position = 3;
        dataList.add(datasType);
        dataList.addAll(brands);
        adapter.dataList = dataList;
        // 刷新
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the executor thread and only changes the index. The page itself is turned by
     * mHandler.
     */
    private class ViewPageTask implements Runnable {

        @Override
        public void run() {
            // 数据未加载时跳过本次切换
            List<HeadPics> pics = headPics;
            if (pics == null || pics.isEmpty()) {
                return;
            }
            // Wraps back to the first page; with 4 pictures, index 3 becomes 0.
            currentItem = (currentItem + 1) % pics.size();
            mHandler.sendEmptyMessage(0);
        }

    }

    private ScheduledExecutorService scheduledExecutorService;

    @Override
    public void onStart() {
        super.onStart();
        // A fresh executor is made on each start because onStop shuts the old one down. The first
        // switch comes 3 seconds after start, and each later one 3 seconds after the previous run
        // ends.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 定时切换图片
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 3L, 3L, TimeUnit.SECONDS);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    // 每隔三秒换一个图片，同时动画
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Turning the pager fires onPageSelected, which updates the dots to match.
            imageviewpager.setCurrentItem(currentItem);
        };
    };

}
