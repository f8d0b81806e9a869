/*
 * Display record with image url, title, a ParentCateName and an int ShowType; ClassIcons holds it.
 */
package com.android.umktshop.activity.home.model;

public class ShowData1 {

	public String ImgUrl;
	public String Title;
	public String ParentCateName;
	public int ShowType;
}
