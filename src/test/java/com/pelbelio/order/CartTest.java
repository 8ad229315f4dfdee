/*
 * Checks the cart tab of the main screen against the test server's cart, which holds two stores;
 * the first store has a sold-out and a deleted line. openCart opens the tab and waits for both
 * store blocks. row() reaches a line through its store block's second child, and total() and
 * submit() read the bottom bar. The tests tick lines and watch the total, change quantities and
 * delete in edit mode, swipe lines to reveal favourite and delete actions, and claim a store
 * voucher. Server-side results are read back as cart ids through OrderSupport.
 */
package com.pelbelio.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexActivity;
import com.pelbelio.ui.activity.ConfirmOrderActivity;
import com.pelbelio.ui.view.Shopcartscollview;

import shopserver.ShopData;

@RunWith(AppTestRunner.class)
public class CartTest {
	private BralemexActivity main;
	private LinearLayout stores;

	@Before
	public void openCart() {
		// Runs before every test, so each test starts from a fresh main screen on the cart tab.
		main = OrderSupport.main(R.id.iv_navigation_shopcar);
		stores = (LinearLayout) main.findViewById(R.id.shoppingcart_item_linearlayout1);
		// The cart loads asynchronously, so no test may start before both store blocks exist.
		TestSupport.waitUntil(() -> stores.getChildCount() == 2);
	}

	private RelativeLayout row(int store, int row) {
		// Child 1 of each store block is the container of its line rows, so row(s, r) depends on
		// that layout order.
		return (RelativeLayout) ((LinearLayout) ((LinearLayout) stores.getChildAt(store)).getChildAt(1)).getChildAt(row);
	}

	private String total() {
		return TestSupport.text(main, R.id.tv_koucol_activity_groupnavigation_totalPricesBefore);
	}

	private String submit() {
		return TestSupport.text(main, R.id.btn_koucol_activity_groupnavigation_submit);
	}

	@Test
	public void groupsByStoreTicksAndSubmits() {
		assertEquals("李宁官方旗舰店", TestSupport.text(stores.getChildAt(0), R.id.tv_shoppingcart_item_store_name));
		assertEquals("海尔电器专卖店", TestSupport.text(stores.getChildAt(1), R.id.tv_shoppingcart_item_store_name));
		// the sold-out and the deleted line are shown as invalid
		assertTrue(TestSupport.shown(row(0, 2).findViewById(R.id.shoppingbar_item_child_item_isDelete)));
		assertTrue(TestSupport.shown(row(0, 3).findViewById(R.id.shoppingbar_item_child_item_isDelete)));
		assertTrue(!TestSupport.shown(row(0, 0).findViewById(R.id.shoppingbar_item_child_item_isDelete)));
		// Prices are shown with two decimals and no currency sign.
		assertEquals("398.00", TestSupport.text(row(0, 1), R.id.tv_koucol_shopcart_item_child_price));

		stores.getChildAt(0).findViewById(R.id.cb_shoppingcart_item_child_stores_title).performClick();
		// Ticking the first store ticks only its valid lines, giving 697.00 and a count of 3.
		assertEquals("697.00", total());
		assertEquals("提交订单(3)", submit());
		main.findViewById(R.id.cb_koucol_activity_groupnavigation_total_NotEditingState).performClick();
		// Select all adds the second store's valid line, worth 3196.00 − 697.00 = 2499.00, and the
		// count rises to 4.
		assertEquals("3196.00", total());
		assertEquals("提交订单(4)", submit());
		row(1, 0).findViewById(R.id.cb_koucol_shopcart_item_child_good).performClick();
		// Unticking that line alone drops the total back to the first store's 697.00.
		assertEquals("697.00", total());

		main.findViewById(R.id.btn_koucol_activity_groupnavigation_submit).performClick();
		Intent confirm = TestSupport.nextStarted();
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		// The intent carries the selected lines as a serializable list: 2 entries, although the
		// button counted 3.
		assertEquals(2, ((ArrayList<?>) confirm.getSerializableExtra("shopcar_list_select")).size());
	}

