/*
 * BaseBean subclass pairing a ShowData with an ActionDataWithBrand record. Datas, DatasType,
 * ChildDatasType and SuperDatas each hold lists of it.
 */
package com.android.umktshop.activity.home.model;

import com.android.devlib.model.BaseBean;

public class Brands extends BaseBean{
    /**
     * Fixed serialization version id, as also declared in DatasType, Hot, IndexBean and others
     * here.
     */
    private static final long serialVersionUID = 1L;
    public ShowData ShowData;
	 public ActionDataWithBrand ActionData;
}
