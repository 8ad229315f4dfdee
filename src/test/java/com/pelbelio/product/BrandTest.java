/*
 * Drives a store page: its title, follow icon, item grid and list, sorting by newest and by price,
 * paging by the next link, the voucher popup and the category search screen. open() builds the
 * page for a store id and waits for its first load, list() takes the ListView out of the
 * pull-to-refresh wrapper, and shown() reads one text view across the list's rows. The server
 * starts before every test, and a test that needs other data edits ShopData before opening the
 * page.
 */
package com.pelbelio.product;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bralemex.app.mall.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BrandActivity;
import com.pelbelio.ui.activity.BrandSearchActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;

import shopserver.ShopData;

@RunWith(AppTestRunner.class)
public class BrandTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static BrandActivity open(String store) {
		Intent intent = new Intent(TestSupport.context(), BrandActivity.class).putExtra("store_id", store);
		BrandActivity a = Robolectric.buildActivity(BrandActivity.class, intent).setup().get();
		// The title is filled from the store's reply, so a non-empty title marks the first load;
		// the 100 ms idle then lets the list lay out its rows.
		TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_title_brand).length() > 0);
		TestSupport.idleFor(100);
		return a;
	}

	static ListView list(Activity a) {
		// As on the order list, the ListView is the wrapper's second child, at index 1.
		return (ListView) ((ViewGroup) a.findViewById(R.id.lv_brand)).getChildAt(1);
	}

	static String shown(Activity a, int id) {
		// The list form is what assertions compare, e.g. "[¥39.90, ¥119.00]" for the left grid
		// column.
		return Steps.texts(list(a), id).toString();
	}

	@Test
	public void itemsInGridOrListByNewestOrPriceAndFollow() {
		TestSupport.login();
		BrandActivity a = open("sanzhisongshu");
		assertEquals("三只松鼠旗舰店", TestSupport.text(a, R.id.tv_title_brand));
		assertEquals(R.drawable.like_false, ProductDetailTest.image(a, R.id.iv_add_like_brand));
		// The grid puts two items in each row, so three items split into two in the left column
		// and one in the right.
		assertEquals("[¥39.90, ¥119.00]", shown(a, R.id.tv_price_brand_left_gv_item));
		assertEquals("[¥29.90]", shown(a, R.id.tv_price_brand_right_gv_item));
		a.findViewById(R.id.iv_change_brand).performClick();
		TestSupport.idleFor(100);
		// The list layout splits a price into its whole part and its decimals, 39.90 becoming "39"
		// and ".90"; newest first gives 39, 29, 119.
		assertEquals("[39, 29, 119]", shown(a, R.id.tv_new_price_productlist_lv_item));
		assertEquals("[.90, .90, .00]", shown(a, R.id.tv_dot_product_lv_item));
		a.priceBrandOnClik(null);
		// another reply (the follow state) closes the shared loading dialog: the price request goes on
		a.dismissLoadingDialog();
		// The first price tap sorts ascending, 29, 39, 119, the second descending, and newest
		// brings back 39, 29, 119.
		TestSupport.waitUntil(() -> shown(a, R.id.tv_new_price_productlist_lv_item).equals("[29, 39, 119]"));
		a.priceBrandOnClik(null);
		TestSupport.waitUntil(() -> shown(a, R.id.tv_new_price_productlist_lv_item).equals("[119, 39, 29]"));
		a.newBrandOnClik(null);
		TestSupport.waitUntil(() -> shown(a, R.id.tv_new_price_productlist_lv_item).equals("[39, 29, 119]"));
		list(a).getChildAt(1).findViewById(R.id.ll_lie_brand).performClick();
		Intent detail = TestSupport.nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Child 1 is the second item in newest order, the one at 29, whose product_id 1009 travels
		// in the detail intent.
		assertEquals(1009, detail.getIntExtra("product_id", 0));

		// Each tap flips the follow state on the server, so the icon goes like_false, like_true,
		// like_false, and the unfollow shows its toast.
		a.findViewById(R.id.iv_add_like_brand).performClick();
		TestSupport.waitUntil(() -> ProductDetailTest.image(a, R.id.iv_add_like_brand) == R.drawable.like_true);
		a.findViewById(R.id.iv_add_like_brand).performClick();
		TestSupport.waitUntil(() -> ProductDetailTest.image(a, R.id.iv_add_like_brand) == R.drawable.like_false);
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesByTheNextLink() {
		ShopData.get().edit(root -> {
			JsonArray items = root.getAsJsonArray("items");
			for (int i = 1; i <= 21; i++) {
				// Each of the 21 added items belongs to store 5 and gets its own id (2000 + i),
				// sku id (9000 + i), name and creation time.
				JsonObject item = JsonParser.parseString("{\"store_id\":5,\"category\":\"地板\",\"price\":\"10.00\",\"images\":[\"/uploads/items/t.jpg\"],"
						+ "\"skus\":[{\"id\":" + (9000 + i) + ",\"price\":" + i + "}]}").getAsJsonObject();
				item.addProperty("id", 2000 + i);
				item.addProperty("name", "地板" + i);
				item.addProperty("create_time", 1800000000 + i);
				items.add(item);
			}
		});
		// a store the server doesn't know: a pull up after the failed request leaves the page as it is
		BrandActivity none = Robolectric.buildActivity(BrandActivity.class,
				new Intent(TestSupport.context(), BrandActivity.class).putExtra("store_id", "nosuchshop")).setup().get();
		TestSupport.waitUntil(() -> TestSupport.shown(TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "服务器请求失败")));
		// Dragging up by 400 px, from 500 to 100, is the pull up; the page never loaded, so its
		// title stays empty.
		TestSupport.drag(none.findViewById(R.id.lv_brand), 500, 100);
		assertEquals("", TestSupport.text(none, R.id.tv_title_brand));

		BrandActivity a = open("5");
		a.findViewById(R.id.iv_change_brand).performClick();
		ListView lv = list(a);
		// The adapter count is one more than the items, hence the - 1 here and below; the first
		// page holds 20 of the store's items.
		assertEquals(20, lv.getAdapter().getCount() - 1);
		lv.setSelection(20);
		TestSupport.idleFor(100);
		TestSupport.drag(a.findViewById(R.id.lv_brand), 500, 100);
		// The next link brings the last 3 items, 23 in all: the 21 added plus 2 the store already
		// had.
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() - 1 == 23);
		lv.setSelection(23);
		TestSupport.idleFor(100);
		assertTrue(shown(a, R.id.tv_titile_productlist_lv_item).endsWith("联家 实木复合地板 每平方米]"));
		// in the grid the odd last row, drawn in a row view that showed two items, has no right item
		a.changeBrnadOnClik(null);
		TestSupport.idleFor(100);
		// 23 items make 12 grid rows, the last with one item; scrolling to row 6 and then 12
		// brings that row in through a row view used before.
		lv.setSelection(6);
		TestSupport.idleFor(100);
		lv.setSelection(12);
		TestSupport.idleFor(100);
		View last = lv.getChildAt(lv.getChildCount() - 1);
		assertEquals("[¥168.00]", Steps.texts(last, R.id.tv_price_brand_left_gv_item).toString());
		assertFalse(last.findViewById(R.id.rl_brand_right_gv_item).isShown());
	}

	@Test
	public void claimsAVoucherFromThePopup() {
		TestSupport.login();
		ShopData.get().edit(root -> root.getAsJsonArray("vouchers").add(JsonParser.parseString("{\"id\":5,\"name\":\"李宁满999减100\",\"store_id\":1,"
				+ "\"price\":100,\"num\":10,\"used_num\":0,\"status\":0,\"start_time\":1735689600,\"end_time\":1893456000}")));
		BrandActivity a = open("1");
		// the user follows this store already
		TestSupport.waitUntil(() -> ProductDetailTest.image(a, R.id.iv_add_like_brand) == R.drawable.like_true);
		// The lead button opens the voucher popup, whose list loads after the popup shows, hence
		// the idle before its rows are read.
		a.findViewById(R.id.bt_lead_brand).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View popup = pop.getContentView();
		TestSupport.idleFor(100);
		assertEquals("[李宁满299减30, 李宁满999减100]", Steps.texts(popup, R.id.time).toString());
		// Only the first voucher offers a claim; the second's button has no text and is disabled
		// below.
		assertEquals("[领取, ]", Steps.texts(popup, R.id.get).toString());
		// the voucher that can't be claimed offers no claim
		assertFalse(((ListView) popup.findViewById(R.id.lv_shopcartpopopwindow_listview)).getChildAt(1).findViewById(R.id.get).isEnabled());
		((ListView) popup.findViewById(R.id.lv_shopcartpopopwindow_listview)).getChildAt(0).findViewById(R.id.get).performClick();
		TestSupport.waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// Claiming the first voucher, id 2, adds it to the logged-in user's voucher_ids on the
		// server.
		assertTrue(shopserver.Users.find("zhangsan").getAsJsonArray("voucher_ids").contains(new JsonPrimitive(2)));
	}

	@Test
	public void categorySearchFiltersTheStoreItems() {
		BrandActivity a = open("lining");
		a.searchBrandOnclick(null);
		// The search screen is asked for with a result; the test builds it from that intent and
		// hands its result back through receiveResult.
		Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
		BrandSearchActivity s = Robolectric.buildActivity(BrandSearchActivity.class, search).setup().get();
		View categories = s.findViewById(R.id.lv_brand_search);
		assertEquals("[运动户外]", Steps.texts(categories, R.id.tv_title_brand_search_item).toString());
		assertEquals("[]", Steps.texts(categories, R.id.tv_title_brand_search_item_item).toString());
		// Tapping the category header expands its three sub-categories, which were empty until
		// then.
		s.findViewById(R.id.ll_search_history_brand_search_item).performClick();
		TestSupport.idleFor(100);
		assertEquals("[运动鞋, 运动服, 运动器材]", Steps.texts(categories, R.id.tv_title_brand_search_item_item).toString());
		// Choosing the first sub-category finishes the search screen, and its result filters the
		// store to the one item at ¥299.00.
		categories.findViewById(R.id.ll_brand_item_item).performClick();
		assertTrue(s.isFinishing());
		shadowOf(a).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		TestSupport.waitUntil(() -> shown(a, R.id.tv_price_brand_left_gv_item).equals("[¥299.00]"));

		s = Robolectric.buildActivity(BrandSearchActivity.class, search).setup().get();
		EditText et = (EditText) s.findViewById(R.id.et_brand_search);
		et.setText("篮球");
		// The IME search action sends the keyword back the same way, leaving one item at ¥129.00.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(a).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		TestSupport.waitUntil(() -> shown(a, R.id.tv_price_brand_left_gv_item).equals("[¥129.00]"));

		s = Robolectric.buildActivity(BrandSearchActivity.class, search).setup().get();
		// allOnClick returns no filter, so both of the store's items show again.
		s.allOnClick(null);
		shadowOf(a).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		TestSupport.waitUntil(() -> shown(a, R.id.tv_price_brand_left_gv_item).equals("[¥129.00, ¥299.00]"));
	}
}
