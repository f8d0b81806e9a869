package com.android.umktshop.model;

import com.android.devlib.model.BaseBean;
import com.android.umktshop.activity.order.model.ActionData;
import com.android.umktshop.activity.order.model.ShowData;

/**
 * Holds one advertisement, filled by Gson from the ads reply, with its display part and its action
 * part.
 */
public class ADBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public ShowData ShowData;

	public ActionData ActionData;

}
