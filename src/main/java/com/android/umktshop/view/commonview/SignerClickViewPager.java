/*
 * A ViewPager that decides, gesture by gesture, whether its grandparent view may take over the
 * touch stream, and reports taps as single-touch callbacks with the current page index. downP and
 * curP are shared across the events of one gesture, so the down event has to arrive first for the
 * move and up checks to make sense.
 */
package com.android.umktshop.view.commonview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** <pre>
 *     desc   : 重写ViewPager，处理与外层父控件的滑动冲突，并支持单击回调
 * </pre>
 */
public class SignerClickViewPager extends ViewPager
{
    public SignerClickViewPager(Context context)
    {
        super(context);
    }

    public SignerClickViewPager(Context context,AttributeSet attrs)
    {
        super(context, attrs);
    }

    PointF downP = new PointF();
    PointF curP = new PointF();

    // 判定为单击的最大移动距离
    private static final double MIN_FLIP_DISTANCE = 5f ;

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        curP.x = ev.getX();
        curP.y = ev.getY();
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            downP.x = ev.getX();
            downP.y = ev.getY();
            // getParent().getParent() requires the pager to have a grandparent; without one this
            // throws NullPointerException.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        if(ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Only downward drags can be handed to the grandparent; upward or level moves keep it
            // from intercepting. Because curP.y is strictly greater here, distance below is never
            // zero.
            if(curP.y > downP.y)// 判断上下滑动还是左右滑动
            {
                double distance = Math.sqrt((downP.x - curP.x)*(downP.x - curP.x) + (downP.y - curP.y)*(downP.y - curP.y));
                double cos_fd = (Math.abs(downP.y - curP.y)) / distance;
                // fd is the angle in degrees between the drag and the vertical axis. From (0,0) to
                // (3,4) gives cos 0.8 and about 36.9 degrees, so the parent may intercept; to
                // (4,3) it is about 53.1 degrees and the pager keeps the gesture.
                double fd = Math.acos(cos_fd) * 180 / Math.PI;
                if(fd <= 45)
                { // 不大于45度时允许父控件拦截事件
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                }else
                {// 否则禁止父控件拦截事件
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
            }else
            {
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // Returning true skips super.onTouchEvent, so ViewPager never sees the up event of a tap.
        if(ev.getAction() == MotionEvent.ACTION_UP && distance(curP.x, downP.x, curP.y, downP.y) <= MIN_FLIP_DISTANCE){
            onSingleTouch(getCurrentItem());
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 求两点之间的长度
     */
    private double distance(float downX, float upX, float downY, float upY) {

        float x = downX - upX;
        float y = downY - upY;

        return Math.sqrt(x * x + y * y);
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void onSingleTouch(int page){
        if(onSingleTouchListener!=null){
            onSingleTouchListener.onSingleTouch(page);
        }
    }
    public interface OnSingleTouchListener{
        void onSingleTouch(int page);
    }
    private SignerClickViewPager.OnSingleTouchListener onSingleTouchListener;
    public void setOnSingleTouchListener(SignerClickViewPager.OnSingleTouchListener listener){
        onSingleTouchListener= listener;
    }
}
