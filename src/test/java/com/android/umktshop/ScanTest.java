package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.umktshop.activity.MainActivity;
import com.android.umktshop.activity.home.InfoWebActivity;
import com.android.umktshop.activity.home.ProductDetailActivity;
import com.android.umktshop.activity.home.ShoppingListActivity;
import com.android.umktshop.activity.home.ShoppingTypeActivity;
import com.android.umktshop.util.SPUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.CaptureActivity;
import com.zxing.ScanResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import example.shop.server.ShopServer;

/** J41: scanning a QR code from the home shortcut, and where each kind of code leads. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	private MainActivity main;
	/**
	 * The intent the shortcut started for a result; scan builds each scan screen from it, and
	 * scanBack returns results under it.
	 */
	private Intent scanRequest;

	@Before
	public void setUp() {
		AppDriver.server();
		// the categories Welcome keeps: the home page then has its index tab and shortcuts
		SPUtils.put(RuntimeEnvironment.getApplication(), "GET_TITLE_JSON", "{\"Code\":200,\"Message\":\"\",\"Data\":[]}");
		main = MeDriver.main();
		AppDriver.waitUntil("the home shortcuts", () -> main.findViewById(R.id.clock) != null);
		main.findViewById(R.id.clock).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		// The request code under which MainActivity receives the scan's result.
		assertEquals(MainActivity.SCAN_REQUEST, started.requestCode);
		scanRequest = started.intent;
	}

	@After
	public void tearDown() {
		MeDriver.signOut();
	}

	/** Opens the scan screen as the shortcut asked, once its preview surface is made, and shows its camera a QR code of this text. */
	private CaptureActivity scan(String text) throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanRequest).setup().get();
		// The camera is kept in a private field, so reflection reads it to drive its shadow.
		java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		// the device makes the preview surface: the camera then shows into it and its frames are read
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		// Every registered callback hears surfaceCreated, which makes the scan screen show the
		// camera into the surface, as the next assertion checks.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		assertSame(preview.getHolder(), shadowOf(camera).getPreviewDisplay());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code's side is the preview height less 20, e.g. 460 for a 640 by 480 preview,
		// leaving a white margin around it.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height - 20, size.height - 20,
				Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// NV21 holds width times height luminance bytes and half as many colour bytes, so 640 by
		// 480 takes 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: the luminance plane, then colour
		// Filling with 0xff makes a white picture; only the luminance plane is written after this.
		Arrays.fill(frame, (byte) 0xff);
		// Centres the code: for 640 by 480 and a 460 side, left is 90 and top is 10.
		int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Each dark module becomes a black luminance byte at row top + y and column
					// left + x of the plane, which is width bytes per row.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// Delivers the frame as one preview callback; once it is decoded the scan screen finishes,
		// as asserted.
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		return capture;
	}

	/** Scans a dhm:// code; the result goes back to MainActivity, which opens what it names. */
	private Intent scanBack(String actionData) throws Exception {
		CaptureActivity capture = scan("dhm://{\"ActionData\":" + actionData + "}");
		// Hands the scan screen's result back to MainActivity under the original request, as the
		// system would on returning.
		shadowOf(main).receiveResult(scanRequest, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return MeDriver.nextStarted(main);
	}

	@Test
	public void homeShortcutScansAProductCodeAndMainOpensTheProduct() throws Exception {
		Intent product = scanBack("{\"ActionType\":40,\"ProductID\":1001}");
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1001", product.getStringExtra("product_id"));
	}

	@Test
	public void eachActionTypeHasItsScreenAndOtherCodesAreShownAsTheyAre() throws Exception {
		// ActionType 30 opens the type list with TailClassID as TAIL_ID.
		Intent tail = scanBack("{\"ActionType\":30,\"TailClassID\":201,\"Title\":\"耳机\"}");
		assertEquals(ShoppingTypeActivity.class.getName(), tail.getComponent().getClassName());
		assertEquals(201, tail.getIntExtra("TAIL_ID", 0));
		// ActionType 90 opens the list screen, with CollectionID carried under the same TAIL_ID
		// extra.
		Intent collection = scanBack("{\"ActionType\":90,\"TailClassID\":0,\"CollectionID\":2}");
		assertEquals(ShoppingListActivity.class.getName(), collection.getComponent().getClassName());
		assertEquals(2, collection.getIntExtra("TAIL_ID", 0));
		// ActionType 50 starts an intent by the BRAND_ID action rather than by class.
		Intent brand = scanBack("{\"ActionType\":50,\"BrandID\":3}");
		assertEquals("BRAND_ID", brand.getAction());
		assertEquals(3, brand.getIntExtra("BRAND_ID", 0));
		Intent page = scanBack("{\"ActionType\":60,\"Url\":\"http://webapi.shop.example/page/a.html\",\"Title\":\"活动\"}");
		assertEquals(InfoWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://webapi.shop.example/page/a.html", page.getStringExtra("url"));

		// not the shop's own code: the scan screen shows it itself
		CaptureActivity capture = scan("优品商城 欢迎您");
		Intent shown = MeDriver.nextStarted(capture);
		assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
		Activity result = AppDriver.launch(ScanResultActivity.class, shown);
		assertTrue(AppDriver.texts(result).contains("优品商城 欢迎您"));
		// A plain web address is handled the same way, carried in value.
		assertEquals("http://webapi.shop.example/page/a.html",
				MeDriver.nextStarted(scan("http://webapi.shop.example/page/a.html")).getStringExtra("value"));
	}

	/** Scans a web address and opens the result screen on it. */
	private Activity page(String url) throws Exception {
		return AppDriver.launch(ScanResultActivity.class, MeDriver.nextStarted(scan(url)));
	}

	/** The system web view inside the result screen's X5 view. */
	private static ShadowWebView web(Activity result) {
		// The content layout's first child wraps the platform WebView; its shadow exposes loaded
		// URLs and registered JavaScript interfaces.
		ViewGroup x5 = (ViewGroup) ((ViewGroup) result.findViewById(R.id.content_layout)).getChildAt(0);
		return shadowOf((WebView) x5.getChildAt(0));
	}

	@Test
	public void aShopPageGetsTheSignedInUserAndItsLinksOpenTheirScreensOtherSitesGetNoUser() throws Exception {
		// Signed in, so the shop page has a user to ask for.
		MeDriver.signIn(ShopServer.get());
		Activity shop = page("http://webapi.shop.example/page/member-day.html");
		ShadowWebView web = web(shop);
		// the page asks for the user on the web view's bridge thread
		Thread bridge = new Thread(() -> ((ScanResultActivity) web.getJavascriptInterface("jsbridge")).ymwsBridge(""));
		bridge.start();
		bridge.join();
		AppDriver.waitUntil("the callback", () -> web.getLastLoadedUrl().startsWith("javascript:callback("));
		// The callback's argument is escaped JSON text carrying uid 10001, the signed-in customer.
		assertTrue(web.getLastLoadedUrl().contains("\\\"uid\\\":\\\"10001\\\""));
		ScanResultActivity.JavascriptInterface links = (ScanResultActivity.JavascriptInterface) web.getJavascriptInterface("listner");
		// A link to another site starts nothing, so the next started intent is the product's.
		links.openImage("https://www.example.org/about.html"); // an ordinary link: no screen of the shop's
		links.openImage("dhm://" + URLEncoder.encode("{\"ActionData\":{\"ActionType\":40,\"ProductID\":1001}}", "UTF-8"));
		Intent product = MeDriver.nextStarted(shop);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1001", product.getStringExtra("product_id"));
		// A page from another site gets no jsbridge interface, so it cannot ask for the user.
		assertNull(web(page("https://www.example.org/")).getJavascriptInterface("jsbridge"));
	}
}
