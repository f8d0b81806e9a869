/*
 * Supplies the cover flow with one tile per entry of COLORS; each tile is an ImageView of the logo
 * whose background is that entry's colour.
 */
package com.android.umktshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.umktshop.R;
import com.android.umktshop.view.fancycoverflow.FancyCoverFlow;
import com.android.umktshop.view.fancycoverflow.FancyCoverFlowAdapter;

/**
 * Fixed tiles of the cover flow at the top of the overseas-shopping tab: the app logo on one
 * colour per tile. Each tile is 120 x 160 dp.
 */
public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

	/**
	 * Opaque ARGB colours, one per tile; the array length is the tile count.
	 */
	private static final int[] COLORS = { 0xFFE72C1D, 0xFFF5A623, 0xFF4A90E2, 0xFF7ED321, 0xFF9013FE };

	private Context context;

	public FancyCoverFlowSampleAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return COLORS.length;
	}

	@Override
	public Integer getItem(int position) {
		return COLORS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
		ImageView imageView;
		// A recycled tile already has its logo and size, so only its colour is set again below.
		if (reusableView != null) {
			imageView = (ImageView) reusableView;
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageResource(R.drawable.img_applogo);
			// Converts dp to pixels: at density 2 a tile is 240 x 320 px.
			imageView.setLayoutParams(new FancyCoverFlow.LayoutParams((int) (120 * density), (int) (160 * density)));
		}
		imageView.setBackgroundColor(getItem(position));
		return imageView;
	}
}
