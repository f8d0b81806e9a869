/*
 * Envelope of an int Code, a lowercase message and one IndexOtherData payload.
 */
package com.android.umktshop.activity.home.model;

public class IndexData {
    public int Code;
    public String message;
    public IndexOtherData Data;
}
