/*
 * Lets a RelativeLayout show one GradientDrawable normally and another while pressed or focused.
 * The two drawables are public and can also be styled through chainable setters that return the
 * layout. commitStyle wraps them in a StateListDrawable and installs it as the background. Calling
 * commitStyle again appends the same six entries once more, behind the first set.
 */
package com.android.devlib.view.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class StatelistRelativelayout extends RelativeLayout {
    private StateListDrawable listDrawable = new StateListDrawable();
    public GradientDrawable defaultDrawable = new GradientDrawable();
    public GradientDrawable pressedDrawable = new GradientDrawable();

    public StatelistRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * @param bgcolor     背景色
     * @param radius      圆角半径
     * @param strokewidth 边框宽度
     * @param strokecolor 边框颜色
     */
    public StatelistRelativelayout setDefaultBgStype(int bgcolor, float radius, int strokewidth, int strokecolor) {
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
    public StatelistRelativelayout setPressedBgStype(int bgcolor, float radius, int strokewidth, int strokecolor) {

        pressedDrawable.setColor(bgcolor);
        pressedDrawable.setCornerRadius(radius);
        pressedDrawable.setStroke(strokewidth, strokecolor);
        return this;
    }

    public void commitStyle() {
        setStateDrawable();
    }

    public void setStateDrawable() {
        // Order decides the look because the first matching entry wins: a focused but unpressed
        // layout hits row one or three and shows the pressed drawable.
        listDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, pressedDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        listDrawable.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        // Catch-all for any state not matched above; placed earlier, it would shadow every later
        // entry.
        listDrawable.addState(new int[]{}, defaultDrawable);
        setBackgroundDrawable(listDrawable);
    }

}
