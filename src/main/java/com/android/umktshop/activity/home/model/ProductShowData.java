/*
 * BaseBean subclass pairing an ActionGoodsData with a Product; TailClasses holds a list of these.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

public class ProductShowData extends BaseBean{
 public ActionGoodsData ActionData;
 public Product ShowData;

}
