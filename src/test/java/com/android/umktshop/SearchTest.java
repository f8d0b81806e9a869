/*
 * Drives the search screen under Robolectric against the stub shop server that AppDriver.server
 * starts before each test. It covers the hot words on the search page, the search history stored
 * in the app database, and result lists that can be re-sorted by price and paged by pulling up.
 * The helpers read the stored history back, find the result grid in whichever result fragment is
 * visible, and submit a keyword the way the keyboard's search key does. Server answers arrive
 * asynchronously, so every check on the screen goes through AppDriver.waitUntil.
 */
package com.android.umktshop;

import static com.android.umktshop.HomeTest.fragment;
import static com.android.umktshop.HomeTest.nextStarted;
import static com.android.umktshop.HomeTest.pullUp;
import static com.android.umktshop.HomeTest.tap;
import static com.android.umktshop.HomeTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.fragment.HomeFragment;
import com.android.umktshop.activity.search.SearchActivity;
import com.android.umktshop.activity.search.SearchResultFragment;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.ProductBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J8 search: hot words, the local history, results with sort and paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		AppDriver.server();
		// userBean is a static field and outlives a single test, so it is cleared here to make
		// each test start signed out.
		MyApplication.userBean = null;
	}

	/**
	 * Reads the persisted history titles, in the order the database returns them, so assertions
	 * see what was stored and not only what the screen shows.
	 */
	private static List<String> history() {
		List<String> out = new ArrayList<>();
		for (ProductBean b : MyApplication.dbHelper.querySearchHistory(null)) out.add(b.Title);
		return out;
	}

	/**
	 * The fragment is looked up again on every call and only a visible one counts, so after a new
	 * search this returns the grid that is currently on screen.
	 */
	private static PullToRefreshBase<?> results(SearchActivity search) {
		return (PullToRefreshBase<?>) fragment(search, SearchResultFragment.class, f -> f.isVisible()).getView()
				.findViewById(R.id.searchresult_gridview);
	}

	/**
	 * Fires IME_ACTION_SEARCH on the box, so the keyword goes through the editor-action path that
	 * the soft keyboard's search key uses.
	 */
	private static void search(SearchActivity search, String keyword) {
		EditText box = (EditText) search.findViewById(R.id.search_edittext);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void hotWordFromTheHomeSearchBarFindsItIsKeptAndCleared() {
		MainActivity main = HomeTest.toMain();
		// Enters through the home fragment's search bar, so the hand-off from MainActivity to
		// SearchActivity is covered as well.
		fragment(main, HomeFragment.class, f -> true).getView().findViewById(R.id.search_layout).performClick();
		SearchActivity search = (SearchActivity) AppDriver.follow(main);
		View screen = search.getWindow().getDecorView();
		AppDriver.waitUntil("the hot words", () -> AppDriver.texts(screen).containsAll(Arrays.asList("T恤", "耳机", "保温杯", "外套")));
		// Nothing has been searched yet, so the history block must be hidden.
		assertFalse(search.findViewById(R.id.history_layout).isShown());
		tap(screen, "保温杯");
		AppDriver.waitUntil("the result", () -> titles(results(search)).equals(Arrays.asList("保温杯 500毫升")));
		tap(results(search), "保温杯 500毫升");
		// The detail screen is opened with the product id of the single result.
		assertEquals("3002", nextStarted(search).getStringExtra("product_id"));

		tap(screen, "返回");
		// After returning, the hot word tapped earlier is the only history entry.
		AppDriver.waitUntil("the history", () -> search.findViewById(R.id.history_layout).isShown());
		assertEquals(Arrays.asList("保温杯"), AppDriver.texts(search.findViewById(R.id.searchhistory_gridview)));
		tap(screen, "清除搜索记录");
		AppDriver.waitUntil("the history cleared", () -> !search.findViewById(R.id.history_layout).isShown());
		// Clearing must empty the database as well as hide the layout.
		assertTrue(history().isEmpty());
	}

	@Test
	public void resultsSortAndPageAndOnlyKeywordsWithResultsAreKept() {
		SearchActivity search = AppDriver.launch(SearchActivity.class, new Intent());
		search(search, "t恤");
		PullToRefreshBase<?> list = results(search);
		// The first page stops at ten rows, although eleven products match.
		AppDriver.waitUntil("the first page", () -> titles(list).size() == 10);
		assertEquals("莫代尔T恤", titles(list).get(0));
		tap(search.getWindow().getDecorView(), "价格");
		AppDriver.waitUntil("cheapest first", () -> titles(list).get(0).equals("儿童卡通T恤"));
		// Pulling up loads the next page, which adds the eleventh row at index 10.
		pullUp(list);
		AppDriver.waitUntil("the second page", () -> titles(list).size() == 11);
		assertEquals("情侣款T恤", titles(list).get(10));
		// A pull after the last page adds nothing, so the count stays at eleven.
		pullUp(list);
		assertEquals(11, titles(list).size());

		search(search, "没有这种商品");
		AppDriver.waitUntil("no results", () -> titles(list).isEmpty());
		search(search, "t恤");
		AppDriver.waitUntil("the results again", () -> titles(list).size() == 10);
		assertEquals("莫代尔T恤", titles(list).get(0)); // a new search sorts newest first again
		// The keyword with no results was not stored; only the one that found products is kept,
		// and only once.
		assertEquals(Arrays.asList("t恤"), history());
	}

	@Test
	public void aSecondPriceTapBeforeTheAnswerLeavesNoLoadingDialogUp() {
		SearchActivity search = AppDriver.launch(SearchActivity.class, new Intent());
		search(search, "t恤");
		AppDriver.waitUntil("the first page", () -> titles(results(search)).size() == 10);
		// The two taps are made without waiting, so neither answer has arrived before the second
		// request starts.
		View price = search.findViewById(R.id.price_layout);
		price.performClick();
		price.performClick(); // each tap shows the loading dialog and asks again
		// Only the latest dialog is held here; the final assertion checks every dialog shown, so a
		// dialog left open by the first tap also fails the test.
		Dialog second = ShadowDialog.getLatestDialog();
		AppDriver.waitUntil("an answer", () -> !second.isShowing());
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
	}
}
