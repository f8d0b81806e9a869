/*
 * One promotion line that fullReduction builds by hand from the Title, Param and TargetID of each
 * Infos entry.
 */
package com.android.umktshop.activity.basket.model;

import com.android.devlib.model.BaseBean;

public class FullReductionBean extends BaseBean {

	/**
	 *满减提示
	 */
	public String Title;
	/**
	 *满减减免金额
	 */
	public int Param;
	/**
	 *满减类型
	 */
	public int TargetID;
	
}
