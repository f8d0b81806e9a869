/*
 * Opens the system installer on the apk file named in the start intent, then stops itself at once.
 */
package com.android.umktshop.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;

/**
 * Hands a downloaded, signature-checked update apk ("filePath") to the package installer.
 */
public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing path installs nothing.
		String filePath = intent == null ? null : intent.getStringExtra("filePath");
		if (filePath != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
			// Needed to start an activity from a service, which has no task of its own.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		}
		stopSelf();
		return START_NOT_STICKY;
	}
}
