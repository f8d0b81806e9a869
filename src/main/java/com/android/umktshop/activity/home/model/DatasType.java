/*
 * BaseBean subclass with the Hots, Brands and TailClasses fields of Datas but no HeadPics, plus an
 * int position.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

import java.util.List;

public class DatasType extends BaseBean {
    private static final long serialVersionUID = 1L;

	public Hot Hots;

	public List<Brands> Brands;

	public List<TailClasses> TailClasses;
	/**
	 * An int, so it reads 0 until something sets it.
	 */
	public int position;
}
