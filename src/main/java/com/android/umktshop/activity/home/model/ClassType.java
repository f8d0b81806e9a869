/*
 * Named entry with an int ID; ClassTypeRoot holds a list of these.
 */
package com.android.umktshop.activity.home.model;

public class ClassType {

	public String Name;
	public int ID;
}
