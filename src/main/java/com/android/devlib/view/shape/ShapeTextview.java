package com.android.devlib.view.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Desc: 具有背景样式的 TextView
 * 圆角 背景色 带边框
 */
public class ShapeTextview extends TextView {

    /**
     * One drawable per view; every setter edits it and sets it as the background.
     */
    private GradientDrawable gradientDrawable;
    private Context context;

    public ShapeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gradientDrawable = new GradientDrawable();
    }

    /**
     * 获取GradientDrawable对象，可以设置更多属性
     */
    public GradientDrawable getGradientDrawable() {
        return gradientDrawable;
    }

    /**
     * 设置背景色
     *
     * @param color 背景色
     */
    public void setColor(int color) {
        gradientDrawable.setColor(color);
        // Set again here so that calling any single setter is enough to show the drawable.
        setBackgroundDrawable(gradientDrawable);
    }

    /**
     * 设置圆角半径
     *
     * @param radius 圆角半径
     */
    public void setCornerRadius(float radius) {
        gradientDrawable.setCornerRadius(radius);
        setBackgroundDrawable(gradientDrawable);
    }

    /**
     * 设置边框样式（宽度、颜色）
     *
     * @param width 边框宽度
     * @param color 边框颜色
     */
    public void setStroke(int width, int color) {
        gradientDrawable.setStroke(width, color);
        setBackgroundDrawable(gradientDrawable);
    }

    /**
     * @param bgcolor     背景色
     * @param radius      圆角半径
     * @param strokewidth 边框宽度
     * @param strokecolor 边框颜色
     */
    public void setBgStyle(int bgcolor, float radius, int strokewidth, int strokecolor) {
        // Fill, corners and stroke are all applied before the background is set once.
        gradientDrawable.setColor(bgcolor);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(strokewidth, strokecolor);
        setBackgroundDrawable(gradientDrawable);
    }

    /**
     * @param r           背景色
     * @param g           背景色
     * @param b           背景色 r g b 为 0-255 的颜色分量
     * @param radius      圆角半径
     * @param strokewidth 边框宽度
     * @param strokecolor 边框颜色
     */
    public void setBgStyle(int r, int g, int b, float radius, int strokewidth, int strokecolor) {
        // Color.rgb builds an opaque color from the three components, each expected in 0-255.
        gradientDrawable.setColor(Color.rgb(r, g, b));
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(strokewidth, strokecolor);
        setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Adds 0.5 before the cast so non-negative values round to nearest: 3dp at density 1.5 is 4.5,
     * plus 0.5 gives 5.
     */
    public int dip2px(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
