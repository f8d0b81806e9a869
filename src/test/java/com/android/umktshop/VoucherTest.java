/*
 * Tests the voucher screen's four tabs: unused at index 0, not claimed at 1, used at 2 and expired
 * at 3. Vouchers are claimed from the not-claimed tab. Each test signs in a customer on the stub
 * server and checks both the rows shown and the tickets the server holds for that customer. The
 * helpers switch tabs directly through the TabHost, wait until the not-claimed list has stopped
 * reloading, and count success or refusal dialogs by their text. tearDown signs out, so the next
 * test starts without this sign-in.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TabHost;

import com.android.umktshop.activity.me.voucher.HaveUserMyVoucherFragment;
import com.android.umktshop.activity.me.voucher.MyVoucherActivity;
import com.android.umktshop.activity.me.voucher.MyVoucherFragment;
import com.android.umktshop.activity.me.voucher.NotReceiveFragement;
import com.android.umktshop.activity.me.voucher.NotUserMyVoucherFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import example.shop.server.Catalogue;
import example.shop.server.MeState;
import example.shop.server.ShopServer;

import java.util.Collections;
import java.util.List;

/** J31: vouchers, claimed from the "not claimed" tab and listed by state. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {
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

	/**
	 * The server's tickets for the signed-in customer, read fresh on every call.
	 */
	private List<MeState.Ticket> tickets() {
		return server.state().me.tickets(MeDriver.CUS_NO);
	}

	/**
	 * Taps the tab and returns the list of the page it shows. Robolectric's TabHost keeps no
	 * indicator views; a tap on one calls setCurrentTab.
	 */
	private static ListView tab(Activity a, int index, Class<? extends Fragment> page, int listId) {
		((TabHost) a.findViewById(R.id.mypage_tabhost)).setCurrentTab(index);
		// Runs the queued work so the page's fragment exists before it is looked up.
		MeDriver.idle();
		// Returns the list of the first attached fragment of the given class, so the index and the
		// class must name the same tab; if none is attached the helper throws.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return ((PullToRefreshListView) f.getView().findViewById(listId)).getRefreshableView();
			}
		}
		throw new AssertionError("no " + page.getSimpleName());
	}

	/**
	 * The not-claimed tab, once its list has been loaded three times (when it is made, and twice as
	 * its tab is selected) and those answers have had time to arrive, so that no late answer
	 * replaces the rows the test taps.
	 */
	private ListView notReceived(Activity vouchers) {
		ListView open = tab(vouchers, 1, NotReceiveFragement.class, R.id.not_receive_list);
		// At least three loads, since more may have run by the time this check is reached.
		AppDriver.waitUntil("the list's loads", () -> Collections.frequency(server.requests(), "/Activity/TicketRuleList") >= 3);
		// No request marks the moment the answers are applied, so the wait is a fixed half second
		// of wall time. If the clock reads t here, the wait ends once it passes t + 500 ms.
		long settled = System.currentTimeMillis() + 500;
		AppDriver.waitUntil("their answers", () -> System.currentTimeMillis() > settled);
		return open;
	}

	private static String dialogText() {
		return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
	}

	/** How many dialogs shown so far say the text. */
	private static long shown(String text) {
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> AppDriver.texts(d.getWindow().getDecorView()).toString().contains(text)).count();
	}

	@Test
	public void claimFromTheMeTabThenItIsUnused() {
		Activity vouchers = MeDriver.fromMe(MeDriver.main(), R.id.voucher_tv);
		ListView open = notReceived(vouchers);
		AppDriver.waitUntil("the open vouchers", () -> MeDriver.count(open) == 2); // the winter one has ended
		assertTrue(AppDriver.texts(MeDriver.row(open, 0)).containsAll(List.of("10元", "新人券", "满99可用", "点击领取")));
		MeDriver.row(open, 0).findViewById(R.id.tv_get_voucher).performClick();
		// Waits for exactly one success dialog, which also shows that no second one appeared.
		AppDriver.waitUntil("claimed", () -> shown("领取成功") == 1);
		assertEquals(1, tickets().size());
		assertEquals("新人券", tickets().get(0).rule.title);

		// The claimed voucher appears on the unused tab with its expiry.
		ListView unused = tab(vouchers, 0, NotUserMyVoucherFragment.class, R.id.order_list);
		AppDriver.waitUntil("the unused voucher", () -> MeDriver.count(unused) == 1);
		assertTrue(AppDriver.texts(MeDriver.row(unused, 0)).containsAll(List.of("10元", "新人券", "有效期至：2030-12-31 23:59:59")));
	}

	@Test
	public void aClaimedVoucherCannotBeClaimedAgainAndEachStateHasItsTab() {
		// Rules are taken in catalogue order; indexes 1 and 2 are the voucher the comments name,
		// which is limited to two per customer, and the one that has ended.
		Catalogue.VoucherRule[] rules = server.state().catalogue.vouchers.toArray(new Catalogue.VoucherRule[0]);
		server.state().me.issue(MeDriver.CUS_NO, rules[1]).used = true; // 数码券, used on an order
		server.state().me.issue(MeDriver.CUS_NO, rules[2]); // 冬季券, ended
		Activity vouchers = AppDriver.launch(MyVoucherActivity.class, new Intent());
		ListView open = notReceived(vouchers);
		AppDriver.waitUntil("the open vouchers", () -> MeDriver.count(open) == 2); // 数码券 allows two
		MeDriver.row(open, 0).findViewById(R.id.tv_get_voucher).performClick();
		// Three tickets: the two issued above plus the one just claimed.
		AppDriver.waitUntil("claimed", () -> tickets().size() == 3 && shown("领取成功") == 1);
		// Tapping the same row again must be refused and leave the server's ticket count
		// unchanged.
		MeDriver.row(open, 0).findViewById(R.id.tv_get_voucher).performClick();
		AppDriver.waitUntil("the refusal", () -> shown("您已领取过该代金券") == 1);
		assertEquals(3, tickets().size());

		// Selecting another tab and then the not-claimed tab again shows the list without the
		// voucher just claimed.
		tab(vouchers, 0, NotUserMyVoucherFragment.class, R.id.order_list);
		ListView again = tab(vouchers, 1, NotReceiveFragement.class, R.id.not_receive_list);
		AppDriver.waitUntil("新人券 gone", () -> MeDriver.count(again) == 1);
		assertTrue(AppDriver.texts(MeDriver.row(again, 0)).contains("数码券"));

		// The ticket marked used lands on the used tab, and the ended one on the expired tab.
		ListView used = tab(vouchers, 2, HaveUserMyVoucherFragment.class, R.id.order_list);
		AppDriver.waitUntil("the used one", () -> MeDriver.count(used) == 1);
		assertTrue(AppDriver.texts(MeDriver.row(used, 0)).contains("数码券"));
		ListView expired = tab(vouchers, 3, MyVoucherFragment.class, R.id.order_list);
		AppDriver.waitUntil("the expired one", () -> MeDriver.count(expired) == 1);
		assertTrue(AppDriver.texts(MeDriver.row(expired, 0)).contains("冬季券"));
	}

	@Test
	@Config(qualifiers = "h240dp") // room for one row
	public void aClaimedRowStaysClaimedWhenScrolledBackAndASecondOfTwoIsGiven() {
		Activity vouchers = AppDriver.launch(MyVoucherActivity.class, new Intent());
		ListView open = notReceived(vouchers);
		AppDriver.waitUntil("the open vouchers", () -> MeDriver.count(open) == 2);
		// Claims the second row, so the view recycling caused by the short screen is what gets
		// tested.
		MeDriver.row(open, 1).findViewById(R.id.tv_get_voucher).performClick(); // 数码券, two a customer
		AppDriver.waitUntil("claimed", () -> shown("领取成功") == 1);
		MeDriver.row(open, 0); // scrolled up, the claimed row out of sight, then back
		// Once back in view, the row still shows its claimed state.
		assertTrue(AppDriver.texts(MeDriver.row(open, 1)).contains("已领取"));
		// This voucher allows two per customer, so a second tap on the same row is granted, giving
		// two success dialogs and two tickets.
		MeDriver.row(open, 1).findViewById(R.id.tv_get_voucher).performClick();
		AppDriver.waitUntil("the second grant", () -> shown("领取成功") == 2);
		assertEquals(2, tickets().size());
	}
}
