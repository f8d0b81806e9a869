/*
 * Shows an update dialog when the server's version number is above the installed version name, and
 * starts the download if the user confirms. The dialog cannot be dismissed with back or outside
 * touches. Its second button, labelled according to ForceUpdating, only reports to the listener.
 */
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
		String currentVersion = Utils.obtainCurrentVersion(context);
		if (isNewer(bean.Version, currentVersion)) {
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
						// Reports 0 for a forced update and -1 otherwise, with no bean or message.
						// If no update is needed, the listener is not called at all.
						listener.onResult(bean.ForceUpdating ? 0 : -1, null, null);
					}
				}
			}).show();
		}
	}

	/**
	 * Whether the server's version is above the version name, compared part by part as numbers:
	 * 1.9 is below "1.10", and 1.2 is below "1.2.3".
	 */
	public static boolean isNewer(double version, String currentVersion) {
		// The double goes through String.valueOf, so 2.0 becomes the parts 2 and 0. Against
		// "1.9.3" the first parts differ and 2 > 1 gives true. A part that is not a plain integer
		// throws NumberFormatException.
		String[] server = String.valueOf(version).split("\\.");
		String[] current = currentVersion.split("\\.");
		for (int i = 0; i < Math.max(server.length, current.length); i++) {
			int s = i < server.length ? Integer.parseInt(server[i]) : 0;
			int c = i < current.length ? Integer.parseInt(current[i]) : 0;
			if (s != c) {
				return s > c;
			}
		}
		return false;
	}

	private void update(Context context, String downloadUrl) {
		new DownloadManagerUtils().download(context, downloadUrl, new DownloadManagerUtils.OnDownloadListener() {
			@Override
			public void onDownload(int totalSize, int currentSize) {

			}
		});
	}
}
