/*
 * BaseBean subclass grouping a list of SmallPics with one BigPic; Datas and DatasType hold it as
 * Hots.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

import java.util.List;

public class Hot extends BaseBean {
	
    private static final long serialVersionUID = 1L;
	
	public List<SmallPics> SmallPics;
	public BigPic BigPic;

}
