/*
 * BaseBean subclass holding only a GroupID, kept here as a String.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

public class BulkDetailBean extends BaseBean {
    public String GroupID;
}
