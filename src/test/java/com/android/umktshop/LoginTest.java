package com.android.umktshop;

import static com.android.umktshop.AccountSteps.click;
import static com.android.umktshop.AccountSteps.closesInto;
import static com.android.umktshop.AccountSteps.open;
import static com.android.umktshop.AccountSteps.toastIs;
import static com.android.umktshop.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;
import example.shop.server.ShopServer;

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
		AppDriver.waitUntil("device record", () -> server.users().get("10001").device != null);
		assertEquals(pushId, server.users().get("10001").device.get("PusherToken"));
		assertEquals("20", server.users().get("10001").device.get("OSType"));
	}
}
