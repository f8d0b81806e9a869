package com.android.umktshop.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * 页面指示器接口 <br>
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     * 绑定ViewPager
     */
    void setViewPager(ViewPager view);
    /**
     * Binds like setViewPager(view) and starts at initialPosition. Because this interface is
     * itself an OnPageChangeListener, setOnPageChangeListener forwards its events onward.
     */
    void setViewPager(ViewPager view, int initialPosition);
    /**
     * 设置当前页面
     * @param item     Item index to select
     */
    void setCurrentItem(int item);
    /**
     * Set a page change listener which will receive forwarded events.
     * 添加页面切换的监听器
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();
}
