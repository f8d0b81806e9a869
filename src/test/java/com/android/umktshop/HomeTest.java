package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.fragment.HomeFragment;
import com.android.umktshop.activity.home.InfoWebActivity;
import com.android.umktshop.activity.home.ItemFragment;
import com.android.umktshop.activity.home.OtherIndexFragment;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.home.ShoppingListActivity;
import com.android.umktshop.activity.home.ShoppingTypeActivity;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.LanuchUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** J4 home index page, J5 channel tabs, J9 promotion targets; and the helpers the browsing tests share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		AppDriver.server();
		MyApplication.userBean = null;
	}

	/** From the launcher, ads skipped, to the main screen. */
	static MainActivity toMain() {
		Welcome welcome = AppDriver.launch(Welcome.class, new Intent(Intent.ACTION_MAIN));
		View skip = welcome.findViewById(R.id.redirecting_tv);
		AppDriver.waitUntil("the skip button", () -> skip.getVisibility() == View.VISIBLE);
		skip.performClick();
		return (MainActivity) AppDriver.follow(welcome);
	}

	/** The first added fragment of this type, child fragments included, that matches. */
	static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, Predicate<T> which) {
		final List<T> found = new ArrayList<>();
		AppDriver.waitUntil(type.getSimpleName(), () -> {
			ArrayDeque<Fragment> queue = new ArrayDeque<>(activity.getSupportFragmentManager().getFragments());
			while (!queue.isEmpty() && found.isEmpty()) {
				Fragment f = queue.poll();
				if (type.isInstance(f) && f.getView() != null && which.test(type.cast(f))) found.add(type.cast(f));
				if (f.isAdded()) queue.addAll(f.getChildFragmentManager().getFragments());
			}
			return !found.isEmpty();
		});
		return found.get(0);
	}

	/** The first visible view showing this text. */
	static TextView text(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Taps the view showing this text, or the nearest view around it that takes taps. */
	static void tap(View root, String text) {
		AppDriver.waitUntil("'" + text + "'", () -> text(root, text) != null);
		View v = text(root, text);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent(); // the cell or button around it
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the item of an adapter view showing this text. */
	static void tapItem(AdapterView<?> list, String text) {
		AppDriver.waitUntil("item '" + text + "'", () -> text(list, text) != null);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), text) != null) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
	}

	static Intent nextStarted(Activity from) {
		final Intent[] next = new Intent[1];
		AppDriver.waitUntil("a started screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The product names a list screen shows, in order. */
	static List<String> titles(PullToRefreshBase<?> list) {
		List<String> out = new ArrayList<>();
		if (list.getRefreshableView() instanceof GridView) {
			GridView grid = (GridView) list.getRefreshableView();
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				out.add(((TextView) cell.findViewById(R.id.goodname_tv)).getText().toString());
			}
		} else {
			collect(list.getRefreshableView(), out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getId() == R.id.goodname_tv) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Scrolls a list to its end and pulls it up there, as a finger would, to load the next page. */
	static void pullUp(PullToRefreshBase<?> list) {
		View inner = list.getRefreshableView();
		if (inner instanceof AdapterView) ((AdapterView<?>) inner).setSelection(((AdapterView<?>) inner).getCount() - 1);
		else inner.scrollTo(0, 1 << 20);
		pull(list, list.getHeight() - 10, -1);
	}

	/** Scrolls a list to its top and pulls it down there, as a finger would, to refresh it. */
	static void pullDown(PullToRefreshBase<?> list) {
		((AdapterView<?>) list.getRefreshableView()).setSelection(0);
		pull(list, 10, 1);
	}

	/** Drags from y 600 px up (-1) or down (1), then waits until the list's refresh has ended. */
	private static void pull(PullToRefreshBase<?> list, float y, int direction) {
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { y, y + 30 * direction, y + 40 * direction, y + 600 * direction, y + 600 * direction };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		assertTrue("the pull took", list.isRefreshing());
		AppDriver.waitUntil("the pull's answer", () -> !list.isRefreshing());
	}

	@Test
	public void homeIndexShowsBannerBlocksAndShortcutsAndABannerOpensItsTarget() {
		MainActivity main = toMain();
		ItemFragment home = fragment(main, ItemFragment.class, f -> true);
		ViewPager banner = (ViewPager) home.getView().findViewById(R.id.imageviewpager);
		AppDriver.waitUntil("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		ListView blocks = ((PullToRefreshListView) home.getView().findViewById(R.id.seaamoy_listview)).getRefreshableView();
		AppDriver.waitUntil("the blocks", () -> blocks.getCount() > 9); // hots, 3 class sections, 3 brand tiles, 2 dividers
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < blocks.getCount(); i++) { // scrolled through
			blocks.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			texts.addAll(AppDriver.texts(blocks));
		}
		// shortcuts; the clothes section led by its best seller; the 木语 brand tile from its lowest price
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("全部分类", "优惠券", "团购", "扫一扫", "积分", "速干运动T恤",
				"￥79.00", "木语", "￥29.90起")));
		banner.setCurrentItem(1);
		banner.getChildAt(0).performClick(); // every page taps through to the page shown
		Intent target = nextStarted(main);
		assertEquals(ProductDetailActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("2002", target.getStringExtra("product_id"));
		pullDown((PullToRefreshListView) home.getView().findViewById(R.id.seaamoy_listview));
		banner.getChildAt(0).performClick(); // the refreshed banner starts over at its first page
		assertEquals(ShoppingListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void channelTabShowsItsClassPageAnIconOpensThatClassListAndARefreshStartsItsBannerOver() {
		MainActivity main = toMain();
		tap(fragment(main, HomeFragment.class, f -> true).getView(), "数码");
		OtherIndexFragment digital = fragment(main, OtherIndexFragment.class, f -> f.getArguments().getInt("arg") == 2);
		AppDriver.waitUntil("the class page", () -> AppDriver.texts(digital.getView()).contains("充电配件"));
		ViewPager banner = (ViewPager) digital.getView().findViewById(R.id.imageviewpager);
		assertEquals(3, banner.getAdapter().getCount()); // its three best sellers
		tapItem((AdapterView<?>) digital.getView().findViewById(R.id.head_gridview), "耳机");
		Intent list = nextStarted(main);
		assertEquals(ShoppingTypeActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(201, list.getIntExtra("TAIL_ID", 0));
		assertEquals("耳机", list.getStringExtra(ShoppingTypeActivity.TITLE));

		PullToRefreshListView page = (PullToRefreshListView) digital.getView().findViewById(R.id.seaamoy_listview);
		banner.setCurrentItem(2);
		pullDown(page);
		banner.getChildAt(0).performClick(); // opens the page shown (autoplay may have moved on from the first)
		List<String> best = Arrays.asList("2003", "2001", "2004");
		assertEquals(best.get(banner.getCurrentItem()), nextStarted(main).getStringExtra("product_id"));
		AppDriver.server().stop();
		pullDown(page); // the request fails, and the pull ends all the same
	}

	private static Intent launch(Activity from, int type) {
		LanuchUtils.startActivityLanuch(from, type, "http://webapi.shop.example/img/promo.png", 101, 2, "1001", 1, "活动");
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void eachActionTypeOpensItsScreen() {
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		Intent product = launch(main, LanuchUtils.GOODS_CLASS);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1001", product.getStringExtra("product_id"));
		Intent tail = launch(main, LanuchUtils.TAIL_CLASS);
		assertEquals(Arrays.asList(ShoppingTypeActivity.class.getName(), "TAIL_ID", 101),
				Arrays.asList(tail.getComponent().getClassName(), tail.getAction(), tail.getIntExtra("TAIL_ID", 0)));
		Intent collection = launch(main, LanuchUtils.GOOD_COLLECTION);
		assertEquals(Arrays.asList(ShoppingListActivity.class.getName(), "TAIL_ID", 1),
				Arrays.asList(collection.getComponent().getClassName(), collection.getAction(), collection.getIntExtra("TAIL_ID", 0)));
		for (int ignored : new int[] { LanuchUtils.TOP_CLASS, LanuchUtils.SUB_CLASS, LanuchUtils.TAGS }) {
			assertNull(launch(main, ignored));
		}
		Intent brand = launch(main, LanuchUtils.BRAND_CLASS);
		assertEquals(Arrays.asList(ShoppingTypeActivity.class.getName(), "BRAND_ID", 2),
				Arrays.asList(brand.getComponent().getClassName(), brand.getAction(), brand.getIntExtra("BRAND_ID", 0)));
		ShoppingTypeActivity brandList = AppDriver.launch(ShoppingTypeActivity.class, brand);
		PullToRefreshBase<?> grid = (PullToRefreshBase<?>) brandList.findViewById(R.id.searchresult_gridview);
		AppDriver.waitUntil("the brand's products", () -> titles(grid).size() == 4);
		assertEquals(Arrays.asList("蓝牙入耳式耳机", "移动电源 10000毫安", "头戴式降噪耳机", "快充充电器 20W"), titles(grid));
		assertEquals(InfoWebActivity.class.getName(), launch(main, LanuchUtils.URL).getComponent().getClassName());
	}

	@Test
	public void promotionPageLoadsItsUrlItsLinksOpenTheirTargetsAndItsBridgeAnswers() throws Exception {
		Intent url = launch(AppDriver.launch(MainActivity.class, new Intent()), LanuchUtils.URL);
		assertEquals("http://webapi.shop.example/img/promo.png", url.getStringExtra("url"));
		InfoWebActivity page = AppDriver.launch(InfoWebActivity.class, url);
		assertTrue(AppDriver.texts(page).contains("活动"));
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webview)).getChildAt(0);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://webapi.shop.example/img/promo.png", shadow.getLastLoadedUrl());
		// a link in the page: dhm:// and the ActionData of its target
		String link = "dhm://" + URLEncoder.encode("{\"ActionData\":{\"ActionType\":50,\"BrandID\":3,\"Title\":\"木语\"}}", "UTF-8");
		((InfoWebActivity.JavascriptInterface) shadow.getJavascriptInterface("listner")).openImage(link);
		Intent linked = shadowOf(page).getNextStartedActivity();
		assertEquals(Arrays.asList("BRAND_ID", 3, "木语"),
				Arrays.asList(linked.getAction(), linked.getIntExtra("BRAND_ID", 0), linked.getStringExtra(ShoppingTypeActivity.TITLE)));
		// an ordinary link, and a link with no address, open nothing
		for (String plain : new String[] { "http://webapi.shop.example/page/member-day.html", "" }) {
			((InfoWebActivity.JavascriptInterface) shadow.getJavascriptInterface("listner")).openImage(plain);
			assertNull(plain, shadowOf(page).getNextStartedActivity());
		}
		// the page asks who is signed in: nobody, so the login screen opens; then the user comes back to the page
		InfoWebActivity bridge = (InfoWebActivity) shadow.getJavascriptInterface("jsbridge");
		bridge.ymwsBridge("");
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		MyApplication.userBean = new UserBean();
		MyApplication.userBean.CusNo = "10001";
		MyApplication.userBean.NickName = "小明";
		// the page's script calls the bridge on its own thread; the answer goes to the page on the UI thread
		Thread script = new Thread(() -> bridge.ymwsBridge(""), "JavaBridge");
		script.start();
		script.join();
		assertEquals("http://webapi.shop.example/img/promo.png", shadow.getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:callback(\"{")
				&& shadow.getLastLoadedUrl().contains("\\\"uid\\\":\\\"10001\\\""));
	}
}
