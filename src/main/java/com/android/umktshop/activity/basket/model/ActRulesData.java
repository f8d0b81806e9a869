/*
 * Gson target for the activity-rules reply: status code, RulesData payload and message.
 */
package com.android.umktshop.activity.basket.model;

public class ActRulesData {
	public int Code;
	public RulesData Data;
	public String Message;

}
