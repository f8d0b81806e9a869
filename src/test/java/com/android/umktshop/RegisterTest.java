/*
 * Walks the register, reset-password and bind-phone screens through the AccountSteps helpers and
 * checks the ShopServer's accounts and issued SMS codes. The code helper types a phone, asks for a
 * code, checks the sent toast and the disabled button, and reads the issued code back from the
 * server for the test to type. Where a screen was opened from another, closesInto checks it
 * returns its result there. The last two tests check that bad input and phones in the wrong state
 * are refused and that no account, code or login request results. setUp signs out, so each test
 * starts as a guest.
 */
package com.android.umktshop;

import static com.android.umktshop.AccountSteps.click;
import static com.android.umktshop.AccountSteps.closesInto;
import static com.android.umktshop.AccountSteps.open;
import static com.android.umktshop.AccountSteps.toastIs;
import static com.android.umktshop.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.login.FindPassActivity;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.activity.login.RegistActivity;
import com.android.umktshop.activity.me.BindingPhoneActivity;
import com.android.umktshop.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.shop.server.ShopServer;
import example.shop.server.ShopState;

/** J25 register, J26 reset a password, J27 bind a phone: each with a code the server issued; and their checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * The toast the screen shows once the server has issued a code.
	 */
	private static final String SENT = "验证码已发送，请注意查收";
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.server();
		AccountSteps.loggedOut();
	}

	/** Asks the screen for a code for the phone and returns the one the server issued. */
	private String code(Activity screen, String phone) {
		type(screen, R.id.et_phone, phone);
		click(screen, R.id.button_get_code);
		toastIs(SENT);
		// The send button stays disabled once a code has gone out.
		assertFalse(screen.findViewById(R.id.button_get_code).isEnabled());
		// The code is read from the server, as a user would read the SMS.
		return server.smsCode(phone);
	}

	@Test
	public void registerWithTheSmsCodeCreatesTheAccountAndSignsIn() {
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		click(login, R.id.tv_fast_regiester);
		// Keeps the intent that started the register screen, which closesInto needs later; open
		// fills its one slot.
		Intent[] started = new Intent[1];
		RegistActivity regist = open(login, RegistActivity.class, started);
		type(regist, R.id.et_code, code(regist, "13900000002"));
		type(regist, R.id.et_password, "abc123");
		click(regist, R.id.tv_submit);
		closesInto(regist, login, started[0]);
		// The register screen hands the new phone back to login as username.
		assertEquals("13900000002", shadowOf(regist).getResultIntent().getStringExtra("username"));
		assertTrue(login.isFinishing());
		// Login finishes with RESULT_OK, since registering also signs the user in.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		ShopState.User user = server.userByPhone("13900000002");
		assertEquals("abc123", user.password);
		// The signed-in customer is the account just created.
		assertEquals(user.cusNo, MyApplication.userBean.CusNo);
	}

	@Test
	public void resetPasswordWithTheSmsCodeThenLoginTakesTheNewOne() {
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		click(login, R.id.tv_forget_password);
		FindPassActivity find = open(login, FindPassActivity.class);
		type(find, R.id.et_code, code(find, "13800000000"));
		type(find, R.id.et_password, "654321");
		click(find, R.id.tv_submit);
		toastIs("密码修改成功");
		assertTrue(find.isFinishing());
		// Login with the new password succeeds and signs in the account that owns this phone.
		type(login, R.id.et_phone, "13800000000");
		type(login, R.id.et_password, "654321");
		click(login, R.id.tv_login);
		AppDriver.waitUntil("login", login::isFinishing);
		assertEquals("10001", MyApplication.userBean.CusNo);
	}

	@Test
	public void meBindPhoneForAWeiboUserBindsTheNumberAndMeShowsItBound() {
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		click(main, R.id.tab_me);
		click(main, R.id.ll_click_login);
		Intent[] started = new Intent[1];
		LoginActivity login = open(main, LoginActivity.class, started);
		click(login, R.id.tv_third_weibo);
		AccountSteps.started(login, BindingPhoneActivity.class); // not now
		closesInto(login, main, started[0]);
		TextView bindRow = main.findViewById(R.id.bindphone_tv);
		// After a third-party sign-in with no phone, the profile shows that user's name and an
		// open bind row.
		assertEquals("SinaWeibo user", ((TextView) main.findViewById(R.id.tv_click_login)).getText().toString());
		assertEquals("绑定手机", bindRow.getText().toString());
		click(main, R.id.bindphone_tv);
		BindingPhoneActivity bind = open(main, BindingPhoneActivity.class);
		type(bind, R.id.et_code, code(bind, "13900000003"));
		click(bind, R.id.tv_submit);
		toastIs("手机绑定成功");
		assertTrue(bind.isFinishing());
		assertEquals("13900000003", server.users().get(MyApplication.userBean.CusNo).phone);
		// The bound state is also stored on the device under bing_phone as 1.
		assertEquals("1", Utils.obtainData(main, "bing_phone", null));
		assertEquals("已绑定", bindRow.getText().toString());
		// Once bound, the row is disabled so it cannot be bound again.
		assertFalse(bindRow.isEnabled());
	}

	@Test
	public void badPhonesAndWrongCodesAreRefusedAndNothingIsCreated() {
		RegistActivity regist = AppDriver.launch(RegistActivity.class, new Intent());
		// This number is refused on the screen with the enter-a-phone toast before any code is
		// requested.
		type(regist, R.id.et_phone, "12345678901");
		click(regist, R.id.button_get_code);
		toastIs("请输入手机号");
		code(regist, "13900000004");
		// Types a code sure to differ from the issued one: 000000, or 111111 if 000000 happens to
		// be the issued code.
		type(regist, R.id.et_code, "000000".equals(server.smsCode("13900000004")) ? "111111" : "000000");
		type(regist, R.id.et_password, "abc123");
		click(regist, R.id.tv_submit);
		toastIs("验证码错误或已过期");
		assertNull(server.userByPhone("13900000004"));
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		// Ten digits, one short of a phone number, are refused before any request.
		type(login, R.id.et_phone, "1380000000");
		type(login, R.id.et_password, "123456");
		click(login, R.id.tv_login);
		toastIs("请输入手机号");
		type(login, R.id.et_phone, "13800000000");
		// A five-character password is refused too.
		type(login, R.id.et_password, "12345");
		click(login, R.id.tv_login);
		toastIs("请输入密码");
		// Neither refused login reached the server.
		assertFalse(server.requests().contains("/Account/Login"));
	}

	@Test
	public void aPhoneInUseIsRefusedForRegisterAndBindAndAnUnknownOneForReset() {
		RegistActivity regist = AppDriver.launch(RegistActivity.class, new Intent());
		type(regist, R.id.et_phone, "13800000000");
		click(regist, R.id.button_get_code);
		// A phone that already has an account gets no register code.
		toastIs("该手机号已注册");
		FindPassActivity find = AppDriver.launch(FindPassActivity.class, new Intent());
		type(find, R.id.et_phone, "13900000005");
		click(find, R.id.button_get_code);
		// Reset is refused for a phone with no account.
		toastIs("该手机号尚未注册");
		assertNull(server.smsCode("13800000000"));
		// No code was issued for either refused phone.
		assertNull(server.smsCode("13900000005"));
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		// A third-party sign-in without a phone leads to the bind screen.
		click(login, R.id.tv_third_qq);
		BindingPhoneActivity bind = open(login, BindingPhoneActivity.class);
		type(bind, R.id.et_phone, "13800000000");
		click(bind, R.id.button_get_code);
		toastIs("该手机号已注册");
		assertNull(server.smsCode("13800000000"));
		// The refusal leaves the third-party user still without a phone.
		assertFalse(server.users().get(MyApplication.userBean.CusNo).hasPhone());
	}
}
