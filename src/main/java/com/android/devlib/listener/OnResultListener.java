/*
 * Callback that receives a state code, a message and a single BaseBean result.
 */
package com.android.devlib.listener;

import com.android.devlib.model.BaseBean;

public interface OnResultListener {
	public void onResult(int state,String msg,BaseBean object);
}
