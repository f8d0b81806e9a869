/*
 * Tests the share dialog reached from the group-buy list menu and from a product page. It picks a
 * target in the dialog, waits for the toast that reports the outcome, and checks what ShareSDK
 * recorded as the last share. The toast wait only looks for any toast, so tests that share more
 * than once reset the toasts before the next try.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.android.umktshop.activity.home.BulkActivity;
import com.android.umktshop.activity.home.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

/** J40 share: ShareDialog hands the content to the chosen platform and tells how it went. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	/** Taps the share target at this position of the open share dialog. */
	private static void shareTo(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = dialog.findViewById(R.id.share_listview);
		// The shadow grid has no child views until populateItems builds them from the adapter, and
		// getChildAt needs those views.
		shadowOf(grid).populateItems();
		// The position is passed as both the item position and the row id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		AppDriver.waitUntil("the share's result", () -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void theGroupBuyMenuSharesTheFirstGroupToQq() {
		BulkActivity list = AppDriver.launch(BulkActivity.class, new Intent());
		AppDriver.waitUntil("the groups", () -> AppDriver.texts(list).contains("防风连帽外套"));
		list.findViewById(R.id.more).performClick();
		// The share entry lives in the popup window opened by the more button, not in the
		// activity's own views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share).performClick();
		shareTo(0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("QQ", ShareSDK.lastShare().platform);
		Map<String, Object> sent = ShareSDK.lastShare().params.toMap();
		// The four sent fields are joined with spaces into one string, so a mismatch shows all of
		// them at once.
		assertEquals("防风连帽外套 199.00 http://a.app.qq.com/o/simple.jsp?pkgname=com.android.umktshop http://webapi.shop.example/img/p1003.png",
				sent.get("title") + " " + sent.get("text") + " " + sent.get("titleUrl") + " " + sent.get("imageUrl"));
	}

	@Test
	public void weChatNeedsItsAppAndWeiboCarriesTheTextToo() {
		ProductDetailActivity a = ProductTest.open("1002");
		a.findViewById(R.id.detail_share).performClick();
		// The share recorded before the attempt, kept to prove that a refused attempt records
		// nothing new.
		ShareSDK.Share before = ShareSDK.lastShare();
		shareTo(1);
		assertEquals("您还没安装微信呢", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShareSDK.lastShare());

		// A package under this name is installed so the next attempt gets past the not-installed
		// toast.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(a.getPackageManager()).installPackage(weChat);
		// Without this reset, the earlier toast would end the wait in shareTo before the new
		// result arrives.
		ShadowToast.reset();
		a.findViewById(R.id.detail_share).performClick();
		shareTo(2);
		assertEquals("WechatMoments 条纹短袖T恤", ShareSDK.lastShare().platform + " " + ShareSDK.lastShare().params.getTitle());

		ShadowToast.reset();
		a.findViewById(R.id.detail_share).performClick();
		shareTo(3);
		assertEquals("SinaWeibo", ShareSDK.lastShare().platform);
		// The text joins the title, the price and the download link with no separator after the
		// price.
		assertEquals("条纹短袖T恤。￥49.00http://a.app.qq.com/o/simple.jsp?pkgname=com.android.umktshop",
				ShareSDK.lastShare().params.getText());
	}
}
