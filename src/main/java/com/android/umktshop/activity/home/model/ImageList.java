/*
 * BaseBean subclass for one content or image item: Content, an int Type, ImgUrl, and int height
 * and width. CommentItem and ProductDetailDesc hold lists of it.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

public class ImageList extends BaseBean {
    public String Content;
    public int Type;
    public String ImgUrl;
    public int ImgHeight;
    public int ImgWidth;
}