	@Test
	public void editChangesCountsUpToStockAndDeletes() {
		// Edit mode shows the plus and minus controls on each line.
		main.findViewById(R.id.cb_Edit_shopcart).performClick();
		View add = row(1, 0).findViewById(R.id.btn_koucol_shopcart_item_child_add);
		assertTrue(TestSupport.shown(add));
		row(1, 0).findViewById(R.id.cb_koucol_shopcart_item_child_good).performClick();
		for (int i = 0; i < 12; i++) {
			add.performClick();
		}
		// Twelve taps end at a count of 12 together with the maximum-stock toast.
		assertEquals("已是最大库存！", OrderSupport.toast());
		assertEquals("12", TestSupport.text(row(1, 0), R.id.tv_koucol_shopcart_item_child_number));
		// The total follows the quantity: 12 × 2499 = 29988, and one minus gives 11 × 2499 =
		// 27489.
		assertEquals("29988.00", total());
		row(1, 0).findViewById(R.id.btn_koucol_shopcart_item_child_minus).performClick();
		assertEquals("27489.00", total());

		// Deleting the ticked line removes cart id 3 on the server, which empties the second
		// store, so its block disappears.
		main.findViewById(R.id.btn_koucol_activity_groupnavigation_delete).performClick();
		TestSupport.waitUntil(() -> OrderSupport.cartIds().equals("[1, 2, 4, 5]"));
		assertEquals(1, stores.getChildCount());
		main.findViewById(R.id.btn_koucol_activity_groupnavigation_clear).performClick();
		TestSupport.waitUntil(() -> OrderSupport.cartIds().equals("[1, 2]"));
		assertEquals(2, ((LinearLayout) ((LinearLayout) stores.getChildAt(0)).getChildAt(1)).getChildCount());
	}

	@Test
	public void swipeRevealsDeleteAndFavourite() {
		Shopcartscollview valid = (Shopcartscollview) row(0, 0).getChildAt(0);
		Shopcartscollview invalid = (Shopcartscollview) row(0, 2).getChildAt(0);
		// Both lines get the same leftward drag; only the valid one may scroll open to reveal its
		// actions.
		swipe(valid);
		swipe(invalid);
		assertTrue(valid.getScrollX() > 0);
		assertEquals(0, invalid.getScrollX());

		row(0, 0).findViewById(R.id.img_shoppingcart_sideslip_item_join_favourites).performClick();
		// Favouriting the first line shows a toast and removes that line, id 1, from the cart.
		TestSupport.waitUntil(() -> "收藏成功".equals(OrderSupport.toast()) && OrderSupport.cartIds().equals("[2, 3, 4, 5]"));
		row(0, 0).findViewById(R.id.img_shoppingcart_sideslip_item_delete).performClick();
		// Deleting the new first line removes id 2, leaving the first store with only its two
		// invalid lines.
		TestSupport.waitUntil(() -> OrderSupport.cartIds().equals("[3, 4, 5]"));
		assertEquals(2, ((LinearLayout) ((LinearLayout) stores.getChildAt(0)).getChildAt(1)).getChildCount());
		// the rebuilt cart keeps the swiped lines out
		main.findViewById(R.id.btn_koucol_activity_groupnavigation_clear).performClick();
		TestSupport.waitUntil(() -> OrderSupport.cartIds().equals("[3]"));
		assertEquals(1, stores.getChildCount());
		assertEquals("海尔电器专卖店", TestSupport.text(stores.getChildAt(0), R.id.tv_shoppingcart_item_store_name));
	}

	private void swipe(View view) {
		// Presses at x = 300 and drags left in 20-pixel steps to 60, a 240-pixel swipe. Each move
		// is timed at t + 300 − x, so the events run 20 ms apart and the release comes at 300 ms.
		long t = System.currentTimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
		for (int x = 280; x >= 60; x -= 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 60, 20, 0));
		// Idling for a second lets any settling of the swiped view finish before its scroll
		// position is read.
		TestSupport.idleFor(1000);
	}

	@Test
	public void storeVoucherIsClaimed() {
		// The store's coupon link opens a popup listing that store's vouchers.
		stores.getChildAt(0).findViewById(R.id.tv_shoppingcart_item_child_coupon).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("李宁官方旗舰店", TestSupport.text(popup.getContentView(), R.id.tv_shatpopopwindow_brand_name));
		// The first voucher row is read for its name and its claim button label.
		View voucher = OrderSupport.rows((ListView) popup.getContentView().findViewById(R.id.lv_shopcartpopopwindow_listview)).get(0);
		assertEquals("李宁满299减30", TestSupport.text(voucher, R.id.time));
		assertEquals("领取", TestSupport.text(voucher, R.id.get));
		voucher.findViewById(R.id.get).performClick();
		TestSupport.waitUntil(() -> "领取成功".equals(OrderSupport.toast()));
		// Holds the lock on the ShopData object while reading, so the read does not interleave
		// with code synchronizing on it; a successful claim puts voucher id 2 into the user's
		// voucher_ids.
		synchronized (ShopData.get()) {
			assertTrue(ShopData.find(ShopData.get().array("users"), "user_name", "zhangsan").get("voucher_ids").toString().contains("2"));
		}
	}
}
