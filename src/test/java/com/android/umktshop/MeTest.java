/*
 * Drives the Me tab and the profile screen under Robolectric against a local shop server, with
 * each test starting from a fresh server and a logged-out app. The helpers open the Me tab, the
 * profile and the avatar popup, and return the intents the screens start. The avatar tests build a
 * small JPEG in memory and hand it back through receiveResult, as the camera or the gallery would.
 * uploadedAvatar then checks that the server's stored head URL serves the same bytes as the newest
 * file the app wrote.
 */
package com.android.umktshop;

import static com.android.umktshop.AccountSteps.click;
import static com.android.umktshop.AccountSteps.closesInto;
import static com.android.umktshop.AccountSteps.confirm;
import static com.android.umktshop.AccountSteps.open;
import static com.android.umktshop.AccountSteps.started;
import static com.android.umktshop.AccountSteps.toastIs;
import static com.android.umktshop.AccountSteps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.login.LoginActivity;
import com.android.umktshop.activity.me.AboutusActivity;
import com.android.umktshop.activity.me.ModifyNickNameActivity;
import com.android.umktshop.activity.me.SettingActivity;
import com.android.umktshop.activity.me.UserInfoActivity;
import com.android.umktshop.application.MyApplication;
import com.android.umktshop.model.ConstData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import example.shop.server.ShopServer;

