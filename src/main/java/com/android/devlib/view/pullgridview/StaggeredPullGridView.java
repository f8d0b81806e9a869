package com.android.devlib.view.pullgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.devlib.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a StaggeredGridView, which gets this view's XML attributes (its
 * columns, margins and paddings). Pull from start at the top, pull from end at the bottom.
 */
public class StaggeredPullGridView extends PullToRefreshBase<StaggeredGridView> {

	public StaggeredPullGridView(Context context) {
		super(context);
	}

	public StaggeredPullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView gridView = new StaggeredGridView(context, attrs);
		gridView.setId(R.id.gridview);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View content = getRefreshableView().getChildAt(0);
		return content != null && getRefreshableView().getScrollY() >= content.getHeight() - getHeight();
	}
}
