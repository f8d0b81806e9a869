/*
 * Tests the settings screen, the feedback screen, and how a sign-in is written to preferences and
 * removed again on logout. Steps use the AccountSteps helpers to click views, type text, confirm
 * dialogs and follow the activities one screen starts. Each test begins signed out, with the stub
 * server running.
 */
package com.android.umktshop;

import static com.android.umktshop.AccountSteps.click;
import static com.android.umktshop.AccountSteps.closesInto;
import static com.android.umktshop.AccountSteps.confirm;
import static com.android.umktshop.AccountSteps.open;
import static com.android.umktshop.AccountSteps.toastIs;
import static com.android.umktshop.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.activity.me.FeedBackActivity;
import com.android.umktshop.activity.me.ServiceCenoteActivity;
import com.android.umktshop.activity.me.SettingActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jpush.android.api.JPushInterface;

/** J36 settings, J37 feedback, and the sign-in kept in preferences until log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		AppDriver.server();
		AccountSteps.loggedOut();
	}

	@Test
	public void settingsStopAndResumePushMeasureAndClearTheCacheAndOpenTheServiceNotes() throws IOException {
		// Writes a 2048-byte file under the app cache so that the size readout has a known value.
		// 2048 bytes shows as 2.00KB, and after clearing it shows 0B.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/1.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		SettingActivity settings = AppDriver.launch(SettingActivity.class, new Intent());
		// While signed out, the logout button is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.logout_btn).getVisibility());
		click(settings, R.id.msgalarm_btn);
		// The default passed to SPUtils.get is the opposite of the expected value, so the check
		// fails if nothing was stored. The first tap stores true and stops push; the second tap
		// stores false and resumes it.
		assertEquals(true, SPUtils.get(settings, SettingActivity.SP_MESSAGE, false));
		assertTrue(JPushInterface.isPushStopped(settings));
		click(settings, R.id.msgalarm_btn);
		assertEquals(false, SPUtils.get(settings, SettingActivity.SP_MESSAGE, true));
		assertFalse(JPushInterface.isPushStopped(settings));

		TextView size = settings.findViewById(R.id.cachesize_tv);
		assertEquals("2.00KB", size.getText().toString());
		click(settings, R.id.clearcache_layout);
		// Clearing happens only after the confirmation dialog is accepted, and it deletes the file
		// itself as well as resetting the label.
		confirm();
		assertEquals("0B", size.getText().toString());
		assertFalse(cached.exists());

		click(settings, R.id.servicenote_tv);
		assertTrue(AppDriver.texts(open(settings, ServiceCenoteActivity.class)).contains("服务说明"));
	}

	@Test
	public void feedbackCanBeSentOnlyWithTextAndThanksTheUser() {
		SettingActivity settings = AppDriver.launch(SettingActivity.class, new Intent());
		click(settings, R.id.feed_tv);
		FeedBackActivity feedback = open(settings, FeedBackActivity.class);
		View submit = feedback.findViewById(R.id.tv_submit);
		// Text made only of spaces counts as empty, so submit stays disabled.
		type(feedback, R.id.et_allProgram, "   ");
		AppDriver.waitUntil("submit disabled", () -> !submit.isEnabled());
		type(feedback, R.id.et_allProgram, "希望多些优惠");
		AppDriver.waitUntil("submit enabled", submit::isEnabled);
		click(feedback, R.id.tv_submit);
		toastIs("提交成功");
		// A successful submit closes the feedback screen.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void theSignInIsKeptInPreferencesUntilLogOutInSettingsClearsItAndMeShowsLoggedOut() {
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		click(main, R.id.tab_me);
		click(main, R.id.ll_click_login);
		// open and closesInto share this one-element array. It is reused below for the settings
		// screen.
		Intent[] started = new Intent[1];
		LoginActivity login = open(main, LoginActivity.class, started);
		// The third-party sign-in stores an openid before the password sign-in that follows.
		click(login, R.id.tv_third_qq);
		closesInto(login, main, started[0]);
		assertEquals("qq-user-1", Utils.obtainData(main, "openid", null));
		AccountSteps.signIn();
		assertEquals("13800000000", Utils.obtainData(main, "username", null));
		assertEquals("123456", Utils.obtainData(main, "password", null));

		click(main, R.id.setting_tv);
		SettingActivity settings = open(main, SettingActivity.class, started);
		click(settings, R.id.logout_btn);
		confirm();
		closesInto(settings, main, started[0]);
		assertNull(MyApplication.userBean);
		// After logout the password sign-in keys are gone, so null comes back as the default.
		assertNull(Utils.obtainData(main, "username", null));
		assertNull(Utils.obtainData(main, "password", null));
		// The third-party keys must read as empty strings. The key is passed as the assertion
		// message, so a failure names it.
		for (String key : new String[] { "openid", "nickname", "headurl", "accounttype", "bing_phone" }) {
			assertEquals(key, "", Utils.obtainData(main, key, ""));
		}
		assertEquals("点击登录", ((TextView) main.findViewById(R.id.tv_click_login)).getText().toString());
	}
}
