/*
 * Lets a bound ViewPager keep horizontal drags inside this LinearLayout until the pager is on its
 * first or last page in the drag's direction, then lets the parent take them.
 * onInterceptTouchEvent stores the x of each down event and blocks parent interception. Each move
 * is compared with that start to decide whether to keep blocking or release, and up or cancel
 * releases the parent. setViewpager must run before any move event, because the move branch reads
 * the pager and its adapter.
 */
package com.android.devlib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Passes horizontal swipes to the bound ViewPager until it reaches its first or last page,
 * then lets the parent intercept them.
 */
public class MyLayout extends LinearLayout {

    public MyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    float startX;
    ViewPager viewPager;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startX == ev.getX()) {
                    if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else if (startX > ev.getX()) {
                    if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else if (startX < ev.getX()) {
                    if (viewPager.getCurrentItem() == 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returns false on every path, so children receive all events; only the parent's
        // permission changes.
        return false;
    }

    public void setViewpager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

}
