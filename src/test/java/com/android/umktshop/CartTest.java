/*
 * Checks the cart, on MainActivity's cart tab and on the older BasketActivity, for a fixed
 * signed-in customer. Each test seeds cart lines straight into the server state, opens the screen,
 * and reads rows, totals and dialogs from the view tree. It also checks the requests the server
 * logged and the lines it holds. Rows repeat view ids, so the helpers collect every view with an
 * id and use its index as the row's position.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.basket.BasketActivity;
import com.android.umktshop.activity.basket.BuyActivity;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.activity.fragment.BasketFragment;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.shop.server.Cart;
import example.shop.server.Catalogue;
import example.shop.server.ShopServer;

/** J14 the cart: groups by promotion, totals with full reduction, quantity, select, edit and delete, checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * Cart lines are seeded under this number and userBean carries it, so both must match.
	 */
	static final String CUS = "10001";
	private ShopServer server;
	private Cart cart;

	@Before
	public void setUp() {
		// Signs in and resets the server; the cart is then read from the reset state.
		server = signedIn();
		cart = server.state().cart;
	}

	/** The server, reset, and the seeded user signed in. */
	static ShopServer signedIn() {
		MyApplication.userBean = new UserBean();
		MyApplication.userBean.CusNo = CUS;
		return AppDriver.server();
	}

	/** The views with this id under root, in screen order. */
	static List<View> all(View root, int id) {
		// Depth-first, with a parent before its children, so list order follows screen order:
		// get(1) is the second row's view.
		List<View> out = new ArrayList<>();
		if (root.getId() == id) out.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
		}
		return out;
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The cart tab's view, once its n rows show. */
	static View cartTab(MainActivity main, int n) {
		main.findViewById(R.id.tab_cart).performClick();
		// The tab switch replaces the fragment in main_content; the wait lets that happen before
		// its view is read.
		AppDriver.waitUntil("the cart tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof BasketFragment);
		View v = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
		// Counts rows by their name views, one per cart line.
		AppDriver.waitUntil(n + " cart rows", () -> all(v, R.id.tv_name).size() == n);
		return v;
	}

	static String total(View cart) {
		// oldprice_tv is looked up inside to_check, because the id is reused outside it.
		return text(cart.findViewById(R.id.to_check).findViewById(R.id.oldprice_tv));
	}

	@Test
	public void groupsByPromotionTotalsWithFullReductionChangesQuantityAndChecksOut() {
		// cart.add takes product id, two option ids and quantity; a line is keyed by the first
		// three, as cart.line below shows.
		cart.add(CUS, 1001, 1, 1, 2);
		cart.add(CUS, 1002, 3, 1, 1);
		cart.add(CUS, 1003, 4, 2, 1);
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		View a = cartTab(main, 3), list = a.findViewById(R.id.listview);
		List<String> names = new ArrayList<>();
		for (View v : all(list, R.id.tv_name)) names.add(text(v));
		assertEquals(Arrays.asList("纯棉圆领T恤", "条纹短袖T恤", "防风连帽外套"), names);
		// Group headers show the promotion labels, and ungrouped lines show 普通商品.
		assertTrue(AppDriver.texts(list).containsAll(Arrays.asList("满99减10", "满99元减10元，满199元减25元", "普通商品")));
		assertEquals("(2)", text(a.findViewById(R.id.title_all)));
		assertEquals(4, ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount());

		a.findViewById(R.id.select_all).performClick();
		// Select all ticks every line and the total updates once it is recomputed.
		AppDriver.waitUntil("the total", () -> total(a).equals("￥356.00"));
		assertTrue(((CheckBox) a.findViewById(R.id.check_box)).isChecked());
		assertEquals("当前满减：10", text(all(list, R.id.tv_reduce).get(0)));
		assertEquals("赠品：陶瓷马克杯", text(a.findViewById(R.id.tv_gift)));

		all(list, R.id.pro_add).get(1).performClick();
		AppDriver.waitUntil("the new total", () -> total(a).equals("￥390.00"));
		assertEquals(2, cart.line(CUS, 1002, 3, 1).num);
		assertEquals("2", text(all(list, R.id.pro_count).get(1)));
		// The higher total moves the group's reduction from 10 to 25.
		assertEquals("当前满减：25", text(all(list, R.id.tv_reduce).get(0)));

		a.findViewById(R.id.com_num).performClick();
		Intent buy = shadowOf(main).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(BuyActivity.BUY_ACTION, buy.getAction());
		// Checkout carries the total shown, 390, as "value" and every ticked line, here 3, as
		// "buy".
		assertEquals(390.0, buy.getDoubleExtra("value", 0), 0.001);
		@SuppressWarnings("unchecked")
		List<CarList> lines = (List<CarList>) buy.getSerializableExtra("buy");
		assertEquals(3, lines.size());
	}

	@Test
	public void aSoldOutLineBlocksSelectAllTheQuantityStopsAtOneAndEditDeletes() {
		cart.add(CUS, 1001, 1, 1, 1);
		// A sold-out line cannot be ticked, so select all finds nothing to tick and refuses with a
		// toast.
		cart.add(CUS, 1001, 2, 2, 1); // black L, sold out since it was added
		View a = cartTab(AppDriver.launch(MainActivity.class, new Intent()), 2), list = a.findViewById(R.id.listview);
		a.findViewById(R.id.select_all).performClick();
		assertEquals("没有可以全选的商品", ShadowToast.getTextOfLatestToast());
		all(list, R.id.click_layout).get(1).performClick();
		assertFalse(((CheckBox) all(list, R.id.cb_choice).get(1)).isChecked());
		all(list, R.id.click_layout).get(0).performClick();
		// Only the first line is ticked: one unit gives ￥59.00.
		AppDriver.waitUntil("the total", () -> total(a).equals("￥59.00"));

		all(list, R.id.pro_reduce).get(0).performClick();
		// Quantity 1 is the floor and the minus is refused before any request.
		assertEquals("购买数量不能少于1件", ShadowToast.getTextOfLatestToast());
		AppDriver.waitUntil("idle", () -> true);
		// The looper runs first, so a request sent by mistake would already be in the server's
		// log.
		assertFalse(server.requests().contains("/Account/CartAdd"));

		// Delete buttons stay hidden until edit mode is on.
		assertEquals(View.GONE, all(list, R.id.delete).get(1).getVisibility());
		a.findViewById(R.id.edit_liearlayout).performClick();
		AppDriver.waitUntil("delete buttons", () -> all(list, R.id.delete).get(1).getVisibility() == View.VISIBLE);
		all(list, R.id.delete).get(1).performClick();
		AppDriver.waitUntil("one row left", () -> all(list, R.id.tv_name).size() == 1);
		// Only the sold-out line is removed; the other stays at quantity 1.
		assertEquals("[1001/1/1 x1]", cart.lines(CUS).toString());
	}

	@Test
	public void theOlderCartScreenShowsOneListSelectsAllAndChecksOut() {
		cart.add(CUS, 1001, 1, 1, 1);
		cart.add(CUS, 2003, 1, 0, 2);
		BasketActivity a = AppDriver.launch(BasketActivity.class, new Intent());
		View list = a.findViewById(R.id.listview);
		AppDriver.waitUntil("2 rows", () -> all(list, R.id.tv_name).size() == 2);
		all(list, R.id.click_layout).get(1).performClick();
		AppDriver.waitUntil("the total", () -> total(list.getRootView()).equals("￥79.80"));
		a.findViewById(R.id.select_all).performClick();
		AppDriver.waitUntil("the total of all", () -> total(list.getRootView()).equals("￥138.80"));
		assertTrue(((CheckBox) a.findViewById(R.id.check_box)).isChecked());
		a.findViewById(R.id.com_num).performClick();
		// BasketActivity starts the checkout itself, so the intent is read from it.
		Intent buy = shadowOf(a).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(138.8, buy.getDoubleExtra("value", 0), 0.001);
		assertEquals(2, ((List<?>) buy.getSerializableExtra("buy")).size());
	}

	@Test
	public void deleteDropsTheTappedRowsAfterAReloadAddsAGroupAndWhenTwoRepliesOverlap() throws InterruptedException {
		cart.add(CUS, 1001, 1, 1, 1);
		cart.add(CUS, 1002, 3, 1, 1);
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		View a = cartTab(main, 2), list = a.findViewById(R.id.listview);
		// The line is added after the tab has loaded; going to another tab and back reloads the
		// cart with it.
		cart.add(CUS, 2003, 1, 0, 2); // added on another screen: back on the cart, it has a second group
		main.findViewById(R.id.tab_home).performClick();
		AppDriver.waitUntil("the home tab", () -> true);
		main.findViewById(R.id.tab_cart).performClick();
		AppDriver.waitUntil("3 rows", () -> all(list, R.id.tv_name).size() == 3);
		a.findViewById(R.id.edit_liearlayout).performClick();
		AppDriver.waitUntil("delete buttons", () -> all(list, R.id.delete).get(2).getVisibility() == View.VISIBLE);
		// The third row, in its own group, is deleted first.
		all(list, R.id.delete).get(2).performClick();
		AppDriver.waitUntil("the charger gone", () -> all(list, R.id.tv_name).size() == 2);
		List<String> names = new ArrayList<>();
		for (View v : all(list, R.id.tv_name)) names.add(text(v));
		assertEquals(Arrays.asList("纯棉圆领T恤", "条纹短袖T恤"), names);

		// the second delete is tapped once the server has answered the first, before the app reads that answer
		all(list, R.id.delete).get(0).performClick();
		long end = System.currentTimeMillis() + 20000;
		// Spins without running the looper until the server has logged both delete requests, with
		// a 20 s limit.
		while (server.requests().stream().filter("/Account/CartDelete"::equals).count() < 2 && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		// Sleeping without running the looper gives the reply time to arrive while the app has not
		// read it.
		Thread.sleep(300);
		// Index 1 is still the second row, because the looper has not run to remove the first.
		all(list, R.id.delete).get(1).performClick();
		AppDriver.waitUntil("the empty cart", () -> a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		// Both taps reached the server, which now holds no lines.
		assertTrue(cart.lines(CUS).isEmpty());
	}

	@Test
	public void aGroupDeletedWhileTheServerRefusesTheReductionLeavesTheOtherGroupAndItsTotal() {
		cart.add(CUS, 1001, 1, 1, 1);
		cart.add(CUS, 2003, 1, 0, 2);
		View a = cartTab(AppDriver.launch(MainActivity.class, new Intent()), 2), list = a.findViewById(R.id.listview);
		all(list, R.id.click_layout).get(0).performClick();
		AppDriver.waitUntil("the total", () -> total(a).equals("￥59.00"));
		// white M taken off sale: the reduction of the ticked line is answered with an error and no Data
		Catalogue.Colour white = server.state().catalogue.product(1001).colours.get(0);
		Catalogue.Size m;
		// The size list is changed while holding the state object's monitor, so it does not
		// interleave with code holding the same lock.
		synchronized (server.state()) {
			m = white.sizes.remove(0);
		}
		try {
			a.findViewById(R.id.edit_liearlayout).performClick();
			AppDriver.waitUntil("delete buttons", () -> all(list, R.id.delete).get(1).getVisibility() == View.VISIBLE);
			all(list, R.id.delete).get(1).performClick();
			// Groups are counted by their title views; one group is left.
			AppDriver.waitUntil("the charger's group gone", () -> all(list, R.id.tv_title).size() == 1);
			assertEquals("满99减10", text(all(list, R.id.tv_title).get(0)));
			assertEquals("纯棉圆领T恤", text(all(list, R.id.tv_name).get(0)));
			// The refused reduction leaves the total of the remaining ticked line at ￥59.00.
			assertEquals("￥59.00", total(a));
			assertEquals("[1001/1/1 x1]", cart.lines(CUS).toString());
		} finally {
			synchronized (server.state()) {
				// The size is put back at index 0 in finally, so the catalogue is restored even
				// when an assertion fails.
				white.sizes.add(0, m);
			}
		}
	}
}
