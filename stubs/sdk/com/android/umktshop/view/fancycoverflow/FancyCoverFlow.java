// Stand-in for the FancyCoverFlow library's view: a Gallery whose items shrink and fade the further
// they are from its centre, so the centred item stands out.
package com.android.umktshop.view.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private static final float MIN_SCALE = 0.75f;
	private static final float MIN_ALPHA = 0.5f;

	public FancyCoverFlow(Context context) {
		this(context, null);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		float distance = Math.abs(child.getLeft() + width / 2f - getWidth() / 2f);
		float offset = width == 0 ? 0 : Math.min(1f, distance / width);
		float scale = 1f - (1f - MIN_SCALE) * offset;
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - (1f - MIN_ALPHA) * offset);
		t.getMatrix().setScale(scale, scale, width / 2f, child.getHeight() / 2f);
		return true;
	}
}
