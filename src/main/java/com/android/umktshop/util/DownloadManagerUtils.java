/*
 * Downloads a file from a URL through the system DownloadManager, watches its progress, and then
 * hands a finished APK to MyService. download enqueues the request, stores its ID in
 * lastDownloadId and registers a content observer on the downloads provider; every change there
 * re-queries that one ID. Running, pending and paused states go to the listener as total and
 * downloaded bytes. Failure removes the download. Success unregisters the observer and starts
 * MyService only for an .apk file whose package name and signatures match the installed app.
 * stopDownload must follow download, since it uses the context and observer set there.
 */
package com.android.umktshop.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.android.umktshop.service.MyService;

import java.util.Arrays;

@SuppressLint("NewApi")
public class DownloadManagerUtils {

	public static final Uri CONTENT_URI = Uri
			.parse("content://downloads/my_downloads");

	private DownloadManager dowanloadmanager = null;
	/**
	 * Only the latest enqueued download is tracked; a second download call on the same instance
	 * replaces this ID.
	 */
	private long lastDownloadId = 0;
	private DownloadChangeObserver downloadObserver;
	Context context;

	public DownloadManagerUtils() {

	}

	public void download(Context context, String url,
			final OnDownloadListener listener) {
		this.context = context;
		dowanloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);

		// The Downloads directory is created before the request targets it; mkdir simply returns
		// false if it already exists.
		Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				.mkdir();

		// The file name is everything after the last "/", so ".../files/app.apk" is saved as
		// "app.apk" in the public Downloads directory made above. Roaming is not allowed.
		DownloadManager.Request requesst = new DownloadManager.Request(uri)
				.setAllowedNetworkTypes(
						DownloadManager.Request.NETWORK_MOBILE
								| DownloadManager.Request.NETWORK_WIFI)
				.setAllowedOverRoaming(false)
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
						url.substring(url.lastIndexOf("/") + 1));

		lastDownloadId = dowanloadmanager.enqueue(requesst);

		downloadObserver = new DownloadChangeObserver(context, null, listener);
		// Descendant notifications are on, so a change to any download under this URI triggers a
		// status query. The query itself is still filtered to lastDownloadId.
		context.getContentResolver().registerContentObserver(CONTENT_URI, true,
				downloadObserver);
	}

	public void stopDownload() {
		if (dowanloadmanager != null)
			dowanloadmanager.remove(lastDownloadId);
		context.getContentResolver().unregisterContentObserver(downloadObserver);
	}

	private void queryDownloadStatus(Context context, OnDownloadListener listener) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(lastDownloadId);
		Cursor c = dowanloadmanager.query(query);
		// An empty cursor, as after the download was removed, leaves nothing to report.
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int fileSizeIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

			// DownloadManager reports a total size of -1 until the size is known, so onDownload
			// can receive -1 as totalSize early on.
			final int fileSize = c.getInt(fileSizeIdx);
			final int bytesDL = c.getInt(bytesDLIdx);
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
			case DownloadManager.STATUS_PENDING:
			case DownloadManager.STATUS_RUNNING:
				if (listener != null) {
					listener.onDownload(fileSize, bytesDL);
				}
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				 install(context,c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)));
				break;
			case DownloadManager.STATUS_FAILED:
				dowanloadmanager.remove(lastDownloadId);
				break;
			}
		}
		if (c != null) {
			c.close();
		}
	}

	private void install(Context context,String filePath) {
		// Unregistered before the checks, so no further progress reaches the listener whether or
		// not the service is started.
		context.getContentResolver().unregisterContentObserver(downloadObserver);
		if(filePath!=null &&filePath.endsWith(".apk") && hasSameSignature(context, filePath)){
			Intent intent = new Intent(context,MyService.class);
			intent.putExtra("filePath", filePath);
			context.startService(intent);
		}
	}

	private boolean hasSameSignature(Context context, String filePath) {
		try {
			PackageManager pm = context.getPackageManager();
			// Reads the package name and signatures from the downloaded archive without installing
			// it; null means the file could not be parsed.
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// The signature arrays must match in length, order and bytes.
			return own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	class DownloadChangeObserver extends ContentObserver {

		OnDownloadListener listener;
		Context context;

		public DownloadChangeObserver(Context context, Handler handler,
				OnDownloadListener listener) {
			// With a null Handler, onChange is not posted to any particular thread's queue and
			// runs on the thread that delivers the notification.
			super(handler);
			this.context = context;
			this.listener = listener;
		}

		@Override
		public void onChange(boolean selfChange) {
			queryDownloadStatus(context, listener);
		}
	}

	public interface OnDownloadListener {

		/**
		 * 文件下载
		 * 
		 * @param totalSize
		 *            文件总大小
		 * @param currentSize
		 *            文件当前大小
		 */
		public void onDownload(int totalSize, int currentSize);
	}

	protected BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Logs the broadcast's download ID but queries lastDownloadId, with no listener. Only
			// the success and failure branches therefore have an effect.
			Log.v("tag",
					"" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
			queryDownloadStatus(context, null);
		}
	};
}
