/*
 * Abstract activity that runs a fixed setup order for subclasses: onCreate records the screen
 * size, fetches the shared display options and sets the content view, then calls initViews,
 * initListener and initData in that order. It also routes volume keys to the music stream and
 * plays a transition on back. It keeps one progress dialog per instance, which the showLoading
 * overloads replace or dismiss.
 */
package com.android.devlib.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.devlib.R;
import com.android.devlib.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseAcitivty extends Activity implements View.OnClickListener {
	/**
	 * Shared singleton whose configuration is set in BaseApplication.initImageLoader.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	AudioManager audio;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getScreenSize(this);
		audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		options = BaseApplication.initDisplayImageOptions(this);
		int xmlid = getContentView();
		View view = getContentViewWithoutXml();
		// A nonzero layout ID wins even if getContentViewWithoutXml also returned a view; with 0
		// and null, no content view is set before initViews runs.
		if (xmlid != 0) {
			setContentView(getContentView());
		} else if (view != null) {
			setContentView(view);
		}
		// Runs after setContentView so initViews can look up views with getView.
		initViews();
		initListener();
		initData();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the music stream and show the volume UI
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Returning true marks the volume key as handled; other keys go to the superclass.
		return true;
	}
	public View getContentViewWithoutXml(){
		return null;
	}
	public abstract int getContentView();

	protected abstract void initViews();

	protected abstract void initListener();

	protected abstract void initData();

	public void onClick(View v) {
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}
	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(View view ,int id) {
		return (T) view.findViewById(id);
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the enter and exit animations apply to the
		// transition that finishing starts.
		overridePendingTransition(R.anim.enteranim, R.anim.exitanim);
	}

	public void onBack(View v){
		onBackPressed();
	}


	/**
	 * One per instance, so each activity shows and closes its own loading dialog.
	 */
	public Dialog dialog;
	/**
	 * Cancels the dialog passed in, which may differ from the dialog field; null is ignored.
	 */
	protected void closeDialog(Dialog dialog){
		if(dialog!=null){
			dialog.cancel();
		}
	}
	protected Dialog initDialog(Context context, String message) {
		Dialog dialog = ProgressDialog.show(context, null, message);
		// The back key may cancel it, but touches outside do not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	public void showLoading(Context context, int message, boolean isShow) {
		showLoading(context, getString(message), isShow);
	}
	/**
	 * Showing dismisses an earlier dialog before replacing the reference; hiding ignores context
	 * and message.
	 */
	public void showLoading(Context context, String message, boolean isShow) {
		if (isShow) {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = initDialog(context, message);
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
	public void showLoading(Context context, int message){
		showLoading(context, getString(message), true);
	}
	public void dismissLoading(){
		showLoading(null, null , false);
	}
}
