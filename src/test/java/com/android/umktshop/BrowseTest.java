/*
 * Checks the category tree, the all-classes screen and the product lists they open, using
 * HomeTest's helpers. Each test resets the server, clears the signed-in user and starts from the
 * main screen via HomeTest.toMain. Some next screens are only read from their started intent;
 * others are launched with AppDriver.follow so their sorting and paging can be driven with taps
 * and pull-ups.
 */
package com.android.umktshop;

import static com.android.umktshop.HomeTest.fragment;
import static com.android.umktshop.HomeTest.nextStarted;
import static com.android.umktshop.HomeTest.pullUp;
import static com.android.umktshop.HomeTest.tap;
import static com.android.umktshop.HomeTest.tapItem;
import static com.android.umktshop.HomeTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.fragment.SeachGoodsFragment;
import com.android.umktshop.activity.home.ItemFragment;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.home.ShoppingListActivity;
import com.android.umktshop.activity.home.ShoppingTypeActivity;
import com.android.umktshop.activity.home.TypeSelectActivity;
import com.android.umktshop.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** J6 category tree, J7 product lists by class and by collection, with their sort and paging. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() {
		// Resets the server and runs each test signed out, so results do not depend on an earlier
		// test.
		AppDriver.server();
		MyApplication.userBean = null;
	}

	private static AdapterView<?> grid(View root) {
		// The tree fragment and TypeSelectActivity both use this id; taps and texts go to the
		// inner grid.
		return ((PullToRefreshGridView) root.findViewById(R.id.child_listview)).getRefreshableView();
	}

	@Test
	public void categoryTabAndTheAllClassesShortcutShowTheTreeAndOpenAClassList() {
		MainActivity main = HomeTest.toMain();
		main.findViewById(R.id.tab_category).performClick();
		View tree = fragment(main, SeachGoodsFragment.class, f -> true).getView();
		// The first class's leaves load without a tap, so the test waits for 外套 to appear.
		AppDriver.waitUntil("the first class's leaves", () -> HomeTest.text(grid(tree), "外套") != null);
		// Tapping a class in the left list reloads the grid with that class's leaves.
		tapItem((AdapterView<?>) tree.findViewById(R.id.title_listview), "家居");
		AppDriver.waitUntil("家居's leaves", () -> HomeTest.text(grid(tree), "床品") != null);
		// 家居 has exactly these two leaves, in this order.
		assertEquals(Arrays.asList("杯具", "床品"), AppDriver.texts(grid(tree)));
		tapItem(grid(tree), "床品");
		// The class list screen is only read from its intent here, not started.
		Intent list = nextStarted(main);
		// The action is the literal "TAIL_ID", the leaf's id 302 rides in the extra of the same
		// name, and the leaf's name is the title.
		assertEquals(Arrays.asList(ShoppingTypeActivity.class.getName(), "TAIL_ID", 302, "床品"), Arrays.asList(
				list.getComponent().getClassName(), list.getAction(), list.getIntExtra("TAIL_ID", 0), list.getStringExtra("TITLE")));

		main.findViewById(R.id.tab_home).performClick();
		// The home tab's more link opens the all-classes screen.
		fragment(main, ItemFragment.class, f -> true).getView().findViewById(R.id.more).performClick();
		TypeSelectActivity select = (TypeSelectActivity) AppDriver.follow(main);
		AppDriver.waitUntil("the tree", () -> HomeTest.text(grid(select.getWindow().getDecorView()), "外套") != null);
		assertTrue(AppDriver.texts(select).containsAll(Arrays.asList("服装", "数码", "家居", "T恤", "外套")));
		tapItem(grid(select.getWindow().getDecorView()), "外套");
		// 外套 opens its list with id 102.
		assertEquals(102, nextStarted(select).getIntExtra("TAIL_ID", 0));
	}

	@Test
	public void classListSortsAndPagesAsAskedAndOpensAProduct() {
		MainActivity main = HomeTest.toMain();
		main.findViewById(R.id.tab_category).performClick();
		View tree = fragment(main, SeachGoodsFragment.class, f -> true).getView();
		tapItem(grid(tree), "T恤");
		ShoppingTypeActivity tees = (ShoppingTypeActivity) AppDriver.follow(main);
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) tees.findViewById(R.id.searchresult_gridview);
		// A page holds 10 products and the list starts sorted newest first.
		AppDriver.waitUntil("the first page", () -> titles(list).size() == 10);
		assertEquals("莫代尔T恤", titles(list).get(0)); // newest first
		assertTrue(AppDriver.texts(tees).containsAll(Arrays.asList("T恤", "全部服装", "外套")));
		// Tapping the sort already chosen keeps the list, so the pull-up appends page two: 10 + 1
		// = 11.
		tap(tees.getWindow().getDecorView(), "最新"); // the chosen sort again: the list stays and pages on
		pullUp(list);
		AppDriver.waitUntil("the newest two pages", () -> titles(list).size() == 11);
		tap(tees.getWindow().getDecorView(), "销量");
		// Switching sort reloads from page one, so the list drops back to 10.
		AppDriver.waitUntil("best-selling first", () -> titles(list).size() == 10 && titles(list).get(0).equals("速干运动T恤"));
		tap(tees.getWindow().getDecorView(), "销量");
		pullUp(list);
		AppDriver.waitUntil("the best-selling two pages", () -> titles(list).size() == 11);
		tap(tees.getWindow().getDecorView(), "价格");
		// The first tap on 价格 sorts cheapest first; the next tap flips it to dearest first.
		AppDriver.waitUntil("cheapest first", () -> titles(list).size() == 10 && titles(list).get(0).equals("儿童卡通T恤"));
		tap(tees.getWindow().getDecorView(), "价格");
		// Only the order changes here, so the size is not checked.
		AppDriver.waitUntil("dearest first", () -> titles(list).get(0).equals("情侣款T恤"));
		pullUp(list);
		AppDriver.waitUntil("the second page", () -> titles(list).size() == 11);
		// Sorted dearest first, the cheapest product ends the list at index 10.
		assertEquals("儿童卡通T恤", titles(list).get(10));
		TextView allLoaded = (TextView) tees.findViewById(R.id.tv_all_load);
		// The end marker stays hidden while more pages may come.
		assertFalse(allLoaded.isShown());
		pullUp(list);
		// The third pull-up brings nothing new, so the marker shows and the count stays at 11.
		AppDriver.waitUntil("the end of the list", allLoaded::isShown);
		assertEquals(11, titles(list).size());
		tap(list, "情侣款T恤");
		Intent product = nextStarted(tees);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		// The product id travels as the string "1012".
		assertEquals("1012", product.getStringExtra("product_id"));
	}

	@Test
	public void collectionFromTheHomeBannerPagesByPageNumber() {
		MainActivity main = HomeTest.toMain();
		ViewPager banner = (ViewPager) fragment(main, ItemFragment.class, f -> true).getView().findViewById(R.id.imageviewpager);
		// The banner's adapter arrives asynchronously, with three pages.
		AppDriver.waitUntil("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		banner.setCurrentItem(0);
		// Clicking the first page's view opens that collection.
		banner.getChildAt(0).performClick();
		ShoppingListActivity spring = (ShoppingListActivity) AppDriver.follow(main);
		assertTrue(AppDriver.texts(spring).contains("春季新品"));
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) spring.findViewById(R.id.searchresult_gridview);
		AppDriver.waitUntil("the first page", () -> titles(list).size() == 10);
		pullUp(list);
		// The collection has 13 products: a page of 10, then 3.
		AppDriver.waitUntil("the second page", () -> titles(list).size() == 13);
		List<String> all = titles(list);
		// subList(8, 13) spans the page break: the last two of page one and all three of page two.
		assertEquals(Arrays.asList("印花T恤", "蓝牙入耳式耳机", "陶瓷马克杯", "纯棉圆领T恤", "防风连帽外套"), all.subList(8, 13));
		tap(spring.getWindow().getDecorView(), "价格");
		// Changing sort reloads page one, so the list is back to 10 items.
		AppDriver.waitUntil("cheapest first", () -> titles(list).size() == 10 && titles(list).get(0).equals("陶瓷马克杯"));
	}
}
