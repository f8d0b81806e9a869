/*
 * Drives the product detail screen under Robolectric against the ShopServer taken in setUp, and
 * checks both the views and the server's users, cart and request log. The static helpers are
 * shared by every test: login fills MyApplication.userBean directly, open launches the detail and
 * waits for the name to appear, choices and pick work the colour/size dialog, and pullUp makes a
 * finger gesture on a pull-to-refresh list. The signed-in user is static, and setUp resets it to
 * null, so each test is a guest unless it calls login first. Dialogs are found through
 * ShadowDialog.getLatestDialog, so the order of taps decides which dialog a helper sees.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.basket.BasketMainActivity;
import com.android.umktshop.activity.basket.BuyActivity;
import com.android.umktshop.activity.basket.model.CarList;
import com.android.umktshop.activity.customerservice.XNSDKListenerAadpter;
import com.android.umktshop.activity.home.GalleryUrlActivity;
import com.android.umktshop.activity.home.GroupProductDetailActivity;
import com.android.umktshop.activity.home.ImageDetailActivity;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LanuchUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import cn.xiaoneng.coreapi.ItemParamsBody;
import cn.xiaoneng.uiapi.Ntalker;
import example.shop.server.ShopServer;

/** J10 product detail, J11 reviews and pictures, J39 customer-service chat; the colour/size, stock and login rules. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	/**
	 * Tests compare the screen with this server's users, cart state and the request paths it has
	 * received.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.server();
		// The user lives in a static field, so without this reset a signed-in user would carry
		// over into the next test.
		MyApplication.userBean = null;
	}

	/**
	 * Signs in without the login screen; customer number 10001 is the key later used for
	 * server.users() and the cart lines.
	 */
	static void login() {
		MyApplication.userBean = new UserBean();
		MyApplication.userBean.CusNo = "10001";
		MyApplication.userBean.NickName = "小优";
	}

	static ProductDetailActivity open(Intent intent) {
		ProductDetailActivity a = AppDriver.launch(ProductDetailActivity.class, intent);
		// The name view is filled only once the product has loaded, so a non-empty name means the
		// detail's data has arrived.
		AppDriver.waitUntil("the product", () -> text(a, R.id.detail_name).length() > 0);
		return a;
	}

	static ProductDetailActivity open(String id) {
		return open(new Intent().putExtra("product_id", id));
	}

	/**
	 * The cast expects a TextView; an id of another kind of view gives a ClassCastException rather
	 * than a failed assertion.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Taps the colour/size line until the choices have come, and returns the dialog it opens. */
	static Dialog choices(Activity a, int button) {
		// The tap is repeated inside the condition because early taps may come before the choices
		// have loaded; the condition holds once the most recent dialog is showing.
		AppDriver.waitUntil("the colours and sizes", () -> {
			a.findViewById(button).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the grid cell that reads label (e.g. "白色  L"). */
	static void pick(Dialog d, String label) {
		GridView grid = d.findViewById(R.id.gridview);
		// Robolectric does not lay out adapter views by itself, so the grid's cells are created
		// here before they are searched.
		shadowOf(grid).populateItems();
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (AppDriver.texts(grid.getChildAt(i)).contains(label)) {
				// Position and id are both given as the index of the matching cell.
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
		// Puts every text in the grid into the failure message, so a missing or differently spaced
		// label shows what was there instead.
		throw new AssertionError("no " + label + " in " + AppDriver.texts(grid));
	}

	static Intent nextStarted(Activity a) {
		// Each call takes the next started intent, so successive calls see successive launches.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Scrolls a list to its end and pulls it up there, as a finger would, to load the next page. */
	static void pullUp(PullToRefreshBase<?> list) {
		// Scrolls one list height at a time until the last row is visible, because the pull-up
		// gesture loads more only from the end of the list.
		ListView inner = (ListView) list.getRefreshableView();
		while (inner.getLastVisiblePosition() < inner.getCount() - 1) inner.scrollListBy(inner.getHeight());
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		// Down, three moves, then up: a short 30 and then 40 pixel start followed by a drag to 600
		// pixels above the touch point, released there.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		float[] ys = { y, y - 30, y - 40, y - 600, y - 600 };
		for (int i = 0; i < actions.length; i++) {
			// Every event shares the down time t, as one gesture must, and each comes 20 ms after
			// the last, so the up event is at t + 80.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			list.dispatchTouchEvent(e);
			// obtain takes events from a pool, so each one is given back once dispatched.
			e.recycle();
		}
		// Runs the work the release queued on the main looper, so the page load starts before the
		// caller waits for rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListAdapter rows(ListView list) {
		// The pull-to-refresh list wraps its adapter to add header and footer rows; unwrapping it
		// counts review rows alone.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void detailPicksColourAndSizeAddsToTheCartFavouritesAndRecordsTheView() {
		login();
		ProductDetailActivity a = open("1001");
		assertTrue(AppDriver.texts(a).containsAll(java.util.Arrays.asList("纯棉圆领T恤", "￥59.00", "已售320件", "材质", "纯棉")));
		// The view record is sent in the background, so this waits on the server's history rather
		// than on the screen.
		AppDriver.waitUntil("the view recorded", () -> server.users().get("10001").history.containsKey(1001));

		Dialog d = choices(a, R.id.detail_select);
		pick(d, "白色  L");
		// The stock shown belongs to the picked colour and size: 15 for white L.
		assertEquals("15", text(d, R.id.tv_stock));
		// One tap on plus raises the quantity from 1 to 2, the count the badge and the cart line
		// below expect.
		d.findViewById(R.id.pro_add).performClick();
		d.findViewById(R.id.bus).performClick();
		AppDriver.waitUntil("the cart badge", () -> a.findViewById(R.id.detail_cart_count).getVisibility() == View.VISIBLE);
		assertEquals("2", text(a, R.id.detail_cart_count));
		assertEquals("[1001/1/2 x2]", server.state().cart.lines("10001").toString());
		// After adding, the colour/size line on the detail repeats the choice and the quantity.
		assertEquals("已选：白色 L ×2", text(a, R.id.detail_select));

		a.findViewById(R.id.detail_fav).performClick();
		AppDriver.waitUntil("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.users().get("10001").favourites.containsKey(1001));
		a.findViewById(R.id.detail_fav).performClick(); // kept already: the server says so
		AppDriver.waitUntil("the refusal", () -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.detail_cart).performClick();
		// Opened normally, the cart button starts the cart screen; opened from the cart, it
		// finishes instead (see the cart-tab test).
		assertEquals(BasketMainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void choiceAndStockDecideWhatGoesIntoTheCartAndBuyNowTakesTheChoice() {
		login();
		ProductDetailActivity a = open("1001");
		Dialog d = choices(a, R.id.detail_add_cart);
		d.findViewById(R.id.bus).performClick(); // nothing chosen yet
		// Checked without waiting, so the toast must already be there right after the tap.
		assertEquals(a.getString(R.string.no_select_num), ShadowToast.getTextOfLatestToast());

		pick(d, "黑色  L"); // sold out
		assertEquals("0", text(d, R.id.tv_stock));
		d.findViewById(R.id.bus).performClick();
		AppDriver.waitUntil("the refusal", () -> a.getString(R.string.bus_select_faile).equals(ShadowToast.getTextOfLatestToast()));

		pick(d, "白色  XL"); // 5 in stock: 3, then 3 more is too many
		// Two taps take the quantity from 1 to 3, within the 5 in stock.
		d.findViewById(R.id.pro_add).performClick();
		d.findViewById(R.id.pro_add).performClick();
		d.findViewById(R.id.bus).performClick();
		AppDriver.waitUntil("3 in the cart", () -> server.state().cart.count("10001") == 3);
		// Clears the earlier toast, so the wait below can be satisfied only by the reply to this
		// second add.
		ShadowToast.reset();
		d.findViewById(R.id.bus).performClick();
		AppDriver.waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.bus_select_faile), ShadowToast.getTextOfLatestToast());
		// The refused second add leaves the cart as the first add made it.
		assertEquals("[1001/1/3 x3]", server.state().cart.lines("10001").toString());

		// Buy now skips the cart and starts checkout with the current choice.
		d.findViewById(R.id.buy).performClick();
		Intent buy = nextStarted(a);
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(BuyActivity.BUY_ACTION, buy.getAction());
		// The order travels as a serializable list of cart lines; its first line carries product,
		// colour, size and count.
		CarList line = ((ArrayList<CarList>) buy.getSerializableExtra("buy")).get(0);
		assertEquals("1001 白色 XL 3", line.Product_ID + " " + line.Color_Nm + " " + line.Style_Nm + " " + line.Num);
	}

	@Test
	public void favouriteCartAndGroupAskForLoginFirstAndNothingIsSentBefore() {
		// No login here: setUp left the user null.
		ProductDetailActivity a = open("1001");
		a.findViewById(R.id.detail_fav).performClick();
		// A guest's favourite tap starts login for a result, not as a plain launch.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		Dialog d = choices(a, R.id.detail_select);
		pick(d, "白色  M");
		d.findViewById(R.id.bus).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		d.findViewById(R.id.buy).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The group detail for product 1003 in group 501 asks a guest to log in as soon as it
		// opens.
		Activity group = AppDriver.launch(GroupProductDetailActivity.class,
				new Intent().putExtra("product_id", "1003").putExtra("group_id", "501"));
		assertEquals(LoginActivity.class.getName(), shadowOf(group).getNextStartedActivityForResult().intent.getComponent().getClassName());
		AppDriver.waitUntil("the idle screen", () -> true);
		// None of these paths may be in the log: every login check comes before its request,
		// including the view record and cart count a signed-in open sends.
		for (String path : new String[] { "/Product/ProductFavAdd", "/Account/CartAdd", "/Account/CartCnt",
				"/Product/ProductViewHistoryAdd", "/Activity/GroupByDetail" }) {
			assertFalse(path, server.requests().contains(path));
		}
		// With no cart count fetched, the badge stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.detail_cart_count).getVisibility());
	}

	@Test
	public void addingFromAProductOpenedInTheCartReloadsTheCartTabAndTheCartButtonGoesBack() {
		login();
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		main.findViewById(R.id.tab_cart).performClick();
		// Opening the cart tab loads the cart list; the number of such loads so far is the
		// baseline.
		AppDriver.waitUntil("the cart", () -> server.requests().contains("/Account/CartListV2"));
		int loads = Collections.frequency(server.requests(), "/Account/CartListV2");

		// The BASKETFRAGMENT action marks a detail opened from the cart.
		ProductDetailActivity a = open(new Intent(LanuchUtils.BASKETFRAGMENT).putExtra("product_id", "2001"));
		Dialog d = choices(a, R.id.detail_add_cart);
		// This product's cells read by colour alone, so the label has no size.
		pick(d, "黑色");
		d.findViewById(R.id.bus).performClick();
		// A count above the baseline shows the add made the cart tab load again.
		AppDriver.waitUntil("the cart reloaded", () -> Collections.frequency(server.requests(), "/Account/CartListV2") > loads);
		assertEquals(1, server.state().cart.count("10001"));
		a.findViewById(R.id.detail_cart).performClick();
		// Opened from the cart, the cart button finishes the detail.
		assertTrue(a.isFinishing());
	}

	@Test
	public void reviewsPageTenAtATimeAndPicturesOpenFullScreen() {
		ProductDetailActivity a = open("1001");
		// The detail shows a preview of the reviews; these two reviewers' names must be among
		// them.
		AppDriver.waitUntil("two reviews", () -> AppDriver.texts(a).containsAll(java.util.Arrays.asList("阿杰", "小米粒")));
		a.findViewById(R.id.detail_comment_more).performClick();
		Activity comments = AppDriver.follow(a);
		PullToRefreshListView list = comments.findViewById(R.id.child_listview);
		// Ten rows on the first page and twelve after pulling up, so the second page holds the
		// last two.
		AppDriver.waitUntil("the first page", () -> rows(list.getRefreshableView()).getCount() == 10);
		pullUp(list);
		AppDriver.waitUntil("the second page", () -> rows(list.getRefreshableView()).getCount() == 12);

		// the newest review has three pictures: the second opens the gallery there
		rows(list.getRefreshableView()).getView(0, null, list.getRefreshableView()).findViewById(R.id.view2).performClick();
		Activity gallery = AppDriver.follow(comments);
		assertTrue(gallery instanceof GalleryUrlActivity);
		// The index reads position over total, counting from 1: the second of three pictures shows
		// 2/3, and pager item 2 shows 3/3.
		assertEquals("2/3", text(gallery, R.id.gallery_index));
		((ViewPager) gallery.findViewById(R.id.gallery_pager)).setCurrentItem(2);
		assertEquals("3/3", text(gallery, R.id.gallery_index));

		ViewPager images = a.findViewById(R.id.detail_images);
		// The click below is on the pager's first child, yet the image screen gets the second
		// picture, so the choice follows the current item.
		images.setCurrentItem(1);
		images.getChildAt(0).performClick();
		Activity image = AppDriver.follow(a);
		assertEquals("http://webapi.shop.example/img/p1001-2.png", image.getIntent().getStringExtra("image"));
		assertTrue(image instanceof ImageDetailActivity);
		SubsamplingScaleImageView picture = image.findViewById(R.id.image_picture);
		// The full-size picture loads after the screen opens, so its drawable is waited for.
		AppDriver.waitUntil("the picture", () -> picture.getDrawable() != null);
	}

	@Test
	public void giftsShowAndCustomerServiceOpensAChatCarryingTheProduct() {
		login();
		// Launching the main screen sets the chat SDK's listener, checked before any chat opens.
		AppDriver.launch(MainActivity.class, new Intent());
		assertTrue(Ntalker.getInstance().sdkListener() instanceof XNSDKListenerAadpter);
		ProductDetailActivity a = open("1003");
		a.findViewById(R.id.detail_gift).performClick();
		// The gifts dialog lists the product's gift by name.
		assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("陶瓷马克杯"));
		a.findViewById(R.id.detail_service).performClick();
		// The last chat's item parameters describe product 1003: name, id, price with its currency
		// suffix, and first image.
		ItemParamsBody item = Ntalker.getInstance().lastChat().params.itemparams;
		assertEquals("防风连帽外套 1003 199.00元 http://webapi.shop.example/img/p1003-1.png",
				item.goods_name + " " + item.goods_id + " " + item.goods_price + " " + item.goods_image);
	}

	@Test
	public void aGuestClaimingAVoucherFromTheGiftsIsRefusedByTheServer() {
		// As a guest, since setUp cleared the user.
		ProductDetailActivity a = open("1003");
		a.findViewById(R.id.detail_gift).performClick();
		Dialog gifts = ShadowDialog.getLatestDialog();
		ListView vouchers = gifts.findViewById(R.id.vocher_list);
		// Voucher rows arrive after the dialog opens, so their presence is waited for.
		AppDriver.waitUntil("the vouchers", () -> vouchers.getChildCount() > 0);
		vouchers.getChildAt(0).findViewById(R.id.tv_get_voucher).performClick();
		// The refusal shows as a new dialog, so a latest dialog other than the gifts dialog marks
		// it.
		AppDriver.waitUntil("the refusal", () -> ShadowDialog.getLatestDialog() != gifts);
		// Unlike favourite and cart, the voucher claim does reach the server for a guest, and the
		// server refuses it.
		assertTrue(server.requests().contains("/Activity/GetTicket"));
	}
}
