/*
 * Activity-rules payload: an overall title plus the list of rules.
 */
package com.android.umktshop.activity.basket.model;

import java.util.List;

public class RulesData {
	public List<RulesBean> Rules;
	public String Title;

}
