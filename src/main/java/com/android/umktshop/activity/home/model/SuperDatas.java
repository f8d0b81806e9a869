/*
 * Groups a Goods String with Brands, HeadPics and TailClasses lists; SuperRoot holds it as its
 * Data.
 */
package com.android.umktshop.activity.home.model;

import java.util.List;

public class SuperDatas {
	public String Goods;
    public List<Brands> Brands;
    public List<HeadPics> HeadPics;
    public List<TailClasses> TailClasses;
}
