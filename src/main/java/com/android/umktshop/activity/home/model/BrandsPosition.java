/*
 * Same two fields as Brands plus an int position, but it does not extend BaseBean.
 */
package com.android.umktshop.activity.home.model;

public class BrandsPosition{
    
	public int position;
    public ShowData ShowData;
	public ActionDataWithBrand ActionData;
}
