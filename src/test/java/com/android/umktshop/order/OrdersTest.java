/*
 * Drives the order list screen against a seeded shop server and checks my orders, logistics, state
 * filters and paging. Each test builds orders straight into the server's order state through order
 * and shipped, launches MyOrderActivity and reads rows through row, rowNow and shown, which wait
 * for or scan the shown list children by their texts. setUp logs the seeded user in before each
 * test, and the other order tests reuse login, order, shipped, row and afterSaleTab as shared
 * helpers. The tap helpers depend on the tall screen qualifier, so that every row of a page is
 * laid out as a child.
 */
package com.android.umktshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TabHost;

import com.android.umktshop.AppDriver;
import com.android.umktshop.R;
import com.android.umktshop.activity.basket.BuyActivity;
import com.android.umktshop.activity.basket.OrderBuyActivity;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.activity.order.MyOrderActivity;
import com.android.umktshop.activity.order.MyOrderExpressActivity;
import com.android.umktshop.activity.order.QueryLogisticActivity;
import com.android.umktshop.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.xiaoneng.uiapi.Ntalker;
import example.shop.server.Catalogue;
import example.shop.server.OrderState;
import example.shop.server.ShopServer;

/** J18 my orders and J19 logistics, and the list's state filters and paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h8000dp")
public class OrdersTest {
	/**
	 * Customer number of the logged-in user; order and the other users' orders in the tests are
	 * told apart by it.
	 */
	static final String CUS = "10001";
	private ShopServer server;
	private OrderState orders;

	@Before
	public void setUp() {
		server = AppDriver.server();
		orders = server.state().orders;
		// The app reads the user from the static MyApplication.userBean, so it is set before any
		// screen is launched.
		login();
	}

	static void login() {
		MyApplication.userBean = new UserBean();
		MyApplication.userBean.CusNo = CUS;
		MyApplication.userBean.NickName = "小优";
	}

	/** A new order of the seeded user: one piece of each product, in its first colour and size. */
	static OrderState.Order order(ShopServer server, String payMode, int... products) {
		List<OrderState.Line> lines = new ArrayList<>();
		for (int id : products) {
			Catalogue.Colour c = server.state().catalogue.product(id).colours.get(0);
			lines.add(server.state().orders.line(id, c.id, c.sizes.get(0).id, 1));
		}
		return server.state().orders.create(CUS, payMode, lines);
	}

	static OrderState.Order shipped(ShopServer server, int... products) {
		// Paid before shipped, so the order passes through the states in the order the server
		// keeps them.
		OrderState.Order o = order(server, OrderState.ALIPAY, products);
		server.state().orders.pay(o.orderNo);
		server.state().orders.ship(o.orderNo);
		return o;
	}

	static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps the real ListView, and row lookups scan that inner
		// list.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The shown row of the list that holds this text, once it is there. */
	static View row(ListView list, String text) {
		// A one-slot array, because the lambda cannot assign a local and must hand the found row
		// back.
		View[] found = new View[1];
		AppDriver.waitUntil("a row with " + text, () -> (found[0] = rowNow(list, text)) != null);
		return found[0];
	}

	static View rowNow(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only laid-out children are scanned, so a row scrolled out of view reads as null.
			if (AppDriver.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		}
		return null;
	}

	static String no(OrderState.Order o) {
		return "订单编号：" + o.orderNo;
	}

	/** The order numbers the list shows, top to bottom. */
	private static List<String> shown(ListView list) {
		List<String> out = new ArrayList<>();
		// substring(5) drops the five characters of "订单编号：", leaving only the order number.
		for (String t : AppDriver.texts(list)) if (t.startsWith("订单编号：")) out.add(t.substring(5));
		return out;
	}

	@Test
	public void myOrdersPayDeleteAndCustomerService() {
		OrderState.Order closed = order(server, OrderState.WECHAT, 1001);
		orders.cancel(closed.orderNo);
		OrderState.Order unpaid = order(server, OrderState.WECHAT, 1002, 2001);
		MyOrderActivity a = AppDriver.launch(MyOrderActivity.class, new Intent());
		ListView list = list(a, R.id.order_list);
		View row = row(list, no(unpaid));
		// The unpaid order was created last, so newest-first puts it above the cancelled one.
		assertEquals(List.of(unpaid.orderNo, closed.orderNo), shown(list));
		assertTrue(AppDriver.texts(row).containsAll(List.of("待付款", "条纹短袖T恤", "蓝牙入耳式耳机", "共 2 件商品  ", "￥178.0")));

		row.findViewById(R.id.order_pay).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderBuyActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(BuyActivity.BUY_ACTION, pay.getAction());
		assertEquals(unpaid.orderNo, pay.getStringExtra("order_no"));
		assertEquals(178.0, pay.getDoubleExtra("value", 0), 0.001);
		// Two lines in the unpaid order, so the "buy" extra carries two items.
		assertEquals(2, ((List<?>) pay.getSerializableExtra("buy")).size());
		Activity buy = AppDriver.launch(OrderBuyActivity.class, pay);
		assertTrue(AppDriver.texts(buy).contains("￥" + unpaid.due().doubleValue() + "（含运费10元）"));

		Ntalker.ChatRequest before = Ntalker.getInstance().lastChat();
		row.findViewById(R.id.tv_customer_service).performClick();
		assertNotSame(before, Ntalker.getInstance().lastChat());

		View closedRow = rowNow(list, no(closed));
		assertFalse(AppDriver.texts(closedRow).contains("删除订单"));
		a.findViewById(R.id.my_order_edit).performClick();
		// Delete buttons only appear in edit mode, and the row is looked up afresh because the
		// list may rebuild its children.
		AppDriver.waitUntil("delete button", () -> AppDriver.texts(rowNow(list, no(closed))).contains("删除订单"));
		rowNow(list, no(closed)).findViewById(R.id.tv_delete).performClick();
		AppDriver.waitUntil("the row to go", () -> shown(list).size() == 1);
		assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
		// The server holds only the unpaid order afterwards, so the delete reached it and not just
		// the screen.
		assertEquals(List.of(unpaid), orders.orders(CUS));
	}

	@Test
	public void onlyClosedOrdersOfferDeleteAndAnOrderGoneMeanwhileStays() {
		OrderState.Order closed = order(server, OrderState.WECHAT, 1001), unpaid = order(server, OrderState.WECHAT, 1002);
		orders.cancel(closed.orderNo);
		OrderState.Order paid = shipped(server, 3001);
		MyOrderActivity a = AppDriver.launch(MyOrderActivity.class, new Intent());
		ListView list = list(a, R.id.order_list);
		row(list, no(closed));
		a.findViewById(R.id.my_order_edit).performClick();
		AppDriver.waitUntil("delete button", () -> AppDriver.texts(rowNow(list, no(closed))).contains("删除订单"));
		assertFalse(AppDriver.texts(rowNow(list, no(unpaid))).contains("删除订单"));
		assertFalse(AppDriver.texts(rowNow(list, no(paid))).contains("删除订单"));
		server.reset(); // deleted elsewhere
		rowNow(list, no(closed)).findViewById(R.id.tv_delete).performClick();
		AppDriver.waitUntil("the answer", () -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The failed delete leaves all three rows in place.
		assertEquals(3, shown(list).size());
		a.findViewById(R.id.my_order_edit).performClick();
		// A second tap on edit leaves edit mode, so every delete button goes.
		AppDriver.waitUntil("delete buttons gone", () -> !AppDriver.texts(list).contains("删除订单"));
	}

	@Test
	public void twoDeletesTappedBeforeTheFirstAnswerRemoveTheirOwnRows() throws Exception {
		OrderState.Order unpaid = order(server, OrderState.WECHAT, 1002), first = order(server, OrderState.WECHAT, 1001),
				second = order(server, OrderState.WECHAT, 3001);
		orders.cancel(first.orderNo);
		orders.cancel(second.orderNo);
		MyOrderActivity a = AppDriver.launch(MyOrderActivity.class, new Intent());
		ListView list = list(a, R.id.order_list);
		row(list, no(first));
		a.findViewById(R.id.my_order_edit).performClick();
		AppDriver.waitUntil("delete buttons", () -> AppDriver.texts(rowNow(list, no(first))).contains("删除订单"));
		rowNow(list, no(second)).findViewById(R.id.tv_delete).performClick();
		// Up to 2000 polls of 10 ms, about 20 s, until the server has dropped the second order;
		// the first tap then lands while that answer is still pending on the screen.
		for (int i = 0; i < 2000 && orders.order(second.orderNo) != null; i++) Thread.sleep(10); // answered, not yet handled
		rowNow(list, no(first)).findViewById(R.id.tv_delete).performClick();
		AppDriver.waitUntil("both rows to go", () -> shown(list).size() == 1);
		// Each reply removed its own row, leaving only the unpaid order.
		assertEquals(List.of(unpaid.orderNo), shown(list));
	}

	@Test
	public void withNoUserTheListLeavesNoLoadingDialog() {
		MyApplication.userBean = null;
		AppDriver.launch(MyOrderActivity.class, new Intent());
		// With no user no load is made, and the loading dialog must not be left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logisticsShowsTheOrdersTrackingPageOnceShipped() {
		OrderState.Order paid = order(server, OrderState.ALIPAY, 3001);
		orders.pay(paid.orderNo);
		OrderState.Order sent = shipped(server, 2003);
		MyOrderActivity a = AppDriver.launch(MyOrderActivity.class, new Intent());
		ListView list = list(a, R.id.order_list);
		// Paid but not shipped, so the row offers no logistics button.
		assertFalse(AppDriver.texts(row(list, no(paid))).contains("查看物流"));
		row(list, no(sent)).findViewById(R.id.order_btn).performClick();
		QueryLogisticActivity logistic = (QueryLogisticActivity) AppDriver.follow(a);
		assertEquals(sent.expressUrl, shadowOf((WebView) logistic.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(sent.expressUrl.startsWith("http://webapi.shop.example/"));
		// the package tabs screen is registered and starts (nothing leads to it)
		Activity packages = AppDriver.launch(MyOrderExpressActivity.class, new Intent());
		assertTrue(AppDriver.texts(packages).containsAll(List.of("包裹1", "包裹2")));
	}

	@Test
	public void allListsNewestFirstInPagesOfTenAfterSaleOnlyPaidOrders() {
		List<OrderState.Order> mine = new ArrayList<>();
		for (int i = 0; i < 11; i++) mine.add(order(server, OrderState.WECHAT, 3001));
		// 11 unpaid orders plus cod and codSent make 13 of this user's orders: 10 on the first
		// page and 3 on the second.
		OrderState.Order paid = mine.get(0), cod = order(server, OrderState.COD, 3002), codSent = order(server, OrderState.COD, 3002);
		orders.pay(paid.orderNo);
		orders.cancel(mine.get(1).orderNo);
		orders.ship(codSent.orderNo);
		// An order of another customer, which must appear in neither list.
		orders.create("99999", OrderState.WECHAT, List.of(orders.line(3001, 7, 0, 1))); // someone else's
		MyOrderActivity a = AppDriver.launch(MyOrderActivity.class, new Intent());
		ListView all = list(a, R.id.order_list);
		row(all, no(codSent));
		List<String> newestFirst = new ArrayList<>(List.of(codSent.orderNo, cod.orderNo));
		for (int i = mine.size() - 1; i >= 0; i--) newestFirst.add(mine.get(i).orderNo);
		// codSent and cod were created last, then mine from newest to oldest, so the first page
		// holds the top 10 of those 13.
		assertEquals(newestFirst.subList(0, 10), shown(all));
		pullUp(a, R.id.order_list);
		AppDriver.waitUntil("the second page", () -> shown(all).size() == 13);
		assertEquals(newestFirst, shown(all));
		afterSaleTab(a);
		ListView afterSale = list(a, R.id.after_sale_listview);
		row(afterSale, no(paid));
		// After-sale keeps only paid or shipped orders: the shipped COD order, then the paid one;
		// the unpaid, cancelled and unshipped COD orders are left out.
		assertEquals(List.of(codSent.orderNo, paid.orderNo), shown(afterSale));
	}

	static void afterSaleTab(MyOrderActivity a) {
		// Robolectric's TabHost keeps the tab indicators out of the TabWidget, so the tab is chosen as a tap on it would
		((TabHost) a.findViewById(R.id.my_order_tabhost)).setCurrentTab(1);
		// The tab change must move the pager as well, so the after-sale list is the one shown.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.my_order_pager)).getCurrentItem());
	}

	/** Drags the list up past its end and lets go, as a finger would, so it loads the next page. */
	static void pullUp(Activity a, int id) {
		PullToRefreshListView view = (PullToRefreshListView) a.findViewById(id);
		ListView list = view.getRefreshableView();
		// Scrolling to the last row first lets the widget take the drag as a pull from the end.
		list.setSelection(list.getCount() - 1);
		AppDriver.waitUntil("the end of the list", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px above the bottom, in the middle of the width.
		float x = view.getWidth() / 2f, y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// 20 moves, 40 px and 10 ms apart, carry the finger 800 px up, matching the ACTION_UP
		// point.
		for (int i = 1; i <= 20; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 800, 0));
	}
}
