/*
 * Runs phone-and-password login and QQ login against the shop server through AccountSteps helpers
 * that click, type, check toasts and catch started screens. Every test starts logged out. A wrong
 * password must leave the login screen open with the server's message. The right one must return
 * to main showing the nickname, save the credentials and lead to a device record on the server. QQ
 * login must create a user with no phone and hand off to phone binding.
 */
package com.android.umktshop;

import static com.android.umktshop.AccountSteps.click;
import static com.android.umktshop.AccountSteps.closesInto;
import static com.android.umktshop.AccountSteps.open;
import static com.android.umktshop.AccountSteps.toastIs;
import static com.android.umktshop.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.activity.me.BindingPhoneActivity;
import com.android.umktshop.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;
import example.shop.server.ShopServer;
import example.shop.server.ShopState;

/** J22 phone and password login, J23 third-party login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.server();
		AccountSteps.loggedOut();
	}

	@Test
	public void meHeaderOpensLoginWhichShowsTheServersRefusalThenSignsInAndReportsTheDevice() {
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		click(main, R.id.tab_me);
		click(main, R.id.ll_click_login);
		// A one-slot holder lets open() pass back the Intent that started the login screen;
		// closesInto uses it later.
		Intent[] started = new Intent[1];
		LoginActivity login = open(main, LoginActivity.class, started);
		type(login, R.id.et_phone, "13800000000");
		type(login, R.id.et_password, "654321");
		click(login, R.id.tv_login);
		toastIs("密码错误");
		assertFalse(login.isFinishing());
		type(login, R.id.et_password, "123456");
		click(login, R.id.tv_login);
		closesInto(login, main, started[0]);
		assertEquals("小优", ((TextView) main.findViewById(R.id.tv_click_login)).getText().toString());
		assertEquals("已绑定", ((TextView) main.findViewById(R.id.bindphone_tv)).getText().toString());
		assertEquals("13800000000", Utils.obtainData(main, "username", null));
		assertEquals("123456", Utils.obtainData(main, "password", null));
		String pushId = JPushInterface.getRegistrationID(main);
		// The device report reaches the server some time after login, so the test waits for user
		// 10001's record before reading it.
		AppDriver.waitUntil("device record", () -> server.users().get("10001").device != null);
		assertEquals(pushId, server.users().get("10001").device.get("PusherToken"));
		assertEquals("20", server.users().get("10001").device.get("OSType"));
	}

	@Test
	public void qqSignInJoinsAsANewUserAndSendsThemToBindAPhone() {
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		click(login, R.id.tv_third_qq);
		Intent bind = AccountSteps.started(login, BindingPhoneActivity.class);
		assertEquals(2, bind.getIntExtra("flag", 0));
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The server's user is found by the CusNo the app stored after sign-in, since QQ login
		// creates a new number.
		ShopState.User user = server.users().get(MyApplication.userBean.CusNo);
		assertEquals("qq-user-1", user.joint.get("20"));
		assertFalse(user.hasPhone());
		assertEquals("qq-user-1", Utils.obtainData(login, "openid", null));
		assertEquals("20", Utils.obtainData(login, "accounttype", null));
	}
}
