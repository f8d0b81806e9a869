/*
 * Drives the group-buy list and a group's screen against the test shop server, whose group clock
 * can be shifted while Robolectric's main looper runs the app's countdowns. Each test signs in
 * through ProductTest.login, opens a screen, joins through the choice dialog, and checks the
 * server's members and the requests it saw. To cross a start or end, a test shifts the server
 * clock first, then uses pass to run the same span on the app's side so the screen reloads. Group
 * 501 is open, 502 full and 503 still to come; 599 is unknown.
 */
package com.android.umktshop;

import static com.android.umktshop.ProductTest.pick;
import static com.android.umktshop.ProductTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.umktshop.activity.basket.BuyActivity;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.activity.home.BulkActivity;
import com.android.umktshop.activity.home.GroupProductDetailActivity;
import com.android.umktshop.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import example.shop.server.ShopServer;

/** J12 group buy: the list with its countdown, the group's screen, joining and buying; the group states and the countdown's ends. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.server();
		// Clearing the user first makes ProductTest.login sign in afresh.
		MyApplication.userBean = null;
		ProductTest.login();
	}

	/** The group's screen as BulkActivity opens it, with its details loaded. */
	private static GroupProductDetailActivity group(String product, String group) {
		GroupProductDetailActivity g = AppDriver.launch(GroupProductDetailActivity.class, new Intent()
				.putExtra("product_id", product).putExtra("group_id", group));
		// The group name stays empty until the details have arrived.
		AppDriver.waitUntil("the group", () -> text(g, R.id.group_name).length() > 0);
		return g;
	}

	/** Opens the join dialog once the colours are there. */
	private static Dialog join(Activity g) {
		return ProductTest.choices(g, R.id.group_join);
	}

	/** Lets the app's clock run for the time, then on by seconds (up to 5 minutes) until done holds. */
	private static void pass(Duration time, BooleanSupplier done) {
		// The whole span runs at once, then one second at a time for at most 300 steps, giving
		// done up to five more minutes of app time; if it never holds the loop just stops.
		shadowOf(Looper.getMainLooper()).idleFor(time);
		for (int s = 0; s < 300 && !done.getAsBoolean(); s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private int joins() {
		// The members the server has stored for group 501; the first join makes this 1.
		return server.state().groups.members(server.state().groups.group(501)).size();
	}

	@Test
	public void listCountsDownAndJoiningFormsTheGroupWhichThenBuysAtTheGroupPrice() {
		BulkActivity list = AppDriver.launch(BulkActivity.class, new Intent());
		AppDriver.waitUntil("the groups", () -> AppDriver.texts(list).contains("防风连帽外套"));
		assertTrue(AppDriver.texts(list).containsAll(Arrays.asList("正在开团", "距结束还有", "第1团", "￥149.00", "已有1人参团")));
		String second = text(list, R.id.tv_second);
		// One second of looper time must change the seconds field, showing the countdown ticks on
		// the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(second.equals(text(list, R.id.tv_second)));

		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.bulk_list)).getRefreshableView();
		// Lays the rows out so there is a child view to click.
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Activity g = AppDriver.follow(list);
		assertTrue(g instanceof GroupProductDetailActivity);
		AppDriver.waitUntil("the group", () -> text(g, R.id.group_join_count).startsWith("已有1人参团"));

		Dialog d = join(g);
		// With one joined, the dialog offers to join.
		assertEquals("已有1人参团 我要参团", text(d, R.id.bus) + " " + text(d, R.id.buy));
		pick(d, "灰色  L");
		d.findViewById(R.id.buy).performClick();
		AppDriver.waitUntil("the join", () -> "参团成功，已成团".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, joins());
		d.findViewById(R.id.tv_dismiss).performClick();
		// After closing the dialog the screen reloads and counts two.
		AppDriver.waitUntil("the group again", () -> text(g, R.id.group_join_count).startsWith("已有2人参团"));

		d = join(g);
		// Once formed, the dialog offers to buy, and the click starts checkout instead of sending
		// a join.
		assertEquals("拼团成功 马上抢", text(d, R.id.bus) + " " + text(d, R.id.buy));
		pick(d, "藏青  XL");
		d.findViewById(R.id.buy).performClick();
		Intent buy = shadowOf(g).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		CarList line = ((ArrayList<CarList>) buy.getSerializableExtra("buy")).get(0);
		// The line carries product 1003, the picked colour and size, and the group price 149.00.
		assertEquals("1003 藏青 XL 149.00", line.Product_ID + " " + line.Color_Nm + " " + line.Style_Nm + " " + line.Price);
		CheckoutTest.address(server);
		// 149.00 plus postage 10 gives 159.0.
		CheckoutTest.chargedAsShown(server, AppDriver.launch(BuyActivity.class, buy), "￥159.0（含运费10元）");
	}

	@Test
	public void whenTheFirstGroupEndsTheListCountsDownToTheNext() {
		server.state().groups.shift(Duration.ofMinutes(118)); // the first group ends in 2 minutes, the next 90 minutes later
		BulkActivity list = AppDriver.launch(BulkActivity.class, new Intent());
		AppDriver.waitUntil("the groups", () -> AppDriver.texts(list).contains("防风连帽外套"));
		// Three more minutes put the server one minute past that end; the app needs its own two
		// minutes before it reloads, seen as a second GroupByList request.
		server.state().groups.shift(Duration.ofMinutes(3));
		pass(Duration.ofMinutes(2), () -> Collections.frequency(server.requests(), "/Activity/GroupByList") == 2);
		// The next group ends 90 minutes after the first and the server is one minute past the
		// first's end, so 89 minutes remain and the hour reads 01.
		AppDriver.waitUntil("the next group's countdown", () -> "01".equals(text(list, R.id.tv_hour)));
		assertFalse(AppDriver.texts(list).contains("防风连帽外套"));
	}

	@Test
	public void aGroupTheServerDoesNotKnowSaysTheRequestFailed() {
		AppDriver.launch(GroupProductDetailActivity.class, new Intent().putExtra("product_id", "1003").putExtra("group_id", "599"));
		// With group 599 unknown to the server, the screen shows its general request-failed toast.
		AppDriver.waitUntil("the failure", () -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aComingGroupOnlyAsksToWaitAndAFullOneOffersNothing() {
		GroupProductDetailActivity coming = group("3003", "503");
		// A group still to come shows the time until it opens; its dialog only asks to wait, and
		// buying only toasts.
		assertEquals("距开团还有", text(coming, R.id.group_time_label));
		Dialog d = join(coming);
		assertEquals("未开始 敬请期待", text(d, R.id.bus) + " " + text(d, R.id.buy));
		pick(d, "米白  1.5米床");
		d.findViewById(R.id.buy).performClick();
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

		GroupProductDetailActivity full = group("2002", "502");
		d = join(full);
		// A full group shows the notice in the dialog, and choosing and buying sends no join
		// request.
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_group).getVisibility());
		assertEquals("该团人数已满", text(d, R.id.tv_group));
		pick(d, "黑色");
		d.findViewById(R.id.buy).performClick();
		AppDriver.waitUntil("the idle screen", () -> true);
		assertFalse(server.requests().contains("/Activity/GroupByJoin"));
	}

	@Test
	public void theCountdownToTheStartReloadsTheGroupAndAtTheEndJoiningIsOver() {
		GroupProductDetailActivity g = group("3003", "503"); // starts in 30 minutes, lasts 2 hours
		server.state().groups.shift(Duration.ofMinutes(31));
		// Shifting 31 minutes puts the server one minute past the start; after 30 minutes of app
		// time the start countdown ends and the screen asks for the details again.
		pass(Duration.ofMinutes(30), () -> Collections.frequency(server.requests(), "/Activity/GroupByDetail") == 2);
		AppDriver.waitUntil("the open group", () -> "距结束还有".equals(text(g, R.id.group_time_label)));
		// One minute of the two hours gone leaves 1:59, so the hour reads 01.
		assertEquals("01", text(g, R.id.group_hour));

		server.state().groups.shift(Duration.ofHours(2));
		// Two more hours put the server past the end; the countdown stops at zero and the label
		// switches to ended.
		pass(Duration.ofHours(2), () -> "已结束".equals(text(g, R.id.group_time_label)));
		assertEquals("已结束", text(g, R.id.group_time_label));
		assertEquals("00:00:00", text(g, R.id.group_hour) + ":" + text(g, R.id.group_minutes) + ":" + text(g, R.id.group_second));
		Dialog d = join(g);
		assertEquals("已结束", text(d, R.id.tv_group));
		pick(d, "浅灰  1.8米床");
		d.findViewById(R.id.buy).performClick();
		// The join is refused and group 503 gains no member.
		AppDriver.waitUntil("the refusal", () -> "该团已结束".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.state().groups.members(server.state().groups.group(503)).isEmpty());
	}
}
