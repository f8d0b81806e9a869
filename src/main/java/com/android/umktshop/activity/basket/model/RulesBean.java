/*
 * One activity rule: its title and an integer Limit.
 */
package com.android.umktshop.activity.basket.model;

public class RulesBean {
	public int Limit;
	public String Title;

}
