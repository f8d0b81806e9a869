/*
 * Exposes the pull-to-refresh library's start and end mode names as refresh and load-more markers.
 */
package com.android.umktshop.model;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface PullToRefreshListener {
	
	public static final String PULL_TO_REFRESH = PullToRefreshBase.Mode.PULL_FROM_START.toString();
	
	public static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END.toString();
	
}
