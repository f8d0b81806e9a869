/*
 * Holder with a single ActionData field, which holds an ActionData1 record.
 */
package com.android.umktshop.activity.home.model;

/**
 * 商品详情轮播广告
 */

public class ActionBean {
	
	public ActionData1 ActionData;

}
