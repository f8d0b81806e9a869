package com.android.umktshop.view.commonview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.android.umktshop.R;

/**
 * Holds a title-less floating Dialog (style dialog) and an inflater. Subclasses inflate their own
 * layout into dialog; callers show and dismiss it through getDialog().
 */
public class BaseDialog {

	protected Dialog dialog;
	protected LayoutInflater mLayoutInflater;

	public BaseDialog(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		dialog = new Dialog(context, R.style.dialog);
	}

	public Dialog getDialog() {
		return dialog;
	}
}
