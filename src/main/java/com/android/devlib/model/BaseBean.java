/*
 * Empty serializable base type for the model objects that the result callbacks carry.
 */
package com.android.devlib.model;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
