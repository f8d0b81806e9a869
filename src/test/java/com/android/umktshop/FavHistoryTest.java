/*
 * Drives the Me tab's favourites and browsing-history screens against the test shop server.
 * Favourites live in the server user's map and are shown newest first, ten a page, with a swipe
 * delete confirmed through an alert. History rows come from the app's local database, newest
 * first, and deleting one sends no server request. setUp signs in through MeDriver and tearDown
 * signs out, so each test starts with a signed-in user.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.me.MyFavActivity;
import com.android.umktshop.activity.me.MyViewHistoryActivity;
import com.android.umktshop.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import example.shop.server.ShopServer;
import example.shop.server.ShopState;

import java.time.Instant;
import java.util.List;

/** J33 favourites and J34 browsing history, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class FavHistoryTest {
	private ShopServer server;
	/**
	 * The server's record of the signed-in user; tests fill and read its favourites map directly.
	 */
	private ShopState.User user;

	@Before
	public void setUp() {
		server = AppDriver.server();
		user = MeDriver.signIn(server);
	}

	@After
	public void tearDown() {
		MeDriver.signOut();
	}

	/** Favourites as Product/ProductFavAdd keeps them: oldest first. */
	private void favourite(int... ids) {
		// Times start ids.length seconds back and step one second per id, so each later id is
		// newer and the last lands at about now: for 1001, 2002 they get now minus 1s and now.
		Instant t = Instant.now().minusSeconds(ids.length);
		for (int id : ids) {
			user.favourites.put(id, t = t.plusSeconds(1));
		}
	}

	@Test
	public void favouritesNewestFirstSwipeDeleteThenOpenOne() {
		favourite(1001, 2002);
		Activity favs = MeDriver.fromMe(MeDriver.main(), R.id.myfav_tv);
		ListView list = favs.findViewById(R.id.fav_listview);
		AppDriver.waitUntil("the favourites", () -> MeDriver.count(list) == 2);
		// Row 0 is 2002, the newer favourite, shown with its price.
		assertTrue(AppDriver.texts(MeDriver.row(list, 0)).containsAll(List.of("头戴式降噪耳机", "499.00")));
		MeDriver.swipeMenu(list, 0);
		// Confirming the alert deletes that favourite on the server, leaving only 1001 in the map.
		MeDriver.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitUntil("one left", () -> MeDriver.count(list) == 1);
		assertEquals(List.of(1001), List.copyOf(user.favourites.keySet()));

		MeDriver.clickRow(list, 0);
		// Clicking the remaining row opens the product page with the id passed as a string.
		Intent detail = MeDriver.nextStarted(favs);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("product_id"));
	}

	@Test
	public void favouritesComeTenAPageAndPullDownStartsAgain() {
		favourite(1001, 1002, 1003, 1004, 2001, 2002, 2003, 2004, 3001, 3002, 3003, 3004);
		Activity favs = AppDriver.launch(MyFavActivity.class, new Intent());
		ListView list = favs.findViewById(R.id.fav_listview);
		PullToRefreshScrollView scroll = favs.findViewById(R.id.scrollview);
		AppDriver.waitUntil("page 1", () -> MeDriver.count(list) == 10);
		// Pulling up fetches page 2 with the last two; row 11 is the oldest favourite, 1001, and
		// pulling down reloads from page 1, back to ten.
		MeDriver.pull(scroll, true);
		AppDriver.waitUntil("page 2", () -> MeDriver.count(list) == 12);
		assertTrue(AppDriver.texts(MeDriver.row(list, 11)).contains("纯棉圆领T恤"));
		MeDriver.pull(scroll, false);
		AppDriver.waitUntil("page 1 again", () -> MeDriver.count(list) == 10);
	}

	@Test
	public void twoScreensLoadingAtOnceEachCloseTheirOwnLoadingDialog() {
		favourite(1001);
		// Both screens are only created, so their loads run side by side, each with its own
		// loading dialog; the favourites list gets its one row and history, with no local records,
		// shows its empty view.
		Activity favs = Robolectric.buildActivity(MyFavActivity.class, new Intent()).create().get();
		Activity history = Robolectric.buildActivity(MyViewHistoryActivity.class, new Intent()).create().get();
		AppDriver.waitUntil("both lists", () -> MeDriver.count(favs.findViewById(R.id.fav_listview)) == 1
				&& history.findViewById(R.id.empty_tv).getVisibility() == android.view.View.VISIBLE);
		// After both loads finish, neither loading dialog may still be showing.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
	}

	@Test
	public void historyFromTheMeTabIsTheLocalRecordAndSwipeDeletesTheRow() throws InterruptedException {
		// as the product page records a view
		MyApplication.dbHelper.addViewHistory("1001", "纯棉圆领T恤", "http://webapi.shop.example/img/p1001.png", "59.00", "89.00");
		// Lets the first insert finish before the second.
		MeDriver.idle();
		Thread.sleep(2); // the table orders the views by their time in milliseconds
		MyApplication.dbHelper.addViewHistory("2002", "头戴式降噪耳机", "http://webapi.shop.example/img/p2002.png", "499.00", "699.00");
		// Opened from the Me tab, history lists newest first, so row 0 is the product viewed last.
		Activity history = MeDriver.fromMe(MeDriver.main(), R.id.mylook_tv);
		ListView list = history.findViewById(R.id.fav_listview);
		AppDriver.waitUntil("the history", () -> MeDriver.count(list) == 2);
		assertTrue(AppDriver.texts(MeDriver.row(list, 0)).contains("头戴式降噪耳机"));
		MeDriver.swipeMenu(list, 0);
		// No confirmation is clicked here, unlike favourites, and the row goes straight away.
		AppDriver.waitUntil("one left", () -> MeDriver.count(list) == 1);
		assertTrue(AppDriver.texts(MeDriver.row(list, 0)).contains("纯棉圆领T恤"));
		// One row is left in the local table and no delete request reached the server.
		assertEquals(1, MyApplication.dbHelper.queryViewHistory(null).size());
		assertFalse(server.requests().contains("/Account/CusProductViewHistoryDelete"));
	}
}
