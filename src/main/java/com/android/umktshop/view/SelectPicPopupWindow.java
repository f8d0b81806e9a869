package com.android.umktshop.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.android.umktshop.R;

/**
 * Bottom menu for getting a picture: take a photo, pick one from the album, or cancel. The caller's
 * listener gets the taps on R.id.btn_take_photo and R.id.btn_pick_photo (and dismisses the menu
 * itself); cancel only dismisses.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.select_pic_popup_window, null);
		contentView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimBottom);
		// A background is needed for a touch outside or the back key to dismiss the menu.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Shows the menu along the bottom of the window that holds anchor.
	 */
	public void showPopupWindow(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
