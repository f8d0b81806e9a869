/*
 * Envelope of an int Code, a Message and one SuperDatas payload.
 */
package com.android.umktshop.activity.home.model;

public class SuperRoot {
	
    public int Code;
    public String Message;
    public SuperDatas Data;
}
