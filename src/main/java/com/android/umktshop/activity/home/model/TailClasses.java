/*
 * BaseBean subclass pairing an ArrayList of ProductShowData with one Banner.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

public class TailClasses extends BaseBean{

    private static final long serialVersionUID = 1L;
	public ArrayList<ProductShowData> List;
    /**
     * The type is written with its full package name; it is the Banner class from this same
     * package.
     */
    public com.android.umktshop.activity.home.model.Banner Banner;
}
