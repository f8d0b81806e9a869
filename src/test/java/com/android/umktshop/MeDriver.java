package com.android.umktshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.login.model.UserBean;
import com.android.umktshop.application.MyApplication;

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

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the child screen to finish and hands its result to the parent, as the system does. */
	static void finishInto(Activity parent, Activity child) {
		AppDriver.waitUntil(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** The view of the list's row at this adapter position (headers not counted). */
	static View row(ListView list, int position) {
		idle();
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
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
