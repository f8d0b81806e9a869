/*
 * Checks writing an evaluation of a bought product from the after-sale tab, when one may be
 * written and how many photos the evaluation and after-sale screens accept. Screens are opened
 * through AfterSaleTest.fromAfterSaleTab, photos are added and deleted with AfterSaleTest's
 * helpers, and the server's order state is read back to see what was stored. setUp logs in the
 * user of OrdersTest and registers a MediaStore provider before each test.
 */
package com.android.umktshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.umktshop.AppDriver;
import com.android.umktshop.R;
import com.android.umktshop.activity.order.EvaluationActivity;
import com.android.umktshop.activity.order.MyOrderActivity;
import com.android.umktshop.util.image.Bimp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import example.shop.server.OrderState;
import example.shop.server.ShopServer;

/** J21: reviewing a bought product; when a review may be written; how many photos the screens take. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h8000dp")
public class ReviewTest {
	private ShopServer server;

	@Before
	public void setUp() {
		server = AppDriver.server();
		OrdersTest.login();
		// Registers AfterSaleTest's provider under the MediaStore authority, so the photo helpers
		// have a provider to reach.
		Robolectric.setupContentProvider(AfterSaleTest.MediaScanner.class, android.provider.MediaStore.AUTHORITY);
	}

	private static void submit(Activity a, String text) {
		((EditText) a.findViewById(R.id.et_evlucation)).setText(text);
		a.findViewById(R.id.tv_submit).performClick();
	}

	@Test
	public void reviewWithPhotoShowsInTheProductsReviewsAndTheLinkGoes() throws Exception {
		OrderState.Order order = OrdersTest.shipped(server, 3001, 1002);
		Activity a = AfterSaleTest.fromAfterSaleTab(order, "陶瓷马克杯", R.id.tv_evaluation);
		assertTrue(a instanceof EvaluationActivity);
		assertTrue(AppDriver.texts(a).containsAll(List.of("陶瓷马克杯", "￥29.90", "×1")));
		AfterSaleTest.addPhoto(a, false);
		AfterSaleTest.addPhoto(a, true);
		// The file of the second photo is removed before the submit, so this submit fails.
		new java.io.File(Bimp.tempSelectBitmap.get(1).imagePath).delete(); // the server refuses its upload
		submit(a, "颜色很好看");
		AfterSaleTest.failed(a);
		// A failed upload stores nothing for the product.
		assertTrue(server.state().orders.reviews(3001).isEmpty());
		// Index 1 is removed before 0 so the second index still points at a photo.
		AfterSaleTest.deletePhoto(a, 1);
		AfterSaleTest.deletePhoto(a, 0);
		AfterSaleTest.addPhoto(a, false);
		// The text set earlier is still in the field, so only a photo upload that succeeds differs
		// from the failed submit.
		a.findViewById(R.id.tv_submit).performClick();
		AppDriver.waitUntil("the screen to close", a::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		OrderState.Review review = server.state().orders.reviews(3001).get(0);
		assertEquals(List.of(OrdersTest.CUS, order.orderNo, "颜色很好看"), List.of(review.cusNo(), review.orderNo(), review.text()));
		AfterSaleTest.assertUploaded(review.imgs());
		assertTrue(review.imgs().get(0).startsWith("http://webapi.shop.example/upload/"));
		assertTrue(server.state().reviews.stream().anyMatch(r -> r.product == 3001 && r.text.equals("颜色很好看")));
		// the list, opened again, offers the review for the other product only
		MyOrderActivity orders = AppDriver.launch(MyOrderActivity.class, new Intent());
		OrdersTest.afterSaleTab(orders);
		ListView goods = OrdersTest.row(OrdersTest.list(orders, R.id.after_sale_listview), OrdersTest.no(order)).findViewById(R.id.goods_list);
		// The row of the evaluated product no longer offers evaluation; the other product of the
		// same order still does.
		assertFalse(AppDriver.texts(OrdersTest.rowNow(goods, "陶瓷马克杯")).contains("评价"));
		assertTrue(AppDriver.texts(OrdersTest.rowNow(goods, "条纹短袖T恤")).contains("评价"));
	}

	@Test
	public void aProductIsReviewedOncePerOrderAndNeedsText() {
		OrderState.Order order = OrdersTest.shipped(server, 3001);
		Activity first = AfterSaleTest.fromAfterSaleTab(order, "陶瓷马克杯", R.id.tv_evaluation);
		// Opened with the same intent before the first is sent, so both screens start from the
		// same product and order.
		Activity second = AppDriver.launch(EvaluationActivity.class, first.getIntent()); // opened before the first was sent
		submit(first, "");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// Empty text is refused on the screen and the screen stays open.
		assertFalse(first.isFinishing());
		submit(first, "不错");
		AppDriver.waitUntil("the first review", first::isFinishing);
		submit(second, "再评一次");
		AppDriver.waitUntil("the second answer", second::isFinishing);
		// The second submit still closes its screen, but the server refuses it, leaving one stored
		// evaluation.
		assertEquals("该商品不能评价", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.state().orders.reviews(3001).size());
	}

	@Test
	public void reviewsTakeThreePhotosAfterSaleFive() throws Exception {
		OrderState.Order order = OrdersTest.shipped(server, 3001);
		Activity review = AfterSaleTest.fromAfterSaleTab(order, "陶瓷马克杯", R.id.tv_evaluation);
		// Three photos fill the evaluation screen, so the add cell moves to position 3.
		for (int i = 0; i < 3; i++) AfterSaleTest.addPhoto(review, i % 2 == 0);
		assertFullAt(review, 3, "最多上传3张图片");
		// the picked photos are one list that each of these screens empties when it opens
		Activity afterSale = AfterSaleTest.fromAfterSaleTab(order, "陶瓷马克杯", R.id.goods_apply);
		// The after-sale screen starts with an empty list and takes five.
		for (int i = 0; i < 5; i++) AfterSaleTest.addPhoto(afterSale, i % 2 == 0);
		assertFullAt(afterSale, 5, "最多上传5张图片");
	}

	/** The add cell, tapped with n photos, opens no menu and says why. */
	private static void assertFullAt(Activity a, int n, String toast) {
		GridView grid = a.findViewById(R.id.show_photos_gridview);
		// The latest popup is captured before the tap, so an unchanged reference afterwards means
		// no new menu was opened.
		PopupWindow menu = shadowOf(a.getApplication()).getLatestPopupWindow();
		// Position n is the add cell once n photos are shown.
		grid.performItemClick(grid.getChildAt(n), n, 0);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(menu == shadowOf(a.getApplication()).getLatestPopupWindow());
	}
}
