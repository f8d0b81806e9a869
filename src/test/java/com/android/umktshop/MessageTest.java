/*
 * Tests the message list reached from the main screen's message icon, its detail screen, edit-mode
 * deletes and the unread badge on MainActivity, against the shop server. setUp signs in the
 * catalogue's user and clears the static unread flag, and tearDown signs out, so no static state
 * carries over into the next test. The badge tests build MainActivity through a controller and
 * keep it, because pausing and resuming it makes the screen ask the server for unread messages
 * again.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.home.InfoListActivity;
import com.android.umktshop.activity.home.InfoListDetail;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.search.SearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import example.shop.server.ShopServer;

import java.util.List;

/** J35: the message centre, from the home tab's message icon, with its unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	/**
	 * The server whose message store the tests read and change directly.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.server();
		MeDriver.signIn(server);
		// MeDriver.signIn leaves the static unread flag alone, so it is cleared here; the badge
		// can then only turn visible from the server's answer.
		MainActivity.isHasUnredMsg = false;
	}

	@After
	public void tearDown() {
		MeDriver.signOut();
	}

	/**
	 * This returns the ListView inside the pull-to-refresh wrapper, and MeDriver's row positions
	 * count from its first adapter row.
	 */
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.child_listview)).getRefreshableView();
	}

	private static View badge(Activity main) {
		return main.findViewById(R.id.msg_num);
	}

	@Test
	public void badgeThenListThenDetailFollowsItsLinkAndShares() {
		// The controller is kept so that the badge can be checked again after pause().resume().
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		AppDriver.waitUntil("the unread badge", () -> badge(main).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.right).performClick();
		Activity messages = AppDriver.follow(main);
		assertEquals(InfoListActivity.class, messages.getClass());
		ListView rows = list(messages);
		// The signed-in user sees four messages.
		AppDriver.waitUntil("the messages", () -> MeDriver.count(rows) == 4);
		assertTrue(AppDriver.texts(MeDriver.row(rows, 0)).containsAll(List.of("会员日活动", "2025-03-20 09:00")));
		assertTrue(AppDriver.texts(MeDriver.row(rows, 2)).contains("积分到账")); // this user's own
		// The more button opens a popup window, and its search entry starts SearchActivity;
		// nextStarted polls until an intent appears.
		messages.findViewById(R.id.more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.search).performClick();
		assertEquals(SearchActivity.class.getName(), MeDriver.nextStarted(messages).getComponent().getClassName());

		MeDriver.row(rows, 1).performClick(); // 春季新品上架
		Activity detail = AppDriver.follow(messages);
		assertEquals(InfoListDetail.class, detail.getClass());
		assertTrue(AppDriver.texts(detail).containsAll(List.of("春季新品上架", "纯棉圆领T恤到货，点开看看。")));
		// The detail's link opens the linked product, with its id passed as the product_id extra.
		detail.findViewById(R.id.ll_web).performClick();
		Intent product = MeDriver.nextStarted(detail);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1001", product.getStringExtra("product_id"));
		detail.findViewById(R.id.more).performClick();
		// Choosing share shows a dialog with a grid of targets, and tapping position 0 makes a
		// share whose title and text come from the message.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share).performClick();
		GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.share_listview);
		targets.performItemClick(null, 0, 0); // QQ
		MeDriver.idle();
		assertEquals("春季新品上架", ShareSDK.lastShare().params.getTitle());
		assertEquals("纯棉圆领T恤到货，点开看看。", ShareSDK.lastShare().params.getText());

		// back on the main screen: what was listed is read now
		controller.pause().resume();
		// After the list has been opened, resuming the main screen hides the badge.
		AppDriver.waitUntil("no badge", () -> badge(main).getVisibility() == View.GONE);
	}

	@Test
	public void editDeletesOneMessageAndANewOneBringsTheBadgeBack() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		AppDriver.waitUntil("the unread badge", () -> badge(main).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.right).performClick();
		Activity messages = AppDriver.follow(main);
		ListView rows = list(messages);
		AppDriver.waitUntil("the messages", () -> MeDriver.count(rows) == 4);
		// Edit mode shows a delete control on each row.
		messages.findViewById(R.id.edit).performClick();
		MeDriver.row(rows, 0).findViewById(R.id.delete).performClick();
		AppDriver.waitUntil("three left", () -> MeDriver.count(rows) == 3);
		// The delete has reached the server: three messages remain there, and the first one left
		// is the one that was second.
		assertEquals(3, server.state().me.messages(MeDriver.CUS_NO).size());
		assertEquals("春季新品上架", server.state().me.messages(MeDriver.CUS_NO).get(0).title());

		controller.pause().resume();
		AppDriver.waitUntil("no badge", () -> badge(main).getVisibility() == View.GONE);
		// A new message is posted on the server side only; the next resume makes the main screen
		// find it and show the badge again.
		server.state().me.post(MeDriver.CUS_NO, "订单已发货", "您的订单已发货。", 0, null);
		controller.pause().resume();
		AppDriver.waitUntil("the badge again", () -> badge(main).getVisibility() == View.VISIBLE);
		assertTrue(MainActivity.isHasUnredMsg);
	}

	@Test
	public void twoDeletesBeforeTheFirstReplyRemoveThoseTwoAndARowWithoutLinkOpensNothing() throws Exception {
		InfoListActivity messages = AppDriver.launch(InfoListActivity.class, new Intent());
		ListView rows = list(messages);
		AppDriver.waitUntil("the messages", () -> MeDriver.count(rows) == 4);
		messages.findViewById(R.id.edit).performClick();
		// The second row's view is taken before the first delete, because removing that row shifts
		// every later position down.
		View second = MeDriver.row(rows, 1); // 春季新品上架
		MeDriver.row(rows, 0).findViewById(R.id.delete).performClick(); // 会员日活动
		// Polls every 10 ms, up to 500 times, until the server holds fewer than four messages. The
		// short sleep after it lets the second tap go out while the first reply still waits for
		// the UI thread.
		for (int i = 0; i < 500 && server.state().me.messages(MeDriver.CUS_NO).size() == 4; i++) {
			Thread.sleep(10); // until the server has it; its answer then waits for the UI thread
		}
		Thread.sleep(100);
		second.findViewById(R.id.delete).performClick();
		// Both deletes take effect, leaving the two later messages in their original order.
		AppDriver.waitUntil("two left", () -> MeDriver.count(rows) == 2);
		assertEquals(2, server.state().me.messages(MeDriver.CUS_NO).size());
		assertTrue(AppDriver.texts(MeDriver.row(rows, 0)).contains("积分到账"));
		assertTrue(AppDriver.texts(MeDriver.row(rows, 1)).contains("欢迎来到优品商城"));
		// A message with no link starts no activity when tapped.
		MeDriver.row(rows, 0).performClick(); // leads nowhere
		MeDriver.idle();
		assertNull(shadowOf(messages).getNextStartedActivity());
	}

	@Test
	public void aReloadThatFindsNoMessagesEmptiesTheListSignedInOrNot() {
		InfoListActivity mine = AppDriver.launch(InfoListActivity.class, new Intent());
		AppDriver.waitUntil("the messages", () -> MeDriver.count(list(mine)) == 4);
		// Message ids 1 to 4 are removed on the server, so the next reload returns an empty list.
		for (int id = 1; id <= 4; id++) {
			server.state().me.deleteMessage(MeDriver.CUS_NO, id); // read and deleted on another phone
		}
		// Pulling down reloads the list, and the empty answer clears the rows instead of keeping
		// the old ones.
		HomeTest.pullDown((PullToRefreshListView) mine.findViewById(R.id.child_listview));
		assertEquals(0, MeDriver.count(list(mine)));

		MeDriver.signOut(); // a guest opens the messages, as the cart's menu does
		InfoListActivity notices = AppDriver.launch(InfoListActivity.class, new Intent());
		ListView rows = list(notices);
		// A guest sees the three notices the server keeps under the customer number "0".
		AppDriver.waitUntil("the notices", () -> MeDriver.count(rows) == 3);
		notices.findViewById(R.id.edit).performClick();
		MeDriver.row(rows, 0).findViewById(R.id.delete).performClick(); // a guest's delete sends nothing
		MeDriver.idle();
		// A guest's delete changes nothing, and the row stays in the list.
		assertEquals(3, MeDriver.count(rows));
		for (int id = 1; id <= 3; id++) {
			server.state().me.deleteMessage("0", id);
		}
		// The reload again empties the list once the server has no notices left.
		HomeTest.pullDown((PullToRefreshListView) notices.findViewById(R.id.child_listview));
		assertEquals(0, MeDriver.count(rows));
	}
}
