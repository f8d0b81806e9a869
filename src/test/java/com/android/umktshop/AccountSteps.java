package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.fragment.MeFragment;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.application.MyApplication;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the account tests share: typing, clicking, following a screen and handing its result back. */
final class AccountSteps {

	private AccountSteps() {
	}

	/** Logged out, with no saved sign-in, as after a fresh install. */
	static void loggedOut() {
		MyApplication.userBean = null;
		MeFragment.mhandle = null;
		MainActivity.isLauncher = false;
	}

	/** Signs in through the login screen as the seeded user. */
	static void signIn() {
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		type(login, R.id.et_phone, "13800000000");
		type(login, R.id.et_password, "123456");
		click(login, R.id.tv_login);
		AppDriver.waitUntil("login", login::isFinishing);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent the activity started next, waiting for it. */
	static Intent next(Activity from) {
		Intent[] next = new Intent[1];
		AppDriver.waitUntil("a started intent", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The intent the activity started next (waiting for it), of the expected screen. */
	static Intent started(Activity from, Class<?> screen) {
		Intent next = next(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Starts the screen the activity started next, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, Class<T> screen, Intent[] startedOut) {
		Intent intent = started(from, screen);
		if (startedOut != null) {
			startedOut[0] = intent;
		}
		return AppDriver.launch(screen, intent);
	}

	static <T extends Activity> T open(Activity from, Class<T> screen) {
		return open(from, screen, null);
	}

	/** Waits for the screen to close and gives its result to the caller that started it with the intent. */
	static void closesInto(Activity screen, Activity caller, Intent started) {
		AppDriver.waitUntil(screen.getClass().getSimpleName() + " to close", screen::isFinishing);
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the positive button of the dialog on screen. */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void toastIs(String text) {
		AppDriver.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
