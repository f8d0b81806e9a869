/*
 * Orders objects by their toString text, ignoring case; elements must not be null.
 */
package com.android.devlib.util;

import java.util.Comparator;

public class MyComparator<T> implements Comparator<T> {
	@Override
	public int compare(T object1, T object2) {
		String s1 = object1.toString();
		String s2 = object2.toString();
		return s1.compareToIgnoreCase(s2);
	}
}
