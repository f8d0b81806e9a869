/*
 * A plain Dialog whose only customization is the MyDialogStyleBottom theme passed to the
 * superclass.
 */
package com.android.umktshop.view.commonview;

import android.app.Dialog;
import android.content.Context;

import com.android.umktshop.R;

public class UpPopBottomDialog extends Dialog {

	public UpPopBottomDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
	}
}
