package com.android.umktshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.shadows.ShadowDialog;

import example.shop.server.ShopServer;
import example.shop.server.ShopState;

/** Helpers of the Me-list tests (addresses, vouchers, points, favourites, history, messages, scan). */
final class MeDriver {
	static final String CUS_NO = "10001";

	private MeDriver() {
	}

	/** The catalogue's user, signed in as LoginActivity leaves it. */
	static ShopState.User signIn(ShopServer server) {
		ShopState.User u = server.users().get(CUS_NO);
		UserBean bean = new UserBean();
		bean.CusNo = u.cusNo;
		bean.NickName = u.nickName;
		bean.Phone = u.phone;
		bean.HeadUrl = u.headUrl;
		bean.Points = u.points;
		MyApplication.userBean = bean;
		return u;
	}

	/** Leaves the app's static state as a fresh start has it, for the tests that follow. */
	static void signOut() {
		MyApplication.userBean = null;
		MainActivity.isHasUnredMsg = false;
	}

	static MainActivity main() {
		MainActivity.isHasUnredMsg = false;
		return AppDriver.launch(MainActivity.class, new Intent());
	}

	/** Opens the Me tab and taps one of its entries; returns the screen it starts. */
	static Activity fromMe(MainActivity main, int entry) {
		main.findViewById(R.id.tab_me).performClick();
		idle();
		main.findViewById(entry).performClick();
		return AppDriver.follow(main);
	}

	/** Runs the main looper, a frame's time on, so that layout requests are done. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
	}

	/** Waits for the child screen to finish and hands its result to the parent, as the system does. */
	static void finishInto(Activity parent, Activity child) {
		AppDriver.waitUntil(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** The view of the list's row at this adapter position (headers not counted), scrolled to. */
	static View row(ListView list, int position) {
		idle();
		int p = list.getHeaderViewsCount() + position;
		if (p < list.getFirstVisiblePosition() || p > list.getLastVisiblePosition()) {
			list.setSelection(p);
			idle();
		}
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	/** The number of adapter rows, headers and footers not counted. */
	static int count(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void clickRow(ListView list, int position) {
		int p = list.getHeaderViewsCount() + position;
		list.performItemClick(row(list, position), p, list.getItemIdAtPosition(p));
		idle();
	}

	/**
	 * Scrolls to the end (up) or the start (down) of the pull-to-refresh view, then drags a finger
	 * over it: up to load more, down to reload.
	 */
	static void pull(PullToRefreshBase<?> view, boolean up) {
		View inner = view.getRefreshableView();
		if (inner instanceof ListView) {
			((ListView) inner).setSelection(up ? ((ListView) inner).getCount() - ((ListView) inner).getFooterViewsCount() - 1 : 0);
		} else if (inner instanceof ScrollView) {
			inner.scrollTo(0, up ? ((ScrollView) inner).getChildAt(0).getHeight() : 0);
		}
		idle();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = up ? -40 : 40;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 15; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 15 * step, 0));
		idle();
	}

	/** Swipes the row of a SwipeMenuListView to the left and taps the first button of its menu. */
	static void swipeMenu(ListView list, int position) {
		ViewGroup row = (ViewGroup) row(list, position);
		float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 300, y, 0));
		idle();
		if (row.getScrollX() == 0) {
			throw new AssertionError("the menu did not open");
		}
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // the menu, beside the row's own view
		idle();
	}

	/** The latest alert dialog shown (loading dialogs left out). */
	static AlertDialog alert() {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.getClass() == AlertDialog.class) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	static Intent nextStarted(Activity from) {
		final Intent[] next = new Intent[1];
		AppDriver.waitUntil("a started screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}
}
