/*
 * Display record of image url, title and a ShowType held as a String rather than an int.
 */
package com.android.umktshop.activity.home.model;

public class ShowBannerData{


	public String ImgUrl;
	public String ShowType;
	public String Title;
}
