/*
 * BaseBean subclass grouping an int id, lists of TailClasses and Brands, a Goods String and an int
 * position.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

import java.util.List;

public class ChildDatasType extends BaseBean {
    /**
     * Unlike the other serialVersionUID fields in these classes, this one is public.
     */
    public static final long serialVersionUID = 1L;
	public int id;
	public List<TailClasses> TailClasses;
	public List<Brands> Brands;
	public String Goods;
	public int position;
}
