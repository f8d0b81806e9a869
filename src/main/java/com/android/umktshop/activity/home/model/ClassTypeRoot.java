/*
 * Envelope of an int Code, a Message and a Data list of ClassType entries.
 */
package com.android.umktshop.activity.home.model;

import java.util.List;

public class ClassTypeRoot {

	public List<ClassType> Data;
	public int Code;
	public String Message;

}
