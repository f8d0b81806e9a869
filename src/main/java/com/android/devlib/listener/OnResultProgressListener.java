/*
 * Callback that reports progress as current of total, then a final state, message and BaseBean.
 */
package com.android.devlib.listener;

import com.android.devlib.model.BaseBean;

public interface OnResultProgressListener {
	public void onProgress(long current, long total);
	public void onResult(int state,String msg, BaseBean object);
}
