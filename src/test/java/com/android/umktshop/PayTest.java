/*
 * Tests paying an order and the payment result screen against the shop server, with the Alipay and
 * WeChat SDK classes answering through static fields the tests set. setUp signs in the cart's
 * customer and resets both answers to unpaid before every test, because static values would
 * otherwise carry over. unpaid creates an order on the server, payScreen opens its pay screen from
 * My orders, and each test then follows the started activity to MyOrderFinishActivity and checks
 * its extras and the server's order state.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;

import com.android.umktshop.activity.basket.BuyActivity;
import com.android.umktshop.activity.basket.OrderBuyActivity;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.me.model.AddressBeans;
import com.android.umktshop.activity.order.MyOrderActivity;
import com.android.umktshop.activity.order.MyOrderFinishActivity;
import com.android.umktshop.view.commonview.CountdownDialog;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import example.shop.server.OrderState;
import example.shop.server.ShopServer;

/** J16 pay an unpaid order, J17 the payment result. The payment stand-ins answer unpaid; only a test sets paid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * The same customer number the cart tests sign in with.
	 */
	static final String CUS = CartTest.CUS;
	/**
	 * The answer a test hands PayTask when a payment should count as done.
	 */
	static final String PAID = "resultStatus={9000};memo={};result={}";
	private ShopServer server;

	@Before
	public void setUp() {
		server = CartTest.signedIn();
		PayTask.nextResult = PayTask.UNPAID;
		WXAPIFactory.nextPaid = false;
	}

	/** An order of a striped T-shirt and earphones (178.00 and 10 postage) to Beijing, awaiting payment. */
	static OrderState.Order unpaid(ShopServer server) {
		// The two lines total 178.00 and postage adds 10, which makes the 188.0 the pay screen
		// shows.
		OrderState orders = server.state().orders;
		OrderState.Order o = orders.create(CUS, OrderState.WECHAT, List.of(orders.line(1002, 3, 1, 1), orders.line(2001, 1, 0, 1)));
		o.receiveMan = "张三";
		o.phone = "13900000000";
		o.province = "北京市";
		o.detailAddress = "光华路1号";
		return o;
	}

	/** The pay screen of the (only) order, as My orders' pay button opens it. */
	static ActivityController<OrderBuyActivity> payScreen() {
		// The pay screen is rebuilt from the intent My orders started, through a controller, so
		// that a test can drive its lifecycle.
		MyOrderActivity orders = AppDriver.launch(MyOrderActivity.class, new Intent());
		View root = orders.getWindow().getDecorView();
		// The pay button appears only after the order list has loaded, so the test polls for it
		// before tapping the first one.
		AppDriver.waitUntil("the order", () -> !CartTest.all(root, R.id.order_pay).isEmpty());
		CartTest.all(root, R.id.order_pay).get(0).performClick();
		return Robolectric.buildActivity(OrderBuyActivity.class, shadowOf(orders).getNextStartedActivity()).setup();
	}

	static void installWeChat(Activity a) {
		// Registering a package with WeChat's package name makes the app's installed check pass.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(a.getPackageManager()).installPackage(weChat);
	}

	@Test
	public void anUnpaidOrderPaidWithAlipayStaysUnpaidWhenAlipayAnswersUnpaid() {
		OrderState.Order o = unpaid(server);
		Activity pay = payScreen().get();
		assertEquals("￥188.0（含运费10元）", CheckoutTest.text(pay, R.id.value));
		// The Alipay choice is made before buy, and the server then records the order's pay mode
		// as Alipay, although it was created for WeChat.
		pay.findViewById(R.id.zhifubao).performClick();
		pay.findViewById(R.id.buy).performClick();
		Activity result = AppDriver.follow(pay);
		assertEquals("用户取消支付操作", ShadowToast.getTextOfLatestToast());
		assertEquals(MyOrderFinishActivity.class, result.getClass());
		// The result screen is opened with the success extra set to false and shows its failure
		// panel.
		assertFalse(result.getIntent().getBooleanExtra(MyOrderFinishActivity.ISSUCCESS, true));
		assertEquals(o.orderNo, result.getIntent().getStringExtra(MyOrderFinishActivity.ORDERKEY));
		assertEquals(View.VISIBLE, result.findViewById(R.id.rl_order_fail).getVisibility());
		assertEquals(OrderState.AWAITING_PAYMENT, o.cate);
		assertEquals(OrderState.ALIPAY, o.payMode);
	}

	@Test
	public void weChatNeedsTheAppAnswersUnpaidAndOnlyATestMakesItPaid() {
		OrderState.Order o = unpaid(server);
		ActivityController<OrderBuyActivity> screen = payScreen();
		Activity pay = screen.get();
		// With no choice made, buy goes the WeChat way, and without the app installed it stops at
		// a toast and starts nothing.
		pay.findViewById(R.id.buy).performClick();
		AppDriver.waitUntil("the answer", () -> "您还没安装微信呢".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(pay).getNextStartedActivity());

		// Cycling through stop and restart plays the user leaving to install the app and coming
		// back.
		screen.pause().stop().restart().start().resume(); // away to install WeChat, and back
		installWeChat(pay);
		pay.findViewById(R.id.buy).performClick();
		Activity result = AppDriver.follow(pay);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Only one result screen is opened for one answer.
		assertNull(shadowOf(pay).getNextStartedActivity()); // the answer opens the result once
		assertFalse(result.getIntent().getBooleanExtra(MyOrderFinishActivity.ISSUCCESS, true));
		// The prepay id sent in the request starts with "wx" followed by the order number.
		assertTrue(WXAPIFactory.lastReq().prepayId.startsWith("wx" + o.orderNo));
		assertEquals(OrderState.AWAITING_PAYMENT, o.cate);

		// Only after this test sets the static answer to paid does the same order go through as
		// paid.
		WXAPIFactory.nextPaid = true;
		Activity again = payScreen().get();
		again.findViewById(R.id.buy).performClick();
		result = AppDriver.follow(again);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(result.getIntent().getBooleanExtra(MyOrderFinishActivity.ISSUCCESS, false));
		assertEquals(o.orderNo, result.getIntent().getStringExtra(MyOrderFinishActivity.ORDERKEY));
	}

	@Test
	public void aPaidAlipayAnswerSetByATestCountsDownToTheResultOfTheNewOrder() {
		CheckoutTest.address(server);
		BuyActivity buy = CheckoutTest.checkout();
		// The buy screen must have loaded the address before paying.
		AppDriver.waitUntil("the address", () -> CheckoutTest.text(buy, R.id.reciver_id).equals("张三"));
		buy.findViewById(R.id.zhifubao).performClick();
		// The paid answer is set just before buy, so that only this purchase receives it.
		PayTask.nextResult = PAID;
		buy.findViewById(R.id.buy).performClick();
		// A paid answer shows a countdown dialog before the result screen opens.
		AppDriver.waitUntil("the countdown", () -> ShadowDialog.getLatestDialog() instanceof CountdownDialog);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		Activity result = AppDriver.follow(buy);
		// The result screen refers to the order that the checkout has just created.
		OrderState.Order o = server.state().orders.orders(CUS).get(0);
		assertEquals(o.orderNo, result.getIntent().getStringExtra(MyOrderFinishActivity.ORDERKEY));
		assertTrue(result.getIntent().getBooleanExtra(MyOrderFinishActivity.ISSUCCESS, false));
		assertEquals(OrderState.ALIPAY, o.payMode);
	}

	@Test
	public void theResultShowsTheOrderAndRecommendsOtherProducts() {
		OrderState.Order o = unpaid(server);
		// The order is marked paid on the server before the result screen opens.
		server.state().orders.pay(o.orderNo);
		AddressBeans to = new AddressBeans();
		to.setName("张三");
		to.setPhone("13900000000");
		to.setProvince("北京市");
		to.setCity("北京市");
		to.setArea("朝阳区");
		// With an empty street, the address line shown is province, city, area and detail joined
		// without separators.
		to.setStreet("");
		to.setDetailAddr("光华路1号");
		Activity result = AppDriver.launch(MyOrderFinishActivity.class, new Intent()
				.putExtra(MyOrderFinishActivity.ORDERKEY, o.orderNo).putExtra("data", to));
		GridView grid = result.findViewById(R.id.gridview);
		// The recommendation grid fills in asynchronously, so the test waits for its four items.
		AppDriver.waitUntil("the recommendations", () -> grid.getAdapter().getCount() == 4);
		assertEquals(View.VISIBLE, result.findViewById(R.id.rl_order_success).getVisibility());
		assertTrue(AppDriver.texts(result).containsAll(List.of("订单号：" + o.orderNo, "张三", "北京市北京市朝阳区光华路1号")));
		// populateItems creates the grid's child views, so that the first one can be clicked.
		shadowOf(grid).populateItems();
		grid.getChildAt(0).performClick();
		Intent product = shadowOf(result).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("2003", product.getStringExtra("product_id"));
		result.findViewById(R.id.tv_my_order).performClick();
		assertEquals(MyOrderActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}
}
