/*
 * Envelope of an int Code, a lowercase message and a Data list of ClassIcons.
 */
package com.android.umktshop.activity.home.model;

import java.util.List;

public class ProductTailClassBean {

	public int Code;
    public String message;
    public List<ClassIcons> Data;
}
