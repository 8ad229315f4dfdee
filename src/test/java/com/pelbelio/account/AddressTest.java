/*
 * Tests the address list and the address form against the stub server: region names and the
 * default mark, setting a default and deleting, a new address picked on the wheels, field checks,
 * editing, addresses whose region ids are blank or unknown, and returning a choice to order
 * confirmation. Forms are started for result, which Robolectric only records, so each test builds
 * the form from the captured intent and feeds its result back with receiveResult. Server state is
 * read with serverAddress.
 */
package com.pelbelio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.google.gson.JsonObject;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.AddressActivity;
import com.pelbelio.ui.activity.NewAddressActivity;
import com.pelbelio.ui.bean.restapibean.AddressItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.Users;

/** Addresses (issue 6, job 7): AddressActivity from the my page and from order confirmation, NewAddressActivity. */
@RunWith(AppTestRunner.class)
public class AddressTest {
	private AddressActivity list;

	@Before
	public void open() {
		// Every test starts from seed data with the seed user logged in, whose addresses the list
		// loads.
		TestSupport.server();
		TestSupport.login();
	}

	private void openList(Intent intent) {
		// A null intent opens the list without the "from" extra, the way the my page opens it.
		list = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
		// Rows come from a background request, so the first row showing means the reply has been
		// applied; a list that stays empty ends in the timeout.
		TestSupport.waitUntil(() -> items().getChildCount() > 0);
	}

	private LinearLayout items() {
		return (LinearLayout) list.findViewById(R.id.ll_address_item_layout);
	}

	private String text(int item, int id) {
		return ((TextView) items().getChildAt(item).findViewById(id)).getText().toString();
	}

	/** The server's address of the receiver, as "region ids, default". */
	private String serverAddress(String receiver) {
		synchronized (ShopData.get()) {
			// Returns null once the receiver's address is gone. Otherwise it gives, for example,
			// "25/321/2707, 1", where the last number is is_check and 1 marks the default.
			JsonObject a = ShopData.find(Users.find("zhangsan").getAsJsonArray("addresses"), "receiver", receiver);
			return a == null ? null : a.get("province_id").getAsString() + "/" + a.get("city_id").getAsString() + "/"
					+ a.get("area_id").getAsString() + ", " + a.get("is_check").getAsInt();
		}
	}

	@Test
	public void listShowsRegionNamesAndTheDefault() {
		openList(null);
		assertEquals(2, items().getChildCount());
		assertEquals("张三", text(0, R.id.tv_address_child_name));
		// A row shows the province, city and area names run together with no separator, followed
		// by the street.
		assertEquals("北京北京市朝阳区建国路88号 现代城2号楼1201", text(0, R.id.tv_address_child_address));
		assertEquals("默认地址", text(0, R.id.tv_address_child_default_address));
		assertEquals("上海上海市浦东新区世纪大道100号", text(1, R.id.tv_address_child_address));
		assertEquals("设为默认地址", text(1, R.id.tv_address_child_default_address));
	}

