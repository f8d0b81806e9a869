/*
 * Shows four voucher fragments as tabs by pairing a TabHost strip with a ViewPager through the
 * inner TabsAdapter. initViews inflates one indicator per tab, marks the first as selected and
 * adds the tabs in a fixed order, which sets their positions 0 to 3. Tapping a tab moves the
 * pager, and swiping the pager selects the tab, so both routes end in onTabChanged. It recolours
 * the indicators and, for the first two tabs, sends a message to that fragment class's static
 * handler. The fragment built for position 0 is kept so activity results can be passed on to it.
 */
package com.android.umktshop.activity.me.voucher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.umktshop.R;
import com.android.umktshop.util.Utilty;

import java.util.ArrayList;

public class MyVoucherActivity extends BaseFragmentAcitivty {
    /**
     * Passed to setOffscreenPageLimit; ViewPager raises any limit below 1 to 1, so the pages next
     * to the current one stay created.
     */
    private static final int DEFAULT_OFFSCREEN_PAGES = 0;

    private TabHost mTabHost;
    private ViewPager mViewPager;
    public FragmentManager fragmentManager;
    private TabsAdapter mTabsAdapter;
    public FragmentTransaction mFragmentTransaction;

    /**
     * Set by getItem each time the position-0 fragment is built; it is the only fragment that
     * onActivityResult forwards to.
     */
    Fragment fragment;

    /**
     * Indicator views for the four tabs, numbered in the order the tabs are added.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;

    /**
     * Text and underline of each indicator, kept so onTabChanged can restyle them without looking
     * them up again.
     */
    private TextView tabTv1;
    private TextView tabTv2;
    private TextView tabTv3;
    private TextView tabTv4;
    private View tabLine1;
    private View tabLine2;
    private View tabLine3;
    private View tabLine4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilty.getSDKVersion(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_voucher;
    }

    @Override
    protected void initViews() {

        mTabHost = getView(R.id.mypage_tabhost);
        // setup() must come before any addTab, because it finds the tab widget and content
        // container that addTab needs.
        mTabHost.setup();

        mViewPager = getView(R.id.mypage_pager);

        // The adapter's constructor attaches itself to the pager and listens to both views, so it
        // can only be built after both are found.
        mTabsAdapter = new TabsAdapter(getSupportFragmentManager(), mTabHost,
                mViewPager);

        // Each indicator is inflated from the same layout with no parent, and its text and line
        // views are captured right away.
        view1 = LayoutInflater.from(this).inflate(R.layout.tabwidget_layout,
                null);
        tabTv1 = (TextView) view1.findViewById(R.id.tabwidget_tv);
        tabLine1 = view1.findViewById(R.id.tabwidget_line);

        view2 = LayoutInflater.from(this).inflate(R.layout.tabwidget_layout,
                null);
        tabTv2 = (TextView) view2.findViewById(R.id.tabwidget_tv);
        tabLine2 = view2.findViewById(R.id.tabwidget_line);

        view3 = LayoutInflater.from(this).inflate(R.layout.tabwidget_layout,
                null);
        tabTv3 = (TextView) view3.findViewById(R.id.tabwidget_tv);
        tabLine3 = view3.findViewById(R.id.tabwidget_line);

        view4 = LayoutInflater.from(this).inflate(R.layout.tabwidget_layout,
                null);
        tabTv4 = (TextView) view4.findViewById(R.id.tabwidget_tv);
        tabLine4 = view4.findViewById(R.id.tabwidget_line);

        // set default tab
        tabTv1.setText(R.string.no_user);
        tabTv1.setTextColor(getResources().getColor(R.color.red_4));
        tabLine1.setBackgroundColor(getResources().getColor(R.color.red_4));

        tabTv2.setText(R.string.no_receive);
        tabTv3.setText(R.string.have_user);
        tabTv4.setText(R.string.have_overdue);

        // The order of these calls fixes the positions used by getItem and by the index branches
        // in onTabChanged: 0 NotUserMyVoucherFragment, 1 NotReceiveFragement, 2
        // HaveUserMyVoucherFragment, 3 MyVoucherFragment. Reordering or adding a tab means
        // changing those branches too.
        mTabsAdapter.addTab(mTabHost.newTabSpec("no_user").setIndicator(view1),
                NotUserMyVoucherFragment.class, null);
        mTabsAdapter.addTab(
                mTabHost.newTabSpec("no_receive").setIndicator(view2),
                NotReceiveFragement.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec("have_user").setIndicator(view3),
                HaveUserMyVoucherFragment.class, null);
        mTabsAdapter
                .addTab(mTabHost.newTabSpec("have_overdue").setIndicator(view4),
                        MyVoucherFragment.class, null);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
    }

    /**
     * Pager adapter that also listens to the tab host and the pager, so a change on either side
     * moves the other to the same index; mTabs holds one TabInfo per page, by position.
     */
    class TabsAdapter extends FragmentStatePagerAdapter implements
            TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private TabHost mTabHost;
        private ViewPager mViewPager;

