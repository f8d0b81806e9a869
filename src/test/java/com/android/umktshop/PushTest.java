/*
 * Sends the broadcast the push library uses for a tapped notification and checks which activity
 * the app then starts. payload builds the extra: a JSON object whose data field holds more JSON as
 * an escaped string, carrying ActionData and a title. When MainActivity is not running, Welcome is
 * started in a new task with the payload, and MainActivity later dispatches it; once MainActivity
 * is up, the product or web screen is started straight away. setUp signs out and keeps the
 * Robolectric application that the broadcasts go through.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.home.InfoWebActivity;
import com.android.umktshop.activity.home.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** J42: an opened notification reaches MyReceiver, which opens the screen its payload names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;

	@Before
	public void setUp() {
		AppDriver.server();
		AccountSteps.loggedOut();
		app = RuntimeEnvironment.getApplication();
	}

	private static String payload(String actionData) {
		String data = "{\"ActionData\":" + actionData + ",\"ShowData\":{\"Title\":\"推送\"}}";
		// Every quote of the inner JSON is escaped with a backslash, so the data field holds the
		// inner object as one string.
		return "{\"data\":\"" + data.replace("\"", "\\\"") + "\"}";
	}

	/** JPush's broadcast for a tapped notification, sent to the app's package. */
	private Intent open(String payload) {
		// The category names the app's package, so the broadcast is addressed to this app.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MSG_ID, "1").putExtra(JPushInterface.EXTRA_EXTRA, payload));
		// Runs the broadcast's delivery on the main looper before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void whenTheAppIsNotRunningWelcomeStartsWithThePayloadWhichMainThenOpens() {
		String product = payload("{\"ActionType\":40,\"ProductID\":\"1001\"}");
		Intent welcome = open(product);
		assertEquals(Welcome.class.getName(), welcome.getComponent().getClassName());
		// Started from outside any activity, so the new-task flag is required.
		assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(product, welcome.getStringExtra("value"));
		// Welcome hands "value" on to MainActivity (LaunchTest), which dispatches it
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent().putExtra("value", product));
		Intent detail = AccountSteps.started(main, ProductDetailActivity.class);
		assertEquals("1001", detail.getStringExtra("product_id"));
	}

	@Test
	public void whileTheAppRunsAProductOrAWebPageOpensAtOnce() {
		AppDriver.launch(MainActivity.class, new Intent());
		// Drops the intents the launch itself started, so the next read is the push's.
		shadowOf(app).clearNextStartedActivities();
		Intent detail = open(payload("{\"ActionType\":40,\"ProductID\":\"1002\"}"));
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("product_id"));
		// ActionType 40 opened a product by ProductID; 60 opens a web page with its Url passed as
		// url.
		Intent page = open(payload("{\"ActionType\":60,\"Url\":\"http://webapi.shop.example/img/news.png\"}"));
		assertEquals(InfoWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://webapi.shop.example/img/news.png", page.getStringExtra("url"));
	}
}
