/*
 * Holds one points record; obtainIntegral fills it with Gson by matching field names to the JSON
 * keys.
 */
package com.android.umktshop.activity.me.model;

import com.android.devlib.model.BaseBean;

/**
 * 积分bean
 * 
 * com.android.umktshop.activity.me.model #ClassName: IntegralBean
 * 
 */
public class IntegralBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String Point;
	public String Memo;
	public String CreateTime;
}
