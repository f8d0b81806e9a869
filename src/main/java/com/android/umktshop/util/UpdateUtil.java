package com.android.umktshop.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.android.umktshop.R;
import com.android.umktshop.model.InitBean;

/**
 *	发现新版本提示弹出框
 *
 */
public class UpdateUtil {
	public void checkUpdate(Context context, InitBean bean, OnHttpRequestListener<BaseBean> listener) {
		// Version names compare as floats: "1.10" parses to 1.1, which equals "1.1" and is below
		// "1.9". A name like "1.2.3" throws NumberFormatException.
		float currentVersion = Float.parseFloat(Utils.obtainCurrentVersion(context));
		if (bean.Version > currentVersion) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.has_version_update).setMessage(bean.Description).setIcon(android.R.drawable.ic_dialog_dialer).setCancelable(false);
			builder.setPositiveButton(R.string.update_ontime, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					update(context, bean.DownloadUrl);
				}
			}).setNegativeButton(bean.ForceUpdating ? R.string.cancel : R.string.next_update, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onResult(bean.ForceUpdating ? 0 : -1, null, null);
					}
				}
			}).show();
		}
	}

	private void update(Context context, String downloadUrl) {
		// Progress callbacks are ignored.
		new DownloadManagerUtils().download(context, downloadUrl, new DownloadManagerUtils.OnDownloadListener() {
			@Override
			public void onDownload(int totalSize, int currentSize) {

			}
		});
	}
}
