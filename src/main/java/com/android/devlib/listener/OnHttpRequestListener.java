/*
 * Callback that receives a state code, a message and one result of type T.
 */
package com.android.devlib.listener;

public interface OnHttpRequestListener<T> {
	public void onResult(int state,String msg,T object);
}
