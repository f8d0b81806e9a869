package com.android.umktshop.view.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its content rotated about its centre, e.g. the diagonal corner ribbon of a
 * group-buy cell. Only the drawing turns; the view keeps its measured box.
 */
public class RotateTextView extends TextView {

	private int degrees;

	// Inflated from layouts only.
	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Clockwise angle in degrees; 315 draws the text rising to the right at 45 degrees.
	 */
	public void setDegrees(int degrees) {
		this.degrees = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
