/*
 * Same fields as HeadData; Datas and SuperDatas hold lists of this type instead of HeadData.
 */
package com.android.umktshop.activity.home.model;

public class HeadPics {
	public ActionDataWithTailClassID ActionData;
	public ShowData ShowData;
}
