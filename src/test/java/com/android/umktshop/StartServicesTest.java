/*
 * Tests what launching Welcome starts besides screens: a login service that signs in with stored
 * credentials, an update check that can force a download, and the service that hands a downloaded
 * package to the installer. Robolectric only records services that are started, so the helper
 * checks which one was requested and runs it by hand. The stub server records requests, device
 * info and its catalogue state, and the tests read these to check what the app sent.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.service.LoginService;
import com.android.umktshop.service.MyService;
import com.android.umktshop.service.ThirdLoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import example.shop.server.ShopServer;

/** J24 auto-login at launch and J43 forced update: what Welcome starts besides the screens. */
@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {
	/**
	 * The stub server, kept so tests can read the requests and state it recorded and change its
	 * version.
	 */
	private ShopServer server;
	private Application app;

	@Before
	public void setUp() {
		server = AppDriver.server();
		app = RuntimeEnvironment.getApplication();
		MyApplication.userBean = null;
	}

	/** Launches Welcome and runs the service it starts, as the system would. */
	private void launchAndRunStartedService(Class<?> expected) {
		AppDriver.launch(Welcome.class, new Intent(Intent.ACTION_MAIN));
		// Takes the first service Welcome asked to start, which must be the expected class.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		// buildService needs the concrete class, so the branch chooses between the two login
		// services. Any other expected class would run ThirdLoginService.
		if (expected == LoginService.class) {
			Robolectric.buildService(LoginService.class, started).create().startCommand(0, 1);
		} else {
			Robolectric.buildService(ThirdLoginService.class, started).create().startCommand(0, 1);
		}
	}

	@Test
	public void storedPasswordLogsInAtLaunch() {
		Utils.saveData(app, "username", "13800000000");
		Utils.saveData(app, "password", "123456");
		launchAndRunStartedService(LoginService.class);
		AppDriver.waitUntil("login", () -> MyApplication.userBean != null);
		assertEquals("10001", MyApplication.userBean.CusNo);
		AppDriver.waitUntil("device info", () -> !server.deviceInfos().isEmpty());
		// After login the app posts device info tagged with the customer number.
		assertEquals("10001", server.deviceInfos().get(0).get("CusNo"));
	}

	@Test
	public void storedPasswordThatNoLongerMatchesLeavesTheUserLoggedOut() {
		Utils.saveData(app, "username", "13800000000");
		Utils.saveData(app, "password", "changed");
		launchAndRunStartedService(LoginService.class);
		AppDriver.waitUntil("the answer", () -> server.requests().contains("/Account/Login"));
		// A condition that is already true lets waitUntil run once more after the login request is
		// seen, before the check that the user stayed signed out.
		AppDriver.waitUntil("the screen", () -> true);
		assertNull(MyApplication.userBean);
	}

	@Test
	public void aThirdPartySignInIsRememberedAtTheNextLaunch() {
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		AccountSteps.click(login, R.id.tv_third_weibo);
		AppDriver.waitUntil("the sign-in", login::isFinishing);
		String cusNo = MyApplication.userBean.CusNo;
		AccountSteps.loggedOut(); // a restart: the process state is gone, what was saved stays
		launchAndRunStartedService(ThirdLoginService.class);
		AppDriver.waitUntil("third-party login", () -> MyApplication.userBean != null);
		// The saved third-party sign-in logs in again as the same customer.
		assertEquals(cusNo, MyApplication.userBean.CusNo);
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		AccountSteps.click(main, R.id.tab_me);
		assertEquals("SinaWeibo user", ((TextView) main.findViewById(R.id.tv_click_login)).getText().toString());
	}

	@Test
	public void forcedUpdateDownloadsTheNewVersionAndCancelExits() {
		// Serves version 2.0 with the forced flag set, so the update dialog shows at launch.
		server.setVersion("2.0", true);
		AppDriver.launch(Welcome.class, new Intent(Intent.ACTION_MAIN));
		AppDriver.waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button reads cancel.
		assertEquals(app.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work, so the download started by the positive button reaches
		// DownloadManager.
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		// Exactly one request was made, for the download URL the server's catalogue holds.
		assertEquals(server.state().catalogue.version.downloadUrl,
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		AppDriver.ExitTrap trap = AppDriver.exitTrap();
		AppDriver.launch(Welcome.class, new Intent(Intent.ACTION_MAIN));
		// The second launch must show a new dialog; comparing with the first one avoids matching
		// the dialog that is already there.
		AppDriver.waitUntil("update dialog again", () -> ShadowDialog.getLatestDialog() != dialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A SecurityException while this work runs is expected and ignored. The status the trap
		// recorded must then be 0.
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
		}
		assertEquals(Integer.valueOf(0), trap.status);
	}

	@Test
	public void myServiceHandsTheDownloadedApkToTheInstaller() {
		// The filePath extra is the only input. The service must start an ACTION_VIEW intent with
		// the package-archive MIME type and that same path.
		Robolectric.buildService(MyService.class, new Intent().putExtra("filePath", "/sdcard/umkt/app.apk")).create()
				.startCommand(0, 1);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("/sdcard/umkt/app.apk", install.getData().getPath());
	}
}
