/*
 * Shows a swipeable pager of seven fixed package tabs, each page a MyOrderExpressFragment built by
 * the inner FragmentPagerAdapter and labelled from TITLE. The TabPageIndicator is attached to the
 * pager after the adapter is set, and selecting a page shows its title in a toast.
 */
package com.android.umktshop.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.Toast;

import com.android.devlib.base.BaseFragmentAcitivty;
import com.android.umktshop.R;
import com.android.umktshop.view.viewpagerindicator.TabPageIndicator;

public class MyOrderExpressActivity extends BaseFragmentAcitivty {
    private ViewPager viewPager;
    private TabPageIndicator tabPageIndicator;
    private TabPageIndicatorAdapter tabPageIndicatorAdapter;
    /**
     * The array's length sets the page count, and page positions index it directly.
     */
    private static final String[] TITLE = new String[] { "包裹1", "包裹2", "包裹3", "包裹4", "包裹5", "包裹6", "包裹7"};

    @Override
    public int getContentView() {
        // Android accepts requestWindowFeature only before content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_order_express;
    }

    @Override
    protected void initViews() {
        tabPageIndicator = getView(R.id.listview);
        viewPager = getView(R.id.pager);
        tabPageIndicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabPageIndicatorAdapter);
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setPadding(10,0,10,0);

        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()

        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position comes from the pager, so it stays within 0 to 6 and indexes TITLE
                // safely.
                Toast.makeText(MyOrderExpressActivity.this, TITLE[position], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for pages the fragment manager does not already
            // hold; each new page gets its title under the key arg.
            Fragment fragment = new MyOrderExpressFragment();
            Bundle args = new Bundle();
            args.putString("arg", TITLE[position]);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range; because getCount equals the array length,
            // positions 0 to 6 pass through unchanged.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

    }
}
