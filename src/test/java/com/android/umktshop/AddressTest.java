/*
 * Covers the address book through Robolectric against a reset shop server, with a user signed in
 * before each test and signed out after it. Each test opens child screens with AppDriver.follow
 * and hands their results back with MeDriver.finishInto. It then checks the list rows on screen
 * and the addresses the server stored for the signed-in customer.
 */
package com.android.umktshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.umktshop.activity.me.address.CreateAddressActivity;
import com.android.umktshop.activity.me.address.MyAddressActivity;
import com.android.umktshop.activity.me.address.SelectAddressActivity;
import com.android.umktshop.activity.me.model.AddressBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.shop.server.MeState;
import example.shop.server.ShopServer;

import java.util.List;

/** J30: the address book, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	private ShopServer server;

	@Before
	public void setUp() {
		// AppDriver.server resets the server state, so each test starts with no addresses; the
		// first test's wait for the empty list depends on this.
		server = AppDriver.server();
		MeDriver.signIn(server);
	}

	@After
	public void tearDown() {
		MeDriver.signOut();
	}

	/**
	 * Reads the server's own copy for the signed-in customer, so assertions check what was saved
	 * rather than what is drawn.
	 */
	private List<MeState.Address> addresses() {
		return server.state().me.addresses(MeDriver.CUS_NO);
	}

	private static ListView list(Activity a) {
		// The rows live in the ListView wrapped by the pull-to-refresh view, not in the wrapper
		// itself.
		return ((PullToRefreshListView) a.findViewById(R.id.address_listview)).getRefreshableView();
	}

	/** Picks rows in the region picker the screen opens with this view, one row per level. */
	private static void pick(Activity create, int opener, int... rows) {
		create.findViewById(opener).performClick();
		Activity picker = AppDriver.follow(create);
		// One row means a single-level picker, as for the street. Otherwise the picker has three
		// levels: pick(create, selectarea, 0, 0, 1) taps province row 0, city row 0 and area row
		// 1.
		int[] lists = rows.length == 1 ? new int[] { R.id.province_listview }
				: new int[] { R.id.province_listview, R.id.city_listview, R.id.area_listview };
		for (int i = 0; i < rows.length; i++) {
			ListView level = picker.findViewById(lists[i]);
			// A level fills only after the tap on the level above it, so each list is waited on
			// before its row is clicked.
			AppDriver.waitUntil("regions", () -> MeDriver.count(level) > 0);
			MeDriver.clickRow(level, rows[i]);
		}
		// Hands the picker's result back to the form, which then shows the chosen region.
		MeDriver.finishInto(create, picker);
	}

	/** Fills the form, picks 北京市 北京市 <area> <street>, saves, and returns to the list. */
	private static void fill(Activity list, Activity create, String name, int area, boolean makeDefault) {
		((EditText) create.findViewById(R.id.username_edittext)).setText(name);
		((EditText) create.findViewById(R.id.usertel_edittext)).setText("13900000000");
		((EditText) create.findViewById(R.id.detailaddress_edittext)).setText("1号楼101");
		// With area 1 this gives 北京市 北京市 朝阳区, as the first test asserts.
		pick(create, R.id.selectarea_layout, 0, 0, area);
		// The street picker runs after the area picker because the streets offered depend on the
		// area picked.
		pick(create, R.id.selectstreet_layout, 1);
		if (makeDefault) {
			create.findViewById(R.id.defaultaddress_btn).performClick();
		}
		create.findViewById(R.id.save_btn).performClick();
		// Returning the form's result makes the list reload, which the row-count waits rely on.
		MeDriver.finishInto(list, create);
	}

	private static Activity add(Activity list, String name, int area, boolean makeDefault) {
		list.findViewById(R.id.newaddress_btn).performClick();
		Activity create = AppDriver.follow(list);
		fill(list, create, name, area, makeDefault);
		// The form is returned so a test can still read the region texts it shows after saving.
		return create;
	}

	@Test
	public void addPickRegionThenEditFromTheMeTab() {
		Activity list = MeDriver.fromMe(MeDriver.main(), R.id.myaddress_tv);
		// A fresh address book shows the empty view instead of rows.
		AppDriver.waitUntil("the empty list", () -> list.findViewById(R.id.emptyaddress_tv).getVisibility() == View.VISIBLE);
		Activity create = add(list, "张三", 1, true);
		assertEquals("北京市 北京市 朝阳区", ((TextView) create.findViewById(R.id.area_tv)).getText().toString());
		assertEquals("三里屯街道", ((TextView) create.findViewById(R.id.street_tv)).getText().toString());
		AppDriver.waitUntil("the new row", () -> MeDriver.count(list(list)) == 1);
		View row = MeDriver.row(list(list), 0);
		// The row joins region, street and detail with no spaces.
		assertTrue(AppDriver.texts(row).contains("北京市北京市朝阳区三里屯街道1号楼101"));
		MeState.Address saved = addresses().get(0);
		// streetId comes from the street picker, and isDefault from the toggle pressed in fill.
		assertEquals("110105002", saved.streetId);
		assertTrue(saved.isDefault);

		row.findViewById(R.id.edit_tv).performClick();
		Activity edit = AppDriver.follow(list);
		// The edit form opens filled in from the row.
		assertEquals("张三", ((EditText) edit.findViewById(R.id.username_edittext)).getText().toString());
		((EditText) edit.findViewById(R.id.username_edittext)).setText("李四");
		edit.findViewById(R.id.save_btn).performClick();
		MeDriver.finishInto(list, edit);
		AppDriver.waitUntil("the edited row", () -> AppDriver.texts(list).contains("李四"));
		// Saving an edit updates the same address, so there is still one, and it keeps its street
		// and default flag.
		assertEquals(1, addresses().size());
		assertEquals("三里屯街道", addresses().get(0).street);
		assertTrue(addresses().get(0).isDefault);
	}

	@Test
	public void oneDefaultAtATimeAndDeleteAsksFirst() {
		// Without the SELECT_ADDRESS extra, tapping a row does not return it.
		Activity list = AppDriver.launch(MyAddressActivity.class, new Intent());
		add(list, "张三", 0, true);
		add(list, "李四", 1, true);
		ListView rows = list(list);
		AppDriver.waitUntil("two rows", () -> MeDriver.count(rows) == 2);
		// the new default comes first; the old one lost the flag
		assertEquals("李四", addresses().stream().filter(a -> a.isDefault).findFirst().get().name);
		// Both addresses were saved as default, but only the later one keeps the flag.
		assertEquals(1, addresses().stream().filter(a -> a.isDefault).count());
		assertTrue(AppDriver.texts(MeDriver.row(rows, 0)).contains("李四"));

		MeDriver.row(rows, 1).findViewById(R.id.defaultaddress_tv).performClick();
		// In this dialog the negative button carries out the change; the delete step below shows
		// the positive one cancelling.
		MeDriver.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.waitUntil("张三 first", () -> AppDriver.texts(MeDriver.row(rows, 0)).contains("张三"));
		assertEquals("张三", addresses().stream().filter(a -> a.isDefault).findFirst().get().name);
		assertEquals(1, addresses().stream().filter(a -> a.isDefault).count());

		MeDriver.row(rows, 1).findViewById(R.id.delete_tv).performClick();
		MeDriver.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // cancel
		// Runs the looper so a delete sent by mistake would reach the server before the count is
		// checked.
		MeDriver.idle();
		assertEquals(2, addresses().size());
		MeDriver.row(rows, 1).findViewById(R.id.delete_tv).performClick();
		MeDriver.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.waitUntil("one row", () -> MeDriver.count(rows) == 1);
		assertEquals("张三", addresses().get(0).name);
	}

	@Test
	public void newAreaAsksForItsStreetAgainAndThePickerModeReturnsTheRow() {
		Activity list = AppDriver.launch(MyAddressActivity.class, new Intent());
		add(list, "张三", 0, false);
		Activity edit;
		ListView rows = list(list);
		AppDriver.waitUntil("the row", () -> MeDriver.count(rows) == 1);
		MeDriver.row(rows, 0).findViewById(R.id.edit_tv).performClick();
		edit = AppDriver.follow(list);
		// A new area clears the street, so saving is refused with the empty-street toast and
		// nothing is stored.
		pick(edit, R.id.selectarea_layout, 1, 0, 0); // 广东省 广州市 天河区: the old street no longer fits
		edit.findViewById(R.id.save_btn).performClick();
		MeDriver.idle();
		assertEquals(edit.getString(R.string.empty_street), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The server still holds the area saved by add with area row 0, so the refused save never
		// reached it.
		assertEquals("110101", addresses().get(0).areaId);

		// BuyActivity's way in: a tap on a row returns it
		Activity picker = AppDriver.launch(MyAddressActivity.class, new Intent().putExtra(MyAddressActivity.SELECT_ADDRESS, true));
		// This second list screen is opened with SELECT_ADDRESS, so a tap on a row returns that
		// row instead of opening it.
		ListView pickRows = list(picker);
		AppDriver.waitUntil("the row", () -> MeDriver.count(pickRows) == 1);
		MeDriver.row(pickRows, 0).performClick();
		// The tap alone finishes the screen, with the row as the "address" extra.
		assertTrue(picker.isFinishing());
		AddressBean chosen = (AddressBean) org.robolectric.Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("address");
		// The returned bean's AutoId must match the id the server assigned.
		assertEquals(addresses().get(0).autoId, chosen.AutoId);
	}
}
