/*
 * Reply from getColor; its Data lists the color and style choices.
 */
package com.android.umktshop.activity.basket.model;

import java.util.List;

public class ColorData {
	public int Code;
	public List<ColorSelect> Data;
	public String Message;
}
