/*
 * Base support-library fragment that gives subclasses the shared image loader and display options,
 * child-fragment switching, image loading with a fallback, a non-empty input check with a toast,
 * and one progress dialog per instance. changeContent records the container ID that the
 * two-argument switchContent later reuses, so it should run first. Fragment transactions are
 * skipped once the host activity is finishing, and commits allow state loss.
 */
package com.android.devlib.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.devlib.application.BaseApplication;
import com.android.devlib.listener.ImageLoadingListenerAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

@TargetApi(16)
public class BaseFragment extends Fragment implements View.OnClickListener {
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Stays null until onActivityCreated; loadImage calls made earlier pass null options to
		// displayImage.
		options = BaseApplication.initDisplayImageOptions(getActivity());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}
	public int contentId;
	public void changeContent(Fragment to, int id) {
		// Stored even when the activity is finishing, so a later two-argument switchContent still
		// targets this container.
		contentId=id;
		if(!getActivity().isFinishing())
			getChildFragmentManager().beginTransaction().replace(id, to).commitAllowingStateLoss();
	}

	public Fragment fragment;
	public void switchContent(Fragment from, Fragment to) {
		// Uses contentId from the last changeContent; before any such call it is 0.
		switchContent(from, to, contentId);
	}
	public void switchContent(Fragment from, Fragment to, int id) {
		if(getActivity().isFinishing())return;
		// Switching to the fragment already passed as from does nothing, and fragment is left
		// unchanged.
		if (from != to) {
			fragment = to;
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// The first visit adds to into the container; later visits only show it, so from is
			// hidden rather than removed and keeps its views.
			if (!to.isAdded()) {
				transaction.hide(from).add(id, to).commitAllowingStateLoss();
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
		}
	}
	/**
	 * Returns false and shows the toastRes text when value fails checkStringNotEmpty.
	 */
	public boolean checkEmpty(String value ,int toastRes){
		if(!JsonUtils.checkStringNotEmpty(value)){
			ToastUtils.showToast(getActivity(), toastRes);
			return false;
		}
		return true;
	}
	/**
	 * Nothing happens when url fails checkStringNotEmpty. On failure the defaultId resource is
	 * decoded and set as the bitmap.
	 */
	public void loadImage(final ImageView imageView, String url,final int defaultId) {
		if(JsonUtils.checkStringNotEmpty(url)){
			// The background is cleared as soon as a load starts, before the image arrives or
			// fails.
			imageView.setBackground(null);
			imageLoader.displayImage(url, imageView, options, new ImageLoadingListenerAdapter(){
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					ImageView imageView = (ImageView) view;
					// The decoded bitmap replaces the image; the background cleared earlier stays
					// cleared.
					imageView.setImageBitmap(BitmapFactory.decodeResource(imageView.getResources(),
							defaultId));
				}
			});
		}
	}
	public void loadImage(ImageView imageView, String url,
			ImageLoadingListenerAdapter imageLoadingListenerAdapter) {
		if(JsonUtils.checkStringNotEmpty(url)){
			imageView.setBackground(null);
			// The caller's listener receives all loading callbacks; no fallback image is set here.
			imageLoader.displayImage(url, imageView, options, imageLoadingListenerAdapter);
		}
	}
	
	
	
	
	
	@SuppressWarnings("unchecked")
	protected  <T extends View> T getView(View view, int id) {
		return (T) view.findViewById(id);
	}
	@SuppressWarnings("unchecked")
	protected  <T extends View> T getView(View view, int id,
			View.OnClickListener listener) {
		T v = (T) view.findViewById(id);
		// Attaches the listener before returning; an ID missing from view gives null and this call
		// throws NullPointerException.
		v.setOnClickListener(listener);
		return v;
	}
	
	

	/**
	 * Package-private and one per fragment; showLoading replaces or clears it, while closeDialog
	 * acts only on the dialog passed in.
	 */
	Dialog dialog;

	protected void closeDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	protected Dialog initDialog(Context context, String message) {
		Dialog dialog = ProgressDialog.show(context, null, message);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void showLoading(Context context, int message, boolean isShow) {
		showLoading(context, getString(message), isShow);
	}

	/**
	 * Context and message are ignored when hiding, which lets dismissLoading pass nulls.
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

	public void showLoading(Context context, int message) {
		showLoading(context, getString(message), true);
	}

	public void dismissLoading() {
		showLoading(null, null, false);
	}
}