/** J28 the Me tab, J29 the profile: avatar, nickname, log out. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
	/**
	 * The running shop server; a test that stops it replaces it with a new one from
	 * AppDriver.server().
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		// The server is fetched first and the account is cleared after it, so each test starts
		// signed out whatever an earlier test left behind.
		server = AppDriver.server();
		AccountSteps.loggedOut();
	}

	/**
	 * Fails with a NullPointerException if the id is not in the screen, or a ClassCastException if
	 * the view is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static MainActivity meTab() {
		MainActivity main = AppDriver.launch(MainActivity.class, new Intent());
		click(main, R.id.tab_me);
		return main;
	}

	@Test
	public void loggedOutMeAsksToLogInGatesItsEntriesAndOpensAboutUsSettingsAndTheHotline() {
		MainActivity main = meTab();
		assertEquals("点击登录", text(main, R.id.tv_click_login));
		assertEquals(View.GONE, main.findViewById(R.id.bindphone_tv).getVisibility());
		click(main, R.id.myfav_tv);
		started(main, LoginActivity.class);
		click(main, R.id.aboutus_tv);
		AboutusActivity about = open(main, AboutusActivity.class);
		assertTrue(AppDriver.texts(about).contains("关于我们"));
		click(main, R.id.setting_tv);
		started(main, SettingActivity.class);
		click(main, R.id.tel_tv);
		// The hotline tap asks first; the dial intent is only started once the dialog is
		// confirmed.
		confirm();
		Intent dial = AccountSteps.next(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:400-555-0100"), dial.getData());
	}

	/** Opens the profile from the Me header of a signed-in user; the intent it was started with goes to started[0]. */
	private static UserInfoActivity profile(MainActivity main, Intent[] started) {
		// For a signed-in user the header opens UserInfoActivity instead of the login screen.
		click(main, R.id.ll_click_login);
		return open(main, UserInfoActivity.class, started);
	}

	/** Taps the avatar row, then the popup's button, and returns what the screen asked the system for. */
	private static Intent choosePicture(UserInfoActivity info, int button) {
		// The avatar row opens a popup window, so its buttons are found through the application's
		// latest popup and not through the activity.
		click(info, R.id.userimage_layout);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
		// The intent returned is the one the screen started for the camera or the gallery.
		return AccountSteps.next(info);
	}

	/**
	 * The media store, as far as a camera intent needs it: for an app targeting SDK < 30 the platform
	 * has a file:// EXTRA_OUTPUT scanned first. The scan hands the file back, and the camera writes it.
	 */
	public static class MediaScan extends ContentProvider {
		/**
		 * Ignores the method name and extras and always answers with a file URI for the given path
		 * under EXTRA_STREAM, so the camera path gets back the file it asked to have scanned.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded, so the content resolver will route
			// calls to it.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every other operation answers null or 0 and changes nothing.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Builds a 40 by 30 bitmap of one colour and compresses it at quality 90. The camera test uses
	 * blue and the gallery tests use red.
	 */
	private static byte[] jpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Waits for the avatar upload and UserInfoSet, then checks the URL the server keeps serves the picture the app wrote. */
	private void uploadedAvatar() throws IOException {
		// The success toast shows only after both the upload and the profile update have returned.
		toastIs("修改成功");
		String url = server.users().get("10001").headUrl;
		// The stored head URL must point at the server's upload path, and the signed-in bean must
		// hold the same URL.
		assertTrue(url, url.startsWith("http://webapi.shop.example/upload/"));
		assertEquals(url, MyApplication.userBean.HeadUrl);
		try (InputStream in = new URL(url).openStream()) {
			// The newest file in DEFAULT_TEMP, by modification time, is taken as the picture the
			// app uploaded. An empty directory makes the last index throw, and a missing one makes
			// listFiles return null.
			File[] written = new File(ConstData.DEFAULT_TEMP).listFiles();
			Arrays.sort(written, Comparator.comparingLong(File::lastModified));
			assertArrayEquals(Files.readAllBytes(written[written.length - 1].toPath()), in.readAllBytes());
		}
	}

	@Test
	public void profileTakesAPhotoForTheAvatarRenamesAndLogsOut() throws IOException {
		AccountSteps.signIn();
		MainActivity main = meTab();
		Intent[] started = new Intent[1];
		UserInfoActivity info = profile(main, started);
		assertEquals("小优", text(info, R.id.usernickname_tv));

		// The provider is registered under the media store's authority before the camera button is
		// tapped, so the scan that precedes the camera intent finds it.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		Intent camera = choosePicture(info, R.id.btn_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The path the app put in EXTRA_OUTPUT is where the app later reads the photo, so the test
		// writes the JPEG there.
		String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			out.write(jpeg(Color.BLUE));
		}
		// The result carries no data intent; the app takes the photo from its own output file.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		uploadedAvatar();
		assertTrue(server.requests().contains("/Account/UserInfoSet"));

		click(info, R.id.nickname_layout);
		// rename[0] receives the intent the nickname screen was started with, so closesInto can
		// hand the result back under it.
		Intent[] rename = new Intent[1];
		ModifyNickNameActivity nick = open(info, ModifyNickNameActivity.class, rename);
		assertEquals("小优", text(nick, R.id.et_name));
		// Save stays disabled while the name equals the current one, and becomes enabled only
		// after the text changes.
		assertFalse(nick.findViewById(R.id.tv_save).isEnabled());
		type(nick, R.id.et_name, "大优");
		AppDriver.waitUntil("save enabled", () -> nick.findViewById(R.id.tv_save).isEnabled());
		click(nick, R.id.tv_save);
		closesInto(nick, info, rename[0]);
		assertEquals("大优", text(info, R.id.usernickname_tv));
		assertEquals("大优", server.users().get("10001").nickName);

		click(info, R.id.logout_btn);
		confirm();
		// Logging out finishes the profile and returns to the Me tab through the intent captured
		// in started[0].
		closesInto(info, main, started[0]);
		assertNull(MyApplication.userBean);
		// Logging out also clears the stored username and password, not only the in-memory user.
		assertNull(Utils.obtainData(main, "username", null));
		assertNull(Utils.obtainData(main, "password", null));
		assertEquals("点击登录", text(main, R.id.tv_click_login));
	}

	@Test
	public void aPictureFromTheGalleryBecomesTheAvatar() throws IOException {
		AccountSteps.signIn();
		UserInfoActivity info = profile(meTab(), new Intent[1]);
		// The gallery button asks for content with ACTION_GET_CONTENT.
		Intent pick = choosePicture(info, R.id.btn_pick_photo);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		byte[] bytes = jpeg(Color.RED);
		// The content resolver serves the JPEG bytes for this URI, as a gallery would.
		shadowOf(info.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(bytes));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		uploadedAvatar();
	}

	@Test
	public void aFailedOrRefusedAvatarUploadClosesTheSpinnerAndKeepsTheHead() {
		AccountSteps.signIn();
		// The head URL is saved before the failed attempts, to show later that neither attempt
		// changed it.
		String head = MyApplication.userBean.HeadUrl;
		UserInfoActivity info = profile(meTab(), new Intent[1]);
		Uri picture = Uri.parse("content://media/external/images/media/7");
		byte[] bytes = jpeg(Color.RED);
		shadowOf(info.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(bytes));
		// With the server stopped, the upload cannot connect.
		server.stop(); // no network: the upload fails
		shadowOf(info).receiveResult(choosePicture(info, R.id.btn_pick_photo), Activity.RESULT_OK, new Intent().setData(picture));
		// The failed upload must still dismiss the loading dialog.
		AppDriver.waitUntil("the spinner to close", () -> !ShadowDialog.getLatestDialog().isShowing());
		// A new server replaces the stopped one, and its request log starts empty.
		server = AppDriver.server();
		// a picture the gallery cannot hand over: the upload carries an empty file, which the server refuses
		shadowOf(info).receiveResult(choosePicture(info, R.id.btn_pick_photo), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		// The refused upload shows this toast instead of the success one.
		toastIs("请选择图片");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(head, MyApplication.userBean.HeadUrl);
		// Neither attempt reached the profile update on the new server.
		assertFalse(server.requests().contains("/Account/UserInfoSet"));
	}
}
