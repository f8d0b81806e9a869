/*
 * Single-callback contract; each implementer decides what notifyAllActivity does.
 */
package com.android.umktshop.util;

public interface IListener {
	
	public void notifyAllActivity();

}
