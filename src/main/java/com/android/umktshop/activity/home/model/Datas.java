/*
 * Groups a Hot section with HeadPics, Brands and TailClasses lists; Root holds it as its Data.
 */
package com.android.umktshop.activity.home.model;

import java.util.List;

public class Datas {

	public Hot Hots;
	public List<HeadPics> HeadPics;
	public List<Brands> Brands;

	public List<TailClasses> TailClasses;
}
