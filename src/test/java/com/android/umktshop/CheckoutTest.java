/*
 * Drives the checkout screen against the test shop server: orders placed from the cart or by
 * buy-now, with and without a voucher, and the refusals when there is no address or the area is
 * not delivered to. Each test seeds server state for the signed-in customer CUS (a default
 * address, a voucher, cart lines), walks the screens with AppDriver, then reads the server's
 * orders, tickets and cart back. address, checkout and chargedAsShown are shared with other tests.
 * chargedAsShown ties the amount the screen shows to what the server charges, so the same check
 * serves whichever way the order was placed.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.basket.BuyActivity;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.me.address.MyAddressActivity;
import com.android.umktshop.activity.me.model.AddressBean;
import com.android.umktshop.activity.order.MyOrderFinishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import example.shop.server.MeState;
import example.shop.server.OrderState;
import example.shop.server.ShopServer;

/** J15 confirm and submit an order: the default address, a voucher, the pay mode; the cart empties. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	/**
	 * The customer number shared with CartTest, so the addresses, vouchers, cart lines and orders
	 * seeded here belong to the account CartTest signs in.
	 */
	static final String CUS = CartTest.CUS;
	private ShopServer server;

	@Before
	public void setUp() {
		// CartTest.signedIn returns a server with that customer already signed in, so each test
		// starts from the same account.
		server = CartTest.signedIn();
	}

	/** Gives the user a default address in Beijing. */
	static MeState.Address address(ShopServer server) {
		MeState.Address a = new MeState.Address();
		a.autoId = "1";
		a.name = "张三";
		a.phone = "13900000000";
		a.province = "北京市";
		a.city = "北京市";
		a.area = "朝阳区";
		a.street = "建外街道";
		a.detailAddr = "光华路1号";
		a.isDefault = true;
		// Put straight into the server's list for CUS, so the checkout's default-address request
		// finds it; its receiver and detail address are what the tests assert later.
		server.state().me.addresses(CUS).add(a);
		return a;
	}

	/** The checkout of one white M T-shirt, as the cart starts it. */
	static BuyActivity checkout() {
		// One line as the cart would pass it: product 1001, colour 1, style 1, quantity 1 at
		// 59.00, so the value extra 59.0 below equals price times quantity.
		CarList c = new CarList();
		c.Product_ID = 1001;
		c.Name = "纯棉圆领T恤";
		c.Color_id = 1;
		c.Color_Nm = "白色";
		c.Style_id = 1;
		c.Style_Nm = "M";
		c.Num = 1;
		c.Price = "59.00";
		c.MarketPrice = "89.00";
		c.Stock = 20;
		ArrayList<CarList> lines = new ArrayList<>();
		lines.add(c);
		// The list goes in the buy extra and the total in value; GroupBuyTest reads the same buy
		// extra off the Intent the group screen starts.
		return AppDriver.launch(BuyActivity.class,
				new Intent(BuyActivity.BUY_ACTION).putExtra("buy", lines).putExtra("value", 59.0));
	}

	/**
	 * A missing id or a view that is not a TextView throws here rather than failing an assertion.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the default address and the amount to pay, orders cash on delivery, and finds the new order charged just that. */
	static void chargedAsShown(ShopServer server, Activity buy, String shown) {
		AppDriver.waitUntil("the address", () -> text(buy, R.id.reciver_id).equals("张三"));
		AppDriver.waitUntil(shown, () -> text(buy, R.id.value).equals(shown));
		// Counted before buying because earlier orders may already exist (the buy-now test calls
		// this twice); waiting for the count to grow shows the new order has arrived.
		int orders = server.state().orders.orders(CUS).size();
		// The pay mode this view selects; the first test asserts an order placed this way is cash
		// on delivery.
		buy.findViewById(R.id.service_online).performClick();
		buy.findViewById(R.id.buy).performClick();
		AppDriver.waitUntil("the order", () -> server.state().orders.orders(CUS).size() > orders);
		// Takes index 0 as the new order, which the second call in the buy-now test relies on the
		// server listing first.
		BigDecimal due = server.state().orders.orders(CUS).get(0).due();
		// The number is cut from after the currency sign up to the bracket, so "￥128.7（…）" gives
		// 128.7; compareTo is used because BigDecimal equals also compares scale, and 128.7 would
		// not equal a due of 128.70.
		assertEquals(0, new BigDecimal(shown.substring(1, shown.indexOf('（'))).compareTo(due));
	}

	@Test
	public void submitsTheCartLinesToTheDefaultAddressWithAVoucherAndTheCartEmpties() {
		address(server);
		// Issues the catalogue's first voucher, which the checkout screen shows by its title.
		server.state().me.issue(CUS, server.state().catalogue.vouchers.get(0));
		server.state().cart.add(CUS, 1001, 1, 1, 2);
		server.state().cart.add(CUS, 1002, 3, 1, 1);
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		View cart = CartTest.cartTab(main, 2);
		cart.findViewById(R.id.select_all).performClick();
		AppDriver.waitUntil("the total", () -> CartTest.total(cart).equals("￥157.00"));
		// Opens checkout from the cart; AppDriver.follow then returns the activity main started.
		cart.findViewById(R.id.com_num).performClick();
		Activity buy = AppDriver.follow(main);

		AppDriver.waitUntil("the address and the voucher", () -> text(buy, R.id.reciver_id).equals("张三")
				&& text(buy, R.id.tv_title).equals("新人券"));
		assertEquals("收货地址：北京市北京市朝阳区建外街道光华路1号", text(buy, R.id.address));
		// Goods of 157.00 plus postage 10 less the voucher 10 show as 157.0.
		AppDriver.waitUntil("the amount", () -> text(buy, R.id.value).equals("￥157.0（含运费10元）"));
		buy.findViewById(R.id.select_rey).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		AppDriver.waitUntil("the vouchers", () -> CartTest.all(dialog, R.id.relay).size() == 1);
		// Clicking the voucher row unticks it and the amount rises by its 10 to 167.0; clicking
		// the same row again ticks it and 157.0 returns.
		CartTest.all(dialog, R.id.relay).get(0).performClick();
		assertEquals("￥167.0（含运费10元）", text(buy, R.id.value));
		AppDriver.waitUntil("the voucher unticked", () -> true);
		CartTest.all(dialog, R.id.relay).get(0).performClick();
		assertEquals("￥157.0（含运费10元）", text(buy, R.id.value));
		buy.findViewById(R.id.service_online).performClick();
		buy.findViewById(R.id.buy).performClick();
		// The submitted order opens the finish screen, which is the activity buy started.
		Activity result = AppDriver.follow(buy);

		OrderState.Order o = server.state().orders.orders(CUS).get(0);
		assertEquals(MyOrderFinishActivity.class, result.getClass());
		assertEquals(o.orderNo, result.getIntent().getStringExtra(MyOrderFinishActivity.ORDERKEY));
		assertTrue(result.getIntent().getBooleanExtra(MyOrderFinishActivity.ISSUCCESS, false));
		assertEquals(OrderState.CASH_ON_DELIVERY, o.cate);
		// An order fee of 167.00 with postage 10.00 and voucher 10.00 leaves 157.00 due, the
		// amount the screen showed.
		assertEquals(List.of("167.00", "10.00", "10.00", "157.00"), List.of(o.orderFee, o.otherFee, o.ticketFee, o.due().toPlainString()));
		assertEquals("张三 光华路1号", o.receiveMan + " " + o.detailAddress);
		// The voucher is marked used and the server cart is emptied; the cart tab must then show
		// its empty view.
		assertTrue(server.state().me.tickets(CUS).get(0).used);
		assertTrue(server.state().cart.lines(CUS).isEmpty());
		AppDriver.waitUntil("the cart emptied", () -> cart.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theAmountShownIsWhatTheOrderIsChargedFromTheCartAndFromBuyNow() {
		address(server);
		server.state().me.issue(CUS, server.state().catalogue.vouchers.get(0));
		server.state().cart.add(CUS, 3001, 8, 0, 3);
		server.state().cart.add(CUS, 1002, 3, 2, 1);
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		View cart = CartTest.cartTab(main, 2);
		cart.findViewById(R.id.select_all).performClick();
		AppDriver.waitUntil("the total", () -> CartTest.total(cart).equals("￥128.70"));
		cart.findViewById(R.id.com_num).performClick();
		// goods 138.70 in 满99减10, under 200: plus postage 10, less the reduction 10 and the voucher 10
		chargedAsShown(server, AppDriver.follow(main), "￥128.7（含运费10元）");

		// The expected 178.0 includes postage 10 and no voucher, since the first order already
		// took the one issued.
		ProductDetailActivity product = ProductTest.open("3002"); // 89.00, also in 满99减10
		Dialog d = ProductTest.choices(product, R.id.detail_buy);
		ProductTest.pick(d, "黑色");
		d.findViewById(R.id.pro_add).performClick();
		d.findViewById(R.id.buy).performClick();
		chargedAsShown(server, AppDriver.follow(product), "￥178.0（含运费10元）");
	}

	@Test
	public void withoutAnAddressNothingIsSentAndAnAreaNotDeliveredToGetsTheNotice() {
		// No address was seeded, so the default-address request finds none.
		BuyActivity buy = checkout();
		// Waiting for the request itself makes the click below come after the screen has heard
		// there is no default.
		AppDriver.waitUntil("no default address", () -> server.requests().contains("/Account/CusDefalutAddress"));
		buy.findViewById(R.id.buy).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		// The submit endpoint was never hit, so the refusal is the screen's own check.
		assertFalse(server.requests().contains("/Order/OrderSubmitV2"));

		buy.findViewById(R.id.get_address).performClick();
		// The address button starts MyAddressActivity for a result; answering that same Intent
		// with RESULT_OK and an address extra is how the picked address comes back.
		Intent pick = shadowOf(buy).getNextStartedActivityForResult().intent;
		assertEquals(MyAddressActivity.class.getName(), pick.getComponent().getClassName());
		AddressBean far = new AddressBean();
		far.Name = "李四";
		far.Phone = "13900000001";
		far.Province = "海南省";
		far.City = "三亚市";
		far.Area = "吉阳区";
		far.Street = "";
		far.DetailAddr = "海边1号";
		shadowOf(buy).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", far));
		assertEquals("李四", text(buy, R.id.reciver_id));
		buy.findViewById(R.id.buy).performClick();
		// The out-of-range refusal comes as a dialog rather than a toast, so the texts of its
		// decor view are searched, and no order reaches the server.
		AppDriver.waitUntil("the area notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的收货地址超出配送范围"));
		assertTrue(server.state().orders.orders(CUS).isEmpty());
	}
}
