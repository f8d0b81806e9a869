/*
 * Tests the after-sale request screen and the review screen, both reached from the after-sale tab
 * of my orders, including photos added from the camera and the album. The helpers open the right
 * screen for one product of an order, add a photo by answering the picker's activity result with a
 * fresh JPEG, delete a photo through its confirm dialog, and compare uploaded files with what the
 * server serves. Bimp.tempSelectBitmap is the app's shared list of selected pictures, and the
 * helpers read it to know how many photos exist and where their files are. The very tall screen
 * qualifier lets the lists lay out all their rows at once. Starting the camera needs a media
 * provider, which setUp registers under MediaStore.AUTHORITY.
 */
package com.android.umktshop.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.umktshop.AppDriver;
import com.android.umktshop.R;
import com.android.umktshop.activity.order.AfterSaleConsultActivity;
import com.android.umktshop.activity.order.MyOrderActivity;
import com.android.umktshop.util.image.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import example.shop.server.OrderState;
import example.shop.server.ShopServer;

/** J20: an after-sale request with photos, from the after-sale tab of my orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h8000dp")
public class AfterSaleTest {
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.server();
		OrdersTest.login();
		// Without a provider registered under this authority, the call made when the camera starts
		// has nothing to answer it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media provider, which Robolectric lacks: for an app targeting SDK 23, starting the
	 * camera with a file:// output has the system scan the file first (MediaStore.scanFile). It
	 * answers with the same file's uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Only call is used; the other methods return empty answers to satisfy ContentProvider.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Opens my orders, the after-sale tab, and taps the link on the order's row for this product. */
	static Activity fromAfterSaleTab(OrderState.Order order, String product, int link) {
		MyOrderActivity orders = AppDriver.launch(MyOrderActivity.class, new Intent());
		OrdersTest.afterSaleTab(orders);
		// The order's row is found by its number, then the goods row inside it by product title.
		View row = OrdersTest.row(OrdersTest.list(orders, R.id.after_sale_listview), OrdersTest.no(order));
		OrdersTest.rowNow((ListView) row.findViewById(R.id.goods_list), product).findViewById(link).performClick();
		// Returns whichever activity the link started, so the caller decides which screen to
		// expect.
		return AppDriver.follow(orders);
	}

	/** Taps the add cell, picks camera or album in the menu, and answers as that app would with a new picture. */
	static void addPhoto(Activity a, boolean camera) throws Exception {
		GridView grid = a.findViewById(R.id.show_photos_gridview);
		// With n photos the grid holds n pictures plus an add cell at index n, so it must have n +
		// 1 children before the tap.
		int n = Bimp.tempSelectBitmap.size();
		AppDriver.waitUntil("the add cell", () -> grid.getChildCount() == n + 1);
		grid.performItemClick(grid.getChildAt(n), n, 0);
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(camera ? R.id.btn_take_photo : R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		// The camera writes to the path given in EXTRA_OUTPUT; an album pick returns a file chosen
		// here, named by the photo count, such as album-1.jpg.
		File picture = camera ? new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: new File(a.getCacheDir(), "album-" + n + ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// The width is 64 + n, so each picture's bytes differ; for example, the third photo (n
			// = 2) is 66 by 48.
			Bitmap.createBitmap(64 + n, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A camera result carries no data because the output file was already named; an album
		// result carries the picture's uri.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picture)));
		Thread.sleep(100); // the screen's queue then empties in a few steps, not flooded by the grid's refresh
		// Runs the queued tasks one at a time, at most 1000, and then requires the queue to be
		// empty.
		for (int i = 0; i < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		// Nine is the limit and no add cell remains. For n = 8 the grid stays at nine children, so
		// reaching nine photos also ends the wait.
		AppDriver.waitUntil("photo " + (n + 1), () -> grid.getChildCount() == n + 2 || n + 1 == 9);
	}

	/** Taps the cross on photo i and confirms. */
	static void deletePhoto(Activity a, int i) {
		GridView grid = a.findViewById(R.id.show_photos_gridview);
		// The count taken before the tap includes the add cell, so one photo fewer means one child
		// fewer.
		int n = grid.getChildCount();
		grid.getChildAt(i).findViewById(R.id.image_cancal).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		AppDriver.waitUntil("a photo fewer", () -> grid.getChildCount() == n - 1);
	}

	/** The submit failed: the loading dialog gone, the error shown, the screen still open. */
	static void failed(Activity a) {
		// Uses the latest dialog, which at this point is the loading dialog of the submit.
		AppDriver.waitUntil("the loading dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(a.getString(R.string.request_faild), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	/** The photos' files and what the server serves at the uploaded URLs are the same bytes. */
	static void assertUploaded(List<String> urls) throws Exception {
		// URLs are matched to photos by position, so the server must keep the order in which they
		// were selected.
		assertEquals(Bimp.tempSelectBitmap.size(), urls.size());
		for (int i = 0; i < urls.size(); i++) {
			try (InputStream in = new URL(urls.get(i)).openStream()) {
				// The local files must still exist, since each is read again and compared byte for
				// byte with the served copy.
				assertArrayEquals(Files.readAllBytes(new File(Bimp.tempSelectBitmap.get(i).imagePath).toPath()), in.readAllBytes());
			}
		}
	}

	@Test
	public void returnWithPhotosFromCameraAndAlbum() throws Exception {
		OrderState.Order order = OrdersTest.shipped(server, 1001, 3001);
		Activity a = fromAfterSaleTab(order, "纯棉圆领T恤", R.id.goods_apply);
		assertTrue(a instanceof AfterSaleConsultActivity);
		assertTrue(AppDriver.texts(a).containsAll(List.of("纯棉圆领T恤", "颜色分类：白色 M", "￥59.00", "×1")));
		// goods_re selects the type that the server records as "0".
		a.findViewById(R.id.goods_re).performClick();
		((EditText) a.findViewById(R.id.et_number)).setText("1");
		((EditText) a.findViewById(R.id.et_money)).setText("59.00");
		((EditText) a.findViewById(R.id.et_question)).setText("尺码偏小");
		addPhoto(a, true);
		addPhoto(a, false);
		addPhoto(a, true);
		new File(Bimp.tempSelectBitmap.get(2).imagePath).delete(); // gone from the device: the server refuses its upload
		a.findViewById(R.id.submit).performClick();
		// One upload is refused, so the whole request fails and the order records no after-sale.
		failed(a);
		assertTrue(order.afterSales.isEmpty());
		// Deleting index 2 before index 1 keeps the first photo's index from shifting; only photo
		// 0 is left, and the album photo then added gets n = 1.
		deletePhoto(a, 2);
		deletePhoto(a, 1);
		addPhoto(a, false);
		a.findViewById(R.id.submit).performClick();
		AppDriver.waitUntil("the screen to close", a::isFinishing);
		assertEquals("售后申请已提交", ShadowToast.getTextOfLatestToast());
		OrderState.AfterSale request = order.afterSales.get(0);
		// The count is checked as a number and the fee as the text typed in.
		assertEquals(List.of("0", 1, "59.00", "尺码偏小"), List.of(request.type(), request.num(), request.fee(), request.question()));
		assertUploaded(request.imgs());
		assertTrue(request.imgs().get(0).startsWith("http://webapi.shop.example/upload/"));
	}

	private static Activity request(OrderState.Order order, int type, String num, String money) {
		Activity a = fromAfterSaleTab(order, "陶瓷马克杯", R.id.goods_apply);
		a.findViewById(type).performClick();
		((EditText) a.findViewById(R.id.et_number)).setText(num);
		((EditText) a.findViewById(R.id.et_money)).setText(money);
		a.findViewById(R.id.submit).performClick();
		return a;
	}

	@Test
	public void typeCountAndRefundAreChecked() {
		// Refunds may reach 39.90, the item plus postage, as the cases below check.
		OrderState.Order order = OrdersTest.shipped(server, 3001); // 29.90 and 10 postage
		Activity none = fromAfterSaleTab(order, "陶瓷马克杯", R.id.goods_apply);
		none.findViewById(R.id.submit).performClick();
		// With no type chosen, only a toast appears: the screen stays open and no request reaches
		// the server.
		assertEquals("请选择售后类型", ShadowToast.getTextOfLatestToast());
		assertFalse(none.isFinishing() || server.requests().contains("/Order/OrderAfterSale"));
		// Each case is a count, a refund and the expected message: a count of 2 when only one was
		// bought, 39.91 which is one cent over 39.90, and an empty refund.
		String[][] cases = {{"2", "10", "售后数量应为1到1"}, {"1", "39.91", "退款金额应在0到39.90元之间"}, {"1", "", "退款金额应在0到39.90元之间"}};
		for (String[] c : cases) {
			Activity a = request(order, R.id.goods_re, c[0], c[1]);
			// Each rejected case still closes the screen and leaves its message as the latest
			// toast.
			AppDriver.waitUntil("the answer", a::isFinishing);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the rejected cases recorded an after-sale.
		assertTrue(order.afterSales.isEmpty());
		// An exchange is accepted with an empty refund and is recorded as type "1".
		Activity exchange = request(order, R.id.goods_change, "1", "");
		AppDriver.waitUntil("the answer", exchange::isFinishing);
		assertEquals("售后申请已提交", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order.afterSales.get(0).type());
	}

	@Test
	public void aRequestOrReviewThatCannotBeSentIsShownAndTheScreenStays() {
		OrderState.Order order = OrdersTest.shipped(server, 3001);
		Activity afterSale = fromAfterSaleTab(order, "陶瓷马克杯", R.id.goods_apply);
		// Both screens are opened while the server runs, since opening them needs it, and the
		// server is stopped only after that.
		Activity review = fromAfterSaleTab(order, "陶瓷马克杯", R.id.tv_evaluation);
		// With the server down, both submits must fail, show the error and leave their screens
		// open.
		server.stop();
		afterSale.findViewById(R.id.goods_re).performClick();
		afterSale.findViewById(R.id.submit).performClick();
		failed(afterSale);
		((EditText) review.findViewById(R.id.et_evlucation)).setText("不错");
		review.findViewById(R.id.tv_submit).performClick();
		failed(review);
	}
}
