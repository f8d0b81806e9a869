/*
 * Turns a TextView into a pressable control with a state-dependent background. The default and
 * pressed GradientDrawables are styled first, either through setDefaultBgStype and
 * setPressedBgStype or directly through the public fields. commitStyle then calls
 * setStateDrawable, which maps pressed and focused state sets to the pressed drawable and the rest
 * to the default. The resulting list is installed as the background.
 */
package com.android.devlib.view.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Desc: 有触发状态的 TextView
 */
public class StatelistTextview extends TextView {

    private StateListDrawable listDrawable = new StateListDrawable();//状态列表
    public GradientDrawable defaultDrawable = new GradientDrawable();//默认状态
    public GradientDrawable pressedDrawable = new GradientDrawable();//按下状态

    public StatelistTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A TextView is not clickable by default; enabling it lets a touch set the pressed state
        // that selects the pressed drawable.
        setClickable(true);
    }

    /**
     * @param bgcolor     背景色
     * @param radius      圆角半径
     * @param strokewidth 边框宽度
     * @param strokecolor 边框颜色
     */
    public StatelistTextview setDefaultBgStype(int bgcolor, float radius, int strokewidth, int strokecolor) {
        defaultDrawable.setColor(bgcolor);
        defaultDrawable.setCornerRadius(radius);
        defaultDrawable.setStroke(strokewidth, strokecolor);
        return this;
    }

    /**
     * @param bgcolor     背景色
     * @param radius      圆角半径
     * @param strokewidth 边框宽度
     * @param strokecolor 边框颜色
     */
    public StatelistTextview setPressedBgStype(int bgcolor, float radius, int strokewidth, int strokecolor) {

        pressedDrawable.setColor(bgcolor);
        pressedDrawable.setCornerRadius(radius);
        pressedDrawable.setStroke(strokewidth, strokecolor);
        // Returning this allows chaining, for example
        // setDefaultBgStype(...).setPressedBgStype(...).commitStyle().
        return this;
    }

    public void commitStyle() {
        setStateDrawable();
    }

    public void setStateDrawable() {
        // Rows are tried top to bottom and the first full match wins, so {enabled, pressed}
        // reaches the second row before the enabled-only default row.
        listDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, pressedDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        listDrawable.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        listDrawable.addState(new int[]{}, defaultDrawable);
        setBackgroundDrawable(listDrawable);
    }

}
