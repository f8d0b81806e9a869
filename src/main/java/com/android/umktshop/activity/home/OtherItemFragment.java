/*
 * Shows one home-page category tab: a header with an auto-rotating picture pager, its dot
 * indicator and a category grid, and a footer product grid that can be sorted by newest, sales or
 * price. The int argument "arg" picks the category. initLoad fetches the header data through
 * HomeBiz, and refreshData fetches product pages through CommonBiz. Each callback sets isComplate,
 * so pull-to-refresh starts new requests only after a load has finished. currentItem is shared by
 * the page-change listener, the three-second timer task, the Handler that moves the pager, and the
 * click callback that opens a picture's target.
 */
package com.android.umktshop.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.android.devlib.view.MyRelativeLayout;
import com.android.umktshop.R;
import com.android.umktshop.activity.home.adapter.HomeChildItemAdapter;
import com.android.umktshop.activity.home.adapter.PhotoTypeAdapter;
import com.android.umktshop.activity.home.adapter.ViewPagerAdapter;
import com.android.umktshop.activity.home.model.ActionDataWithTailClassID;
import com.android.umktshop.activity.home.model.Brands;
import com.android.umktshop.activity.home.model.HeadPics;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.activity.home.model.ShowData;
import com.android.umktshop.activity.home.model.SuperDatas;
import com.android.umktshop.activity.home.model.SuperRoot;
import com.android.umktshop.activity.home.model.TailClasses;
import com.android.umktshop.activity.search.adpter.SearchResultAdapter;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.CommonBiz;
import com.android.umktshop.model.ProductBean;
import com.android.umktshop.model.PullToRefreshListener;
import com.android.umktshop.util.LanuchUtils;
import com.android.umktshop.util.LogUtils;
import com.android.umktshop.view.commonview.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OtherItemFragment extends BaseFragment implements PullToRefreshListener {
    /**
     * 轮播顶部viewpager
     */
    private ViewPager imageviewpager;
    /**
     * Category id read from the "arg" argument; it is sent to both the header request and, as a
     * string, to the product search.
     */
    private int id;
    /**
     * 当规格改变dot_layout也要change
     */
    private LinearLayout dot_layout;
    private NoScrollGridView head_gridview;
    private LayoutInflater inflater;
    private HomeChildItemAdapter adapter;
    private PhotoTypeAdapter gridadapter;
    /**
     * Copy of the category list handed to the list adapter in initValues.
     */
    private List<BaseBean> dataList;
    /**
     * 指示当前播放的viewpager的item索引
     */
    private int currentItem;
    /**
     * 定时器
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 返回的对象
     */
    private SuperDatas datas = null;
    /**
     * 轮播的图片数据
     */
    private List<HeadPics> headPics = null;
    /**
     * headpic对应的 showdata
     */
    private ShowData showdata = null;
    /**
     * 分类
     */
    private List<TailClasses> tailes = null;
    /**
     * 品牌街
     */
    private List<Brands> brands = null;
    /**
     * 总览布局
     */
    MyRelativeLayout mylayout;
    private PullToRefreshListView seaamoy_listview;
    private View price_layout;
    private TextView least_tv, salenum_tv;
    View footview;
    /**
     * 0/最新1/销量2/价格
     */
    private int OrderBy;
    /**
     * 是否加载完成
     */
    private boolean isComplate;
    /**
     * Arrows beside the price label; changeTitle turns at most one of them red.
     */
    private ImageView price_up_imageview, price_down_imageview;
    /**
     * 价格排序方向，-1为未选，0/1之间切换
     */
    private int priceRank = -1;
    private SearchResultAdapter adapters;
    /**
     * Zero-based page of the product search; load-more adds one and any other refresh resets it to
     * 0.
     */
    private int pageNo = 0;
    /**
     * 底部的填充
     */
    private NoScrollGridView searchresult_gridview;
    /**
     * Products shown in the footer grid, accumulated across load-more pages.
     */
    private List<ProductBean> listproduct;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.home_index_layout, container, false);
        // Throws if the fragment was created without arguments, because getArguments() is then
        // null.
        id = getArguments().getInt("arg");
        seaamoy_listview = getView(view, R.id.seaamoy_listview);
        View headView = inflater.inflate(R.layout.home_other_index_layout, null);
        footview = inflater.inflate(R.layout.shop_index_result_layout, null);
        least_tv = getView(footview, R.id.least_tv);
        salenum_tv = getView(footview, R.id.salenum_tv);
        price_layout = getView(footview, R.id.price_layout);
        price_up_imageview = getView(footview, R.id.price_up_imageview);
        price_down_imageview = getView(footview, R.id.price_down_imageview);
        searchresult_gridview = getView(footview, R.id.searchresult_gridview);
        // The header and the footer are added before setAdapter because older ListView versions
        // reject them once an adapter is set.
        seaamoy_listview.getRefreshableView().addHeaderView(headView);
        seaamoy_listview.getRefreshableView().addFooterView(footview);
        seaamoy_listview.setMode(PullToRefreshBase.Mode.BOTH);
        mylayout = getView(view, R.id.mylayout);
        ViewGroup.LayoutParams lp = mylayout.getLayoutParams();
        // Keeps the carousel at a 670:315 ratio of the screen width; for a width of 1080, 1080*315
        // = 340200, and integer division by 670 gives 507 px.
        lp.height = (MyApplication.width * 315) / 670;
        mylayout.setLayoutParams(lp);
        imageviewpager = getView(view, R.id.imageviewpager);
        // The custom layout receives the pager so it can work with the pager's touch and size
        // handling.
        mylayout.setViewpager(imageviewpager);
        dot_layout = getView(headView, R.id.dot_layout);
        head_gridview = getView(headView, R.id.head_gridview);
        gridadapter = new PhotoTypeAdapter(getActivity());
        head_gridview.setAdapter(gridadapter);
        // The list's own adapter shows the category rows from initValues; the product grid lives
        // inside the footer view.
        adapter = new HomeChildItemAdapter(getActivity(), id);
        seaamoy_listview.setAdapter(adapter);
        currentItem = 0;
        initListener();
        initData();
        // Starts the header request; initData has already started the first product page, so both
        // loads run at once.
        initLoad();
        return view;
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the fragment; the
     * timer task posts here because the pager may only be changed on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // setCurrentItem fires onPageSelected, which redraws the dots.
            imageviewpager.setCurrentItem(currentItem);  // 切换当前显示的图片

        }

        ;
    };

    private void initListener() {
        imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Makes the dot at position red and the others half-transparent.
                MyApplication.changeDot(position, dot_layout, R.drawable.circle_red_shape,
                        R.drawable.circle_halftans_shape);
                // Keeps the timer and the click callback in step with swipes by the user.
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        seaamoy_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // 上拉刷新下拉刷新
        seaamoy_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a request is still pending, the pull gesture is ended at once and nothing
                // is fetched, so overlapping loads cannot mix their pages.
                if (isComplate) {
                    initLoad();
                    // Passes the pull direction's name as refreshMode; only a value equal to
                    // PULL_TO_LOADMORE appends a page, and any other value restarts at page 0.
                    refreshData(refreshView.getCurrentMode().toString());
                } else {
                    seaamoy_listview.onRefreshComplete();
                }
            }
        });
        // The fragment itself handles the three sort controls in onClick.
        least_tv.setOnClickListener(this);
        salenum_tv.setOnClickListener(this);
        price_layout.setOnClickListener(this);
    }

    /*
     * 初始化底部商品列表数据
     */
    private void initData() {
        adapters = new SearchResultAdapter(getActivity());
        searchresult_gridview.setAdapter(adapters);
        // A null mode loads page 0 with the current sort.
        refreshData(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any loading dialog still shown from a sort click.
        dismissLoading();

    }

    /**
     * 顶部轮播图点击跳转
     */
    ViewPagerAdapter.start startCallback = new ViewPagerAdapter.start() {

        @Override
        public void start() {
            LogUtils.LOGD("hhs", currentItem + "");
            // Runs only after initTopImages has set the pager adapter, so headPics is already
            // assigned. currentItem indexes it.
            ActionDataWithTailClassID actionData = headPics.get(currentItem).ActionData;
            String url = actionData.Url;
            String title = headPics.get(currentItem).ShowData.Title;
            // Empty url or title is replaced by a single space before launching, so the launcher
            // never receives an empty string.
            if (TextUtils.isEmpty(url)) {
                url = " ";
            }
            if (TextUtils.isEmpty(title)) {
                title = " ";
            }
            // ProductID is turned into a string; the action type decides which screen opens.
            LanuchUtils.startActivityLanuch(getActivity(), actionData.ActionType, url, actionData.TailClassID,
                    actionData.BrandID, actionData.ProductID + "", actionData.CollectionID, title);
        }
    };

    private void initTopImages() {
        // 将图片装载到数组中
        View topView = null;
        List<View> list = new ArrayList<View>();
        // Throws if the response had no HeadPics list.
        int size = headPics.size();
        dot_layout.removeAllViews();
        if (size > 0) {
            mylayout.setVisibility(View.VISIBLE);
            // Each picture gets one inflated page, and, when there are two or more pictures, one
            // 10 dp dot with a 5 dp right margin.
            for (int i = 0; i < size; i++) {
                topView = inflater.inflate(R.layout.topimage_item, null);
                list.add(topView);
                ImageView imageview = getView(topView, R.id.imageview);
                showdata = headPics.get(i).ShowData;
                imageLoader.displayImage(showdata.ImgUrl, imageview);
                // 更新dot_layout中的dot控制
                if (size > 1) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 10),
                            Utils.dip2px(getActivity(), 10));
                    lp.rightMargin = Utils.dip2px(getActivity(), 5);
                    ImageView view = new ImageView(getActivity());
                    // Only the first dot starts red, matching the pager's opening page.
                    view.setBackgroundResource(i == 0 ? R.drawable.circle_red_shape : R.drawable.circle_halftans_shape);
                    dot_layout.addView(view, lp);
                }
                topView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            // With no pictures the whole carousel is hidden; the adapter is still set below with
            // an empty list.
            mylayout.setVisibility(View.GONE);
        }
        imageviewpager.setAdapter(new ViewPagerAdapter(list, startCallback));
        // The pager opens on page 0 without calling onPageSelected, so currentItem starts over.
        currentItem = 0;

    }

    /*
     * 更新render head
     */
    private void initLoad() {
        HomeBiz.getInstance().getClass(getActivity(), id, new OnHttpRequestListener<SuperRoot>() {
            @Override
            public void onResult(int msgCode, String msgText, SuperRoot result) {
                // Ends any pull gesture, including one started while the product request is still
                // running.
                seaamoy_listview.onRefreshComplete();
                if (result != null) {
                    datas = result.Data;
                    // 轮播数据
                    headPics = datas.HeadPics;
                    initTopImages();

                    // 封装分类菜单
                    tailes = datas.TailClasses;
                    /**
                     * 品牌
                     * */
                    brands = datas.Brands;
                    // Only the category list is pushed to a view; brands and datas are stored but
                    // not displayed here.
                    initValues();
                } else {
                    LogUtils.LOGD("homepage", "fail");
                }
                // Set whether or not the request succeeded, so a failed load does not block later
                // pulls.
                isComplate = true;
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.least_tv:// 最新
                // Re-tapping the active sort does nothing; no request is sent.
                if (OrderBy != 0) {
                    OrderBy = 0;
                    showLoading(getActivity(), R.string.loading_data);
                    refreshData(null);
                }
                break;
            case R.id.salenum_tv:// 销量
                if (1 != OrderBy) {
                    OrderBy = 1;
                    showLoading(getActivity(), R.string.loading_data);
                    refreshData(null);
                }
                break;
            case R.id.price_layout:// 价格
                // Each tap on price always reloads and flips the direction: -1 or 1 becomes 0, and
                // 0 becomes 1, so the first tap gives 0.
                OrderBy = 2;
                if (priceRank == 0) {
                    priceRank = 1;
                } else {
                    priceRank = 0;
                }
                showLoading(getActivity(), R.string.loading_data);
                refreshData(null);
                break;
            default:
                break;
        }
        // Runs for every click, including ones that did not change the sort.
        changeTitle(OrderBy);
    }

    /**
     * 切换上bar 颜色
     */
    private void changeTitle(int OrderBy) {
        least_tv.setTextColor(getResources().getColor(OrderBy == 0 ? R.color.red_4 : R.color.black_2));
        salenum_tv.setTextColor(getResources().getColor(OrderBy == 1 ? R.color.red_4 : R.color.black_2));
        // With OrderBy 2, priceRank 0 turns the up arrow red and 1 turns the down arrow red; for
        // any other sort both arrows are grey.
        if (OrderBy == 2)
            switch (priceRank) {
                case 0:
                    price_up_imageview.setBackgroundResource(R.drawable.icon_price_up_red);
                    price_down_imageview.setBackgroundResource(R.drawable.icon_price_down_grey);
                    break;

                case 1:
                    price_up_imageview.setBackgroundResource(R.drawable.icon_price_up_grey);
                    price_down_imageview.setBackgroundResource(R.drawable.icon_price_down_red);
                    break;
                default:
                    break;
            }
        else {
            price_up_imageview.setBackgroundResource(R.drawable.icon_price_up_grey);
            price_down_imageview.setBackgroundResource(R.drawable.icon_price_down_grey);
        }
    }

    /**
     * 当Fragment显示出来时，每3秒钟切换一次图片显示
     */
    @Override
    public void onStart() {
        super.onStart();
        // A fresh executor is made on every start, because onStop shuts the old one down and it
        // cannot be reused.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 显示出来后，每三秒钟切换一次图片显示
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 3, 3, TimeUnit.SECONDS);
    }

    /**
     * 当Fragment不可见的时候停止切换
     */
    @Override
    public void onStop() {
        super.onStop();
        if (scheduledExecutorService != null) {
            // Stops further scheduled switches; the field is cleared so a later onStart creates a
            // new executor.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    /**
     * 轮播切换任务
     *
     */
    private class ViewPageTask implements Runnable {
        @Override
        public void run() {
            // 数据尚未加载时跳过，避免异常导致定时任务终止
            if (headPics == null || headPics.isEmpty()) {
                return;
            }
            // Advances and wraps around; with 3 pictures, currentItem 2 becomes (2+1)%3 = 0.
            currentItem = (currentItem + 1) % headPics.size();
            // The Handler then applies currentItem to the pager on the UI thread.
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 头部分类菜单数据
     */
    protected void initValues() {
        dataList = new ArrayList<BaseBean>();
        // Throws if the response had no TailClasses list.
        dataList.addAll(tailes);
        // The adapter's list field is assigned directly, so notifyDataSetChanged is needed to
        // redraw.
        adapter.dataList = dataList;
        adapter.notifyDataSetChanged();
    }

    /**
     * 向上下拉滑动的item加载数据源
     */
    public void refreshData(final String refreshMode) {
        if (PULL_TO_LOADMORE.equals(refreshMode)) {
            pageNo++;
        } else {
            pageNo = 0;
        }
        // Blocks pull-to-refresh until this search answers; the callback sets it back to true.
        isComplate = false;
        CommonBiz.getInstance().search(getActivity(), null, null, id + "", OrderBy, pageNo, priceRank,
                new OnHttpRequestListListener<ProductBean>() {

                    @Override
                    public void onResult(int state, String msg, ArrayList<ProductBean> list) {
                        dismissLoading();
                        LogUtils.LOGD("size+", OrderBy + "" + "  g");
                        // An empty or failed page leaves the shown products unchanged and does not
                        // end the pull gesture here.
                        if (list != null && !list.isEmpty()) {
                            seaamoy_listview.onRefreshComplete();
                            if (PULL_TO_LOADMORE.equals(refreshMode)) {
                                if (list != null && !list.isEmpty()) {
                                    if (listproduct == null) {
                                        listproduct = new ArrayList<ProductBean>();
                                    }
                                    listproduct.addAll(list);
                                }
                            } else {
                                // Any refresh other than load-more replaces the whole list with
                                // this page.
                                listproduct = list;
                            }
                            adapters.list = (ArrayList<ProductBean>) listproduct;
                            adapters.notifyDataSetChanged();
                        }
                        // The footer holding the sort bar and grid is removed when no products
                        // have been loaded; it is not added back later.
                        if (listproduct == null || listproduct.isEmpty()) {
                            seaamoy_listview.getRefreshableView().removeFooterView(footview);
                        }
                        isComplate = true;
                    }
                });
    }

}
