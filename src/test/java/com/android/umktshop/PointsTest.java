/*
 * Tests the points centre, reached from the home screen's shortcut, and the paging of its points
 * record under pull-to-refresh. setUp signs in the catalogue's user and tearDown signs out again.
 * The paging test stops the server in the middle of a load, starts a new one, and refills its
 * state before pulling again.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.umktshop.activity.me.IntegralCenterActivity;
import com.android.umktshop.util.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import example.shop.server.ShopServer;

import java.util.List;

/** J32: the points centre, from the home shortcut. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	/**
	 * The running server, replaced when the paging test stops it.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.server();
		MeDriver.signIn(server);
	}

	@After
	public void tearDown() {
		MeDriver.signOut();
	}

	private static PullToRefreshListView list(Activity a) {
		return a.findViewById(R.id.integral_listview);
	}

	@Test
	public void homeShortcutShowsThePointsAndTheirRecord() {
		// the categories Welcome keeps: the home page then has its index tab
		SPUtils.put(RuntimeEnvironment.getApplication(), "GET_TITLE_JSON", "{\"Code\":200,\"Message\":\"\",\"Data\":[]}");
		// MeDriver.main clears the unread flag and launches MainActivity.
		Activity main = MeDriver.main();
		AppDriver.waitUntil("the home shortcuts", () -> main.findViewById(R.id.mother) != null);
		main.findViewById(R.id.mother).performClick();
		Activity points = AppDriver.follow(main);
		assertEquals(IntegralCenterActivity.class, points.getClass());
		ListView rows = list(points).getRefreshableView();
		// The user starts with two point records.
		AppDriver.waitUntil("the record", () -> MeDriver.count(rows) == 2);
		// The header shows the user's nickname and a total of 120 points.
		assertTrue(AppDriver.texts(points).containsAll(List.of("小优", "120")));
		assertTrue(AppDriver.texts(MeDriver.row(rows, 0)).containsAll(List.of("2025-03-02 09:00:00", "每日签到", "20")));
		assertTrue(AppDriver.texts(MeDriver.row(rows, 1)).containsAll(List.of("注册送积分", "100")));
	}

	/** Eleven more records than the two the user starts with: 13 in all, two pages of 10. */
	private void elevenMore() {
		for (int i = 0; i < 11; i++) {
			server.state().me.addPoints(server.users().get(MeDriver.CUS_NO), 5, "购物返积分");
		}
	}

	@Test
	public void pullUpAppendsTheNextPageAfterAFailedOneAndPullDownStartsAgain() {
		elevenMore();
		Activity points = AppDriver.launch(IntegralCenterActivity.class, new Intent());
		ListView rows = list(points).getRefreshableView();
		AppDriver.waitUntil("page 1", () -> MeDriver.count(rows) == 10);
		// The server is stopped between page 1 and the pull for page 2, so that load fails.
		server.stop(); // the network drops while page 2 loads
		MeDriver.pull(list(points), true);
		// After the failed load the refresh ends and the list keeps its 10 rows.
		AppDriver.waitUntil("the failed load", () -> !list(points).isRefreshing());
		server = AppDriver.server();
		// The new server starts with only the two records, so the eleven are added again to bring
		// back 13.
		elevenMore();
		MeDriver.pull(list(points), true);
		AppDriver.waitUntil("page 2", () -> MeDriver.count(rows) == 13);
		// The last of the 13 rows, at position 12, is the oldest record.
		assertTrue(AppDriver.texts(MeDriver.row(rows, 12)).contains("注册送积分"));
		// Pulling down loads page 1 afresh, which replaces the 13 rows with 10.
		MeDriver.pull(list(points), false);
		AppDriver.waitUntil("page 1 again", () -> MeDriver.count(rows) == 10);
		assertEquals("/Account/CusPointList", server.requests().get(server.requests().size() - 1));
	}
}
