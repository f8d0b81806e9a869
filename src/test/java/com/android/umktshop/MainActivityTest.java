/*
 * Checks the tab shell of MainActivity: tab switching, the login gate on the cart tab, Back
 * pressed twice to exit, and how push payloads and scan results turn into started screens. shown()
 * finds the fragment currently visible in the main content container, so tab tests compare its
 * type after each click. Clicks run on the main looper, and the looper is idled before results are
 * read. A static user bean stands for the signed-in state: it is cleared in setUp and set by hand
 * where a test needs a user. The scan test first has the category list cached, because the home
 * tab builds its shortcuts from it.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.fragment.BasketFragment;
import com.android.umktshop.activity.fragment.HomeFragment;
import com.android.umktshop.activity.fragment.SeachGoodsFragment;
import com.android.umktshop.activity.home.InfoWebActivity;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.home.ShoppingTypeActivity;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.activity.home.model.HomeBiz;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.SPUtils;
import com.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J3: the tab shell, its login gate, and what it hands on (push payload, scan result). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		AppDriver.server();
		MyApplication.userBean = null;
	}

	/**
	 * Returns the first fragment that is added, not hidden and placed in main_content, or null if
	 * none is. Hidden tabs stay in the manager, so the isHidden check is what picks out the
	 * visible one.
	 */
	private static Fragment shown(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden() && f.getId() == R.id.main_content) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void tabsSwitchAndTheCartAsksForLoginFirst() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The static flag is true while MainActivity is alive and is checked again after the
		// controller destroys it.
		assertTrue(MainActivity.isLauncher);
		assertTrue(shown(main) instanceof HomeFragment);
		main.findViewById(R.id.tab_category).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main) instanceof SeachGoodsFragment);

		main.findViewById(R.id.tab_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no user, the cart tab opens login for a result with request code 5000 and the
		// category tab stays in view.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(5000, login.requestCode);
		assertTrue(shown(main) instanceof SeachGoodsFragment);

		// Setting a user bean by hand is enough to pass the gate, so the same tap now shows the
		// basket.
		MyApplication.userBean = new UserBean();
		MyApplication.userBean.CusNo = "10001";
		main.findViewById(R.id.tab_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main) instanceof BasketFragment);

		AppDriver.ExitTrap trap = AppDriver.exitTrap();
		main.onBackPressed(); // the first Back only warns
		assertEquals(main.getString(R.string.doubleclickexit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		// The exit is awaited before tearing down, so the isLauncher check runs after the exit.
		AppDriver.waitUntil("exit", () -> trap.status != null);
		controller.pause().stop().destroy();
		assertFalse(MainActivity.isLauncher);
	}

	@Test
	public void pushPayloadOpensTheScreenItNames() {
		// ActionType 40 names a product; its ProductID must reach the detail screen as product_id.
		String value = "{\"data\":{\"ActionData\":{\"ActionType\":40,\"ProductID\":\"1001\"},\"ShowData\":{\"Title\":\"t\"}}}";
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent().putExtra("value", value));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("product_id"));

		// ActionType 60 names a URL, which must reach the web screen as its url extra.
		value = "{\"data\":{\"ActionData\":{\"ActionType\":60,\"Url\":\"http://webapi.shop.example/img/a.png\"}}}";
		main = AppDriver.launch(MainActivity.class, new Intent().putExtra("value", value));
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://webapi.shop.example/img/a.png", next.getStringExtra("url"));
	}

	@Test
	public void scanShortcutResultIsOpenedByItsActionType() {
		// the home tab pages come from the categories Welcome caches
		HomeBiz.getInstance().obtainClassType(RuntimeEnvironment.getApplication(), null);
		AppDriver.waitUntil("categories", () -> SPUtils.getSP(RuntimeEnvironment.getApplication()).contains("GET_TITLE_JSON"));
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		// The scan shortcut only exists once the home tab has been built from the cached
		// categories.
		AppDriver.waitUntil("the scan shortcut", () -> main.findViewById(R.id.clock) != null);
		main.findViewById(R.id.clock).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(MainActivity.SCAN_REQUEST, scan.requestCode);
		String payload = "dhm://{\"ActionData\":{\"ActionType\":30,\"TailClassID\":201,\"Title\":\"耳机\"}}";
		// receiveResult hands the result to MainActivity's onActivityResult under the scan
		// request, as if the camera screen had returned it.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", payload));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShoppingTypeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(201, next.getIntExtra("TAIL_ID", 0));
	}
}
