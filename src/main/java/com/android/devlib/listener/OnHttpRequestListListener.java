/*
 * Callback that receives a state code, a message and a list of T.
 */
package com.android.devlib.listener;

import java.util.ArrayList;

public interface OnHttpRequestListListener<T> {
	public void onResult(int state,String msg,ArrayList<T> object);
}