        public TabsAdapter(FragmentManager fm, TabHost tabHost,
                ViewPager viewPager) {
            super(fm);
            mTabHost = tabHost;
            mViewPager = viewPager;
            // Listeners are set before the adapter is attached so that tab and page changes are
            // mirrored from the first one on.
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setOffscreenPageLimit(DEFAULT_OFFSCREEN_PAGES);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        /**
         * The tab gets a blank content view because the pager draws the real page. Its class and
         * arguments are appended to mTabs, and notifyDataSetChanged tells the pager that the page
         * count grew.
         */
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new DummyTabFactory(MyVoucherActivity.this));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // The state adapter calls this whenever a page must be built. The class is
            // instantiated by name with its stored arguments, so each call makes a new instance.
            // For position 0 the new instance replaces the one held in fragment.
            TabInfo info = mTabs.get(position);
            Fragment tempFragment = Fragment.instantiate(MyVoucherActivity.this,
                    info.clss.getName(), info.args);
            if (position == 0) {
                fragment = tempFragment;
            }
            return tempFragment;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public void onTabChanged(String tabId) {
            // tabId is ignored; the index comes from getCurrentTab, which follows the order the
            // tabs were added.
            int position = mTabHost.getCurrentTab();
            // After a swipe the pager is already on this item, so this call only matters when the
            // change started from a tap.
            mViewPager.setCurrentItem(position);
            // Each branch paints the chosen tab red_4 and sets the other three back to gray_1 text
            // with a whilte underline, so only one indicator is highlighted at a time.
            if (position == 0) {
                tabTv1.setText(R.string.no_user);
                tabTv1
                        .setTextColor(getResources().getColor(
                                R.color.red_4));
                tabLine1.setBackgroundColor(getResources().getColor(
                        R.color.red_4));
                tabTv2.setText(R.string.no_receive);
                tabTv2.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine2.setBackgroundColor(getResources().getColor(
                        R.color.whilte));
                tabTv3.setText(R.string.have_user);
                tabTv3.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine3.setBackgroundColor(getResources().getColor(
                        R.color.whilte));
                tabTv4.setText(R.string.have_overdue);
                tabTv4.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine4.setBackgroundColor(getResources().getColor(
                        R.color.whilte));

                // A new Message is built for each send. The static handler is checked for null
                // first, and the message is skipped when none is set.
                Message message = new Message();
                message.what = 0x3332;
                if (NotUserMyVoucherFragment.mhandle != null) {
                    NotUserMyVoucherFragment.mhandle.sendMessage(message);
                }
            } else if (position == 1) {
                tabTv2.setText(R.string.no_receive);
                tabTv2
                        .setTextColor(getResources().getColor(
                                R.color.red_4));
                tabLine2.setBackgroundColor(getResources().getColor(
                        R.color.red_4));

                tabTv1.setText(R.string.no_user);
                tabTv1.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine1.setBackgroundColor(getResources().getColor(
                        R.color.whilte));
                tabTv3.setText(R.string.have_user);
                tabTv3.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine3.setBackgroundColor(getResources().getColor(
                        R.color.whilte));
                tabTv4.setText(R.string.have_overdue);
                tabTv4.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine4.setBackgroundColor(getResources().getColor(
                        R.color.whilte));

                Message message = new Message();
                message.what = 0x3332;
                if (NotReceiveFragement.mhandle != null) {
                    NotReceiveFragement.mhandle.sendMessage(message);
                }
            } else if (position == 2) {
                tabTv3.setText(R.string.have_user);
                tabTv3.setTextColor(getResources().getColor(
                        R.color.red_4));
                tabLine3.setBackgroundColor(getResources().getColor(
                        R.color.red_4));

                tabTv1.setText(R.string.no_user);
                tabTv1.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine1.setBackgroundColor(getResources().getColor(
                        R.color.whilte));
                tabTv2.setText(R.string.no_receive);
                tabTv2.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine2.setBackgroundColor(getResources().getColor(
                        R.color.whilte));
                tabTv4.setText(R.string.have_overdue);
                tabTv4.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine4.setBackgroundColor(getResources().getColor(
                        R.color.whilte));
            } else if (position == 3) {
                tabTv4.setText(R.string.have_overdue);
                tabTv4
                        .setTextColor(getResources().getColor(
                                R.color.red_4));
                tabLine4.setBackgroundColor(getResources().getColor(
                        R.color.red_4));

                tabTv1.setText(R.string.no_user);
                tabTv1.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine1.setBackgroundColor(getResources().getColor(
                        R.color.whilte));
                tabTv3.setText(R.string.have_user);
                tabTv3.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine3.setBackgroundColor(getResources().getColor(
                        R.color.whilte));
                tabTv2.setText(R.string.no_receive);
                tabTv2.setTextColor(getResources().getColor(
                        R.color.gray_1));
                tabLine2.setBackgroundColor(getResources().getColor(
                        R.color.whilte));
            }
        }

        /**
         * Required by OnPageChangeListener; scrolling progress is not used.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Fires when a swipe settles on a page and selects the matching tab, which in turn runs
         * onTabChanged. Focus of the tab widget's children is blocked around setCurrentTab so the
         * strip does not take focus from the page, and the old setting is restored right after.
         */
        @Override
        public void onPageSelected(int position) {
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }
    }

    /**
     * Holds what getItem needs to build a page later: the fragment class and its argument bundle,
     * plus the tab tag.
     */
    private class TabInfo {
        private String tag;
        private Class<?> clss;
        private Bundle args;

        TabInfo(String tabTag, Class<?> tabClass, Bundle tabArgs) {
            tag = tabTag;
            clss = tabClass;
            args = tabArgs;
        }
    }

    /**
     * TabHost requires content for every tab; this factory supplies an empty view with zero
     * minimum size, since the ViewPager shows the real pages.
     */
    private class DummyTabFactory implements TabHost.TabContentFactory {
        private Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumHeight(0);
            v.setMinimumWidth(0);
            return v;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the position-0 fragment; if getItem has not built it yet, the result
        // is not delivered anywhere.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