	@Test
	public void setDefaultAndDelete() {
		openList(null);
		((CheckBox) items().getChildAt(1).findViewById(R.id.cb_address_child_checkbox)).setChecked(true);
		// The wait for the success toast means the reply has arrived before the rows and the
		// server are read.
		TestSupport.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The rows keep their order; the former default's row now offers to be made default.
		assertEquals("设为默认地址", text(0, R.id.tv_address_child_default_address));
		// Exactly one address is the default on the server: the chosen one has is_check 1 and the
		// former default has 0.
		assertEquals("25/321/2707, 1", serverAddress("李梅"));
		assertEquals("2/52/500, 0", serverAddress("张三"));
		// Deleting the former default leaves one row, the address that is now the default.
		items().getChildAt(0).findViewById(R.id.img_shoppingcart_sideslip_item_delete).performClick();
		TestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, items().getChildCount());
		assertEquals("李梅", text(0, R.id.tv_address_child_name));
		assertEquals("默认地址", text(0, R.id.tv_address_child_default_address));
		assertNull(serverAddress("张三"));
	}

	@Test
	public void newAddressWithARegionFromTheWheels() {
		openList(null);
		list.findViewById(R.id.btn_address_add_address).performClick();
		// Robolectric records the start for result without launching it, so the form is built from
		// the captured intent.
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class, add.intent).setup().get();
		form.findViewById(R.id.ll_set_address_new_address).performClick();
		// The region picker opens as a PopupWindow, and Robolectric keeps the latest one.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The province wheel and then the city wheel each move up one row while the area wheel is
		// left alone, which gives the region asserted below.
		TestSupport.dragRows(popup.findViewById(R.id.province), 1);
		TestSupport.dragRows(popup.findViewById(R.id.city), 1);
		popup.findViewById(R.id.tv_address_popop_finish).performClick();
		assertEquals("广东深圳市福田区", ((TextView) form.findViewById(R.id.tv_address_regional)).getText().toString());
		// No postcode is typed; the form saves without one.
		fill(form, "王五", "深南大道1号", "13700000000");
		form.findViewById(R.id.btn_address_new_address).performClick();
		TestSupport.waitUntil(form::isFinishing);
		// The result is delivered by hand with no data, after which the list shows its toast and
		// reloads.
		shadowOf(list).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
		assertEquals("新建地址成功", ShadowToast.getTextOfLatestToast());
		// The two seed rows plus the new one, which is listed last.
		TestSupport.waitUntil(() -> items().getChildCount() == 3);
		assertEquals("广东深圳市福田区深南大道1号", text(2, R.id.tv_address_child_address));
	}

	@Test
	public void savingWithoutTurningTheWheelsTakesTheFirstRegion() {
		// Opened without extras, so as a new address; the wheels are never opened.
		NewAddressActivity form = Robolectric.setupActivity(NewAddressActivity.class);
		fill(form, "王五", "东直门1号", "13700000000");
		form.findViewById(R.id.btn_address_new_address).performClick();
		TestSupport.waitUntil(form::isFinishing);
		// The stored ids must be those of the wheels' first rows, and the new address must not be
		// the default.
		assertEquals("2/52/497, 0", serverAddress("王五"));
	}

	@Test
	public void formChecksItsFields() {
		NewAddressActivity form = Robolectric.setupActivity(NewAddressActivity.class);
		// On an empty form the receiver is checked first.
		form.findViewById(R.id.btn_address_new_address).performClick();
		assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
		// A seven-digit mobile number fails the phone check while the postcode is still empty.
		fill(form, "王五", "东直门1号", "1370000");
		form.findViewById(R.id.btn_address_new_address).performClick();
		assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_address_postcode)).setText("1000");
		// The phone is still invalid, yet the postcode message shows, so a non-empty postcode is
		// checked before the phone.
		form.findViewById(R.id.btn_address_new_address).performClick();
		assertEquals("邮编有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editChangesTheStreet() {
		openList(null);
		// Clicking a row's content opens the form for editing that address.
		items().getChildAt(1).findViewById(R.id.ll_content_address_child_item).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class, edit.intent).setup().get();
		// leaving the form by its back button changes nothing
		form.backOnClick(null);
		// No toast appears, so the list treats the back result as no change.
		shadowOf(list).receiveResult(edit.intent, shadowOf(form).getResultCode(), null);
		assertNull(ShadowToast.getTextOfLatestToast());
		// The first form has finished, so a second one is built from the same intent; it shows the
		// edit title and the stored region.
		form = Robolectric.buildActivity(NewAddressActivity.class, edit.intent).setup().get();
		assertEquals("修改地址", ((TextView) form.findViewById(R.id.tv_title_new_address)).getText().toString());
		assertEquals("上海上海市浦东新区", ((TextView) form.findViewById(R.id.tv_address_regional)).getText().toString());
		((EditText) form.findViewById(R.id.et_address_address)).setText("世纪大道200号");
		form.findViewById(R.id.btn_address_new_address).performClick();
		// Finishing means the save request succeeded.
		TestSupport.waitUntil(form::isFinishing);
		shadowOf(list).receiveResult(edit.intent, shadowOf(form).getResultCode(), null);
		assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
		// The list reloads in the background; testing only the street suffix keeps the wait
		// independent of the region prefix.
		TestSupport.waitUntil(() -> text(1, R.id.tv_address_child_address).endsWith("世纪大道200号"));
	}

	@Test
	public void addressWithoutAnAreaIsListedAndEditedWithTheWheels() {
		// Blanks the area id of address 12 on the server before the list loads.
		ShopData.get().edit(root -> ShopData.find(Users.find("zhangsan").getAsJsonArray("addresses"), "id", "12")
				.addProperty("area_id", ""));
		openList(null);
		// With no area id the row shows province and city names and then the street.
		assertEquals("上海上海市世纪大道100号", text(1, R.id.tv_address_child_address));
		// Before the wheels the region has no area; finishing the untouched wheels fills in the
		// area wheel's first row.
		assertEquals("上海上海市 上海上海市黄浦区", regionsBeforeAndAfterTheWheels(1));
	}

	@Test
	public void addressWithAnUnknownProvinceOrCityIsListedAndTheWheelsTakeTheirFirstRows() {
		ShopData.get().edit(root -> {
			// An unknown city id for address 11 and an unknown province id for address 12.
			ShopData.find(Users.find("zhangsan").getAsJsonArray("addresses"), "id", "11").addProperty("city_id", "9999");
			ShopData.find(Users.find("zhangsan").getAsJsonArray("addresses"), "id", "12").addProperty("province_id", "99");
		});
		openList(null);
		// An unknown city drops the city and area names but keeps the province; an unknown
		// province drops every region name.
		assertEquals("北京建国路88号 现代城2号楼1201", text(0, R.id.tv_address_child_address));
		assertEquals("世纪大道100号", text(1, R.id.tv_address_child_address));
		// Before the wheels only the province is known; after them, the city and area come from
		// the wheels' first rows.
		assertEquals("北京 北京北京市朝阳区", regionsBeforeAndAfterTheWheels(0));
		// The region starts empty, and every wheel falls to its first row.
		assertEquals(" 北京北京市东城区", regionsBeforeAndAfterTheWheels(1));
	}

	/** Opens the row's edit form and finishes its region wheels as they stand: the form's region before and after. */
	private String regionsBeforeAndAfterTheWheels(int item) {
		items().getChildAt(item).findViewById(R.id.ll_content_address_child_item).performClick();
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class, edit).setup().get();
		TextView regional = (TextView) form.findViewById(R.id.tv_address_regional);
		String before = regional.getText().toString();
		form.findViewById(R.id.ll_set_address_new_address).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Finished without dragging, so each wheel keeps the row it opened on.
		popup.findViewById(R.id.tv_address_popop_finish).performClick();
		// The same TextView is read again after the popup closes, so it shows the region the
		// wheels set.
		return before + " " + regional.getText();
	}

	@Test
	public void fromOrderConfirmationTheChosenDefaultIsReturned() {
		// The "from" extra set to "confirm" opens the list for choosing an address for an order.
		openList(new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("from", "confirm"));
		((CheckBox) items().getChildAt(1).findViewById(R.id.cb_address_child_checkbox)).setChecked(true);
		// In this mode checking an address finishes the list instead of only showing a toast.
		TestSupport.waitUntil(list::isFinishing);
		assertEquals(100, shadowOf(list).getResultCode());
		// The chosen address comes back as a Serializable under "addr_info", and its id is a
		// string.
		AddressItemBean chosen = (AddressItemBean) shadowOf(list).getResultIntent().getSerializableExtra("addr_info");
		assertEquals("李梅", chosen.rec_name);
		assertEquals("12", chosen.id);
	}

	/**
	 * Fills the receiver, street and mobile fields only and leaves the postcode untouched.
	 */
	private void fill(Activity form, String receiver, String street, String mobile) {
		((EditText) form.findViewById(R.id.et_address_receiver)).setText(receiver);
		((EditText) form.findViewById(R.id.et_address_address)).setText(street);
		((EditText) form.findViewById(R.id.et_address_telephone)).setText(mobile);
	}

}
