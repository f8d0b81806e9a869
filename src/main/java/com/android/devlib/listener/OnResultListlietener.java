/*
 * Callback that receives a state code, a message and a list of BaseBean results.
 */
package com.android.devlib.listener;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

public interface OnResultListlietener {
	public void onResult(int state,String msg,ArrayList<BaseBean> list);
}
