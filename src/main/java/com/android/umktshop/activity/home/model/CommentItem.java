/*
 * BaseBean subclass for one comment: nick name, creation time, head image url, review text and a
 * list of ImageList entries.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

public class CommentItem extends BaseBean {
    public String  NickName;
    public String  CreateTime;
    public String  HeadUrl;
    public String ReviewText;
    /**
     * Declared as ArrayList rather than List, so any value assigned to it must be an ArrayList.
     */
    public ArrayList<ImageList> Imgs;
    
}
