/*
 * Display record with image url, title, String price, int ShowType, and begin, end and current
 * times held as Strings.
 */
package com.android.umktshop.activity.home.model;

public class ShowData {
    public String ImgUrl;
    /**标题 */
    public String Title;
    public String Price;
    /**显示类型*/
    public int ShowType;
    public String BeginTime;
    public String EndTime;
    public String CurrentTime;
}
