/*
 * A plain Dialog whose only customization is the MyDialogStyleBottom1 theme passed to the
 * superclass.
 */
package com.android.umktshop.view.commonview;

import android.app.Dialog;
import android.content.Context;

import com.android.umktshop.R;

public class UpPopBottomDialog1 extends Dialog {

	public UpPopBottomDialog1(Context context) {
		super(context, R.style.MyDialogStyleBottom1);
	}
}
