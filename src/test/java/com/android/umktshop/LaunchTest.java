/*
 * Drives the launch screen, Welcome, against the local shop server and checks each way it can end.
 * It covers ads played in order and then MainActivity, the skip button, an ad tap that opens a
 * product and goes on to main on return, the version check, a failed version call, no network, and
 * Back presses. setUp takes the server from AppDriver.server() and empties the image cache so ad
 * images are fetched again. Most tests wait for the skip button to appear before acting. The next
 * screen is read from Robolectric's shadow of the activity, and exits are caught by AppDriver's
 * exit trap.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.model.InitBean;
import com.android.umktshop.util.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvilio.agent.android.Welvilio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import example.shop.server.ShopServer;

import java.util.Arrays;
import java.util.stream.Collectors;

/** J1 launch and J44: from the launcher to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Reassigned after a stop so that a test can bring the server back and check the requests made
	 * after that point.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.server();
		ImageLoader.getInstance().clearMemoryCache(); // so each launch asks the server for its ads
	}

	/**
	 * An ACTION_MAIN intent starts Welcome the way the launcher would.
	 */
	private static Welcome launch() {
		return AppDriver.launch(Welcome.class, new Intent(Intent.ACTION_MAIN));
	}

	@Test
	public void launchKeepsNavTimeCachesCategoriesPlaysAdsInOrderThenOpensMain() {
		Welcome welcome = launch();
		assertTrue(Welvilio.isStarted());
		View skip = welcome.findViewById(R.id.redirecting_tv);
		// The skip button only becomes visible once the ads are playing, so it marks the end of
		// the launch calls.
		AppDriver.waitUntil("the ads", () -> skip.getVisibility() == View.VISIBLE);
		// 3 + 2 + 2 seconds of ads, counted down in whole seconds
		assertEquals("7s", ((TextView) welcome.findViewById(R.id.passtime_tv)).getText().toString());
		// The server's navigation update time must be stored under get_homepage_time; the default
		// of 0 only comes back if nothing was saved.
		assertEquals(Integer.valueOf(server.state().catalogue.navLastUpdateTime),
				SPUtils.get(welcome, "get_homepage_time", 0));
		// The category JSON is cached whole; the test only checks that it carries the "Data"
		// member.
		assertTrue(((String) SPUtils.get(welcome, "GET_TITLE_JSON", "")).contains("\"Data\""));
		Intent main = nextStarted(welcome);
		String suffix = Welcome.IMGSTYLE[0]; // the test screen is at most 720 px high
		// Only ad image paths are kept. distinct() drops repeat fetches of the same image, so the
		// list gives the order in which each ad was first requested.
		assertEquals(Arrays.asList("/img/ad-spring" + suffix, "/img/ad-audio" + suffix, "/img/ad-digital" + suffix),
				server.requests().stream().filter(path -> path.startsWith("/img/ad-")).distinct().collect(Collectors.toList()));
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The InitBean passed on under "data" holds the version answer; the float is compared with
		// a tolerance of 0.001.
		assertEquals(1.0f, ((InitBean) main.getSerializableExtra("data")).Version, 0.001);
		assertTrue(welcome.isFinishing());
	}

	/**
	 * Polls until some screen has been started. The one-slot array lets the lambda keep the
	 * Intent, because getNextStartedActivity removes it from the queue and a second read would
	 * return null.
	 */
	private static Intent nextStarted(Welcome welcome) {
		final Intent[] next = new Intent[1];
		AppDriver.waitUntil("a started screen", () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void skipGoesOnToMainAtOnce() {
		Welcome welcome = launch();
		View skip = welcome.findViewById(R.id.redirecting_tv);
		AppDriver.waitUntil("skip button", () -> skip.getVisibility() == View.VISIBLE);
		skip.performClick();
		// Idling the main looper once runs the click's posted work, so the intent is read without
		// waiting; a timed redirect would not have fired yet.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent main = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void adTapOpensItsTargetAndTheReturnGoesOnToMain() {
		// A controller is kept so the test can pause and resume Welcome later; the "value" extra
		// stands for a push payload that must reach main unchanged.
		org.robolectric.android.controller.ActivityController<Welcome> controller = org.robolectric.Robolectric
				.buildActivity(Welcome.class, new Intent().putExtra("value", "{\"push\":1}")).setup();
		Welcome welcome = controller.get();
		View skip = welcome.findViewById(R.id.redirecting_tv);
		AppDriver.waitUntil("the first ad", () -> skip.getVisibility() == View.VISIBLE);
		welcome.findViewById(R.id.welcome_imageview).performClick();
		Intent target = shadowOf(welcome).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("1001", target.getStringExtra("product_id"));
		// the slideshow stopped: no redirect while the product is open
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
		// Ten seconds of idle time is more than the seven seconds of ads, so no start here shows
		// the timer did not run on.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// Pausing and resuming plays the return from the product screen, which sends Welcome on to
		// main.
		controller.pause().resume();
		Intent main = nextStarted(welcome);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("{\"push\":1}", main.getStringExtra("value"));
	}

	@Test
	public void versionNamesCompareByTheirParts() {
		// The installed version is set to 1.10.1 and the server reports 1.9. Compared part by
		// part, 10 > 9, so the app counts as newer; compared as plain strings, "1.10.1" would sort
		// before "1.9".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.10.1";
		server.setVersion("1.9", true);
		Intent main = nextStarted(launch());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void failedVersionCallOffersExitAndRetryAndRetryAsksAgain() {
		// With the server stopped before launch, the version call fails.
		server.stop();
		Welcome welcome = launch();
		AppDriver.waitUntil("error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(welcome.getString(R.string.exit), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(welcome.getString(R.string.retry_download), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// A new server is needed before Retry so that the second version call can succeed.
		server = AppDriver.server();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		View skip = welcome.findViewById(R.id.redirecting_tv);
		AppDriver.waitUntil("ads after the retry", () -> skip.getVisibility() == View.VISIBLE);
		// The retry must have repeated the version request, not only gone on to the ads.
		assertTrue(server.requests().contains("/Version/android"));
	}

	@Test
	public void withoutNetworkOnlyCloseIsOfferedAndItExits() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are reported as disconnected, so the launch sees no network at
		// all.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		Welcome welcome = launch();
		// The dialog is read with no wait, so the network check happens while Welcome is being set
		// up.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(welcome.getString(R.string.colse), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// The trap is set before the click so the exit call is caught.
		AppDriver.ExitTrap trap = AppDriver.exitTrap();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the exit through the looper may throw SecurityException; the test tolerates it
		// and reads the status from the trap.
		try {
			shadowOf(android.os.Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
		}
		assertEquals(Integer.valueOf(0), trap.status);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsOnceIsIgnored() {
		Welcome welcome = launch();
		AppDriver.ExitTrap trap = AppDriver.exitTrap();
		// Any dialog that already exists is remembered, so a later identity check shows whether a
		// press made a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		welcome.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog() == before);
		try {
			Thread.sleep(2100); // the app times the presses by the wall clock
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		welcome.onBackPressed(); // more than 2 s after the first: only counts as a first press
		assertTrue(ShadowDialog.getLatestDialog() == before);
		// This press falls within two seconds of the one before, so it exits with status 0.
		welcome.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog() != before);
		AppDriver.waitUntil("exit", () -> trap.status != null);
		assertEquals(Integer.valueOf(0), trap.status);
	}
}
