/*
 * Pairs an int ShowType and a BannerUrl with an ArrayList of Product entries.
 */
package com.android.umktshop.activity.home.model;

import java.util.ArrayList;

public class ShowTailData {
    public int ShowType;
    public String BannerUrl;
    public ArrayList<Product> List;
}
