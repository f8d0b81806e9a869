package com.android.umktshop.view.viewpagerindicator;

/**
 * 圆点图标的适配器 <br>
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     * @param index 传入的是页面的索引
     */
    int getIconResId(int index);
    /**
     * Number of pages. getIconResId expects an index from 0 to getCount() - 1.
     */
    int getCount();
}
