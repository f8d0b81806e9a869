/*
 * Shows the user's orders as two pager pages under a tab strip, with an edit toggle for the order
 * list. TabsAdapter ties the TabHost and the ViewPager together: picking a tab moves the pager,
 * swiping the pager selects the tab, and both paths end in showTab, which recolours the indicators
 * and hides edit off the first page. The edit state lives only in isedit and reaches the order
 * list as a message to MyOrderFragment's static handler.
 */
package com.android.umktshop.activity.order;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.umktshop.R;

import java.util.ArrayList;

/**
 * 我的订单：全部订单（MyOrderFragment）和售后（AfterSaleConsultFragment）两个标签，
 * “编辑”按钮让订单列表显示删除（MyOrderFragment.mhandle 13106 开 / 13107 关）。
 */
public class MyOrderActivity extends BaseFragmentAcitivty {

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private TextView edit;
    /**
     * True while the order list is in edit mode; each tap of edit flips it.
     */
    private boolean isedit;

    /**
     * Label and underline of each tab indicator, added in pairs by addTab, so index i of both
     * lists belongs to tab i.
     */
    private ArrayList<TextView> tabTvs = new ArrayList<TextView>();
    private ArrayList<View> tabLines = new ArrayList<View>();

    @Override
    public int getContentView() {
        return R.layout.my_order_activity;
    }

    @Override
    protected void initViews() {
        edit = getView(R.id.my_order_edit);
        mTabHost = getView(R.id.my_order_tabhost);
        mTabHost.setup();
        mViewPager = getView(R.id.my_order_pager);
        // The adapter hooks itself onto the host and the pager in its constructor, so it is built
        // after setup() and before any tab is added.
        mTabsAdapter = new TabsAdapter(getSupportFragmentManager(), mTabHost, mViewPager);

        mTabsAdapter.addTab("all", "全部订单", MyOrderFragment.class);
        mTabsAdapter.addTab("after_sale", "售后", AfterSaleConsultFragment.class);
        // Marks the first tab as selected and shows edit, since the order list is page 0.
        showTab(0);
    }

    @Override
    protected void initListener() {
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isedit = !isedit;
                edit.setText(isedit ? R.string.edit_complet : R.string.edit_state);
                // A fresh Message for each tap, because one Message cannot be queued twice.
                Message message = new Message();
                message.what = isedit ? 13106 : 13107;
                // While the handler is null, a tap only changes the button text.
                if (MyOrderFragment.mhandle != null) {
                    MyOrderFragment.mhandle.sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    /** 选中的标签红字红线，其余灰字白线；编辑只对订单列表有效 */
    private void showTab(int position) {
        for (int i = 0; i < tabTvs.size(); i++) {
            int color = getResources().getColor(i == position ? R.color.red_4 : R.color.gray_1);
            tabTvs.get(i).setTextColor(color);
            tabLines.get(i).setBackgroundColor(i == position ? color : getResources().getColor(R.color.whilte));
        }
        edit.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    class TabsAdapter extends FragmentStatePagerAdapter implements
            TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        private final ArrayList<Class<?>> mTabs = new ArrayList<Class<?>>();
        private TabHost mTabHost;
        private ViewPager mViewPager;

        public TabsAdapter(FragmentManager fm, TabHost tabHost, ViewPager viewPager) {
            super(fm);
            mTabHost = tabHost;
            mViewPager = viewPager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(String tag, String title, Class<?> clss) {
            // Each tab gets its own inflated indicator, whose label and underline are kept for
            // showTab.
            View view = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.tabwidget_layout, null);
            TextView tv = (TextView) view.findViewById(R.id.tabwidget_tv);
            tv.setText(title);
            tabTvs.add(tv);
            tabLines.add(view.findViewById(R.id.tabwidget_line));
            mTabs.add(clss);
            mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(view)
                    .setContent(new DummyTabFactory(MyOrderActivity.this)));
            // Tells the pager a page was added, so getCount grows with each tab.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment of the tab's class, with no arguments, each time the pager
            // needs that page.
            return Fragment.instantiate(MyOrderActivity.this, mTabs.get(position).getName(), null);
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public void onTabChanged(String tabId) {
            // The host already holds the chosen index, so tabId is not read.
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
            showTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Focus on the tab widget is blocked while the tab is set, so a swipe does not pull
            // focus out of the pager, and the old setting is then put back. Setting the tab calls
            // onTabChanged, which moves the pager to the page it already shows.
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }
    }

    private class DummyTabFactory implements TabHost.TabContentFactory {
        private Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            // The pages live in the pager, so each tab's own content is an empty view of zero
            // size.
            View v = new View(mContext);
            v.setMinimumHeight(0);
            v.setMinimumWidth(0);
            return v;
        }
    }
}
