/*
 * Follows cart lines and buy-now requests through the order confirmation screen. fromCart opens
 * the cart, changes the server data, ticks the first stores and submits. It then waits until the
 * screen shows a total price, which marks that the screen's data has loaded. The tests check
 * prices after delivery and voucher choices, and create orders through the pay handler, reading
 * them back from ShopData under its lock. They also swap the address through a simulated result
 * and check the refusals for a missing address or product.
 */
package com.pelbelio.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.bralemex.app.mall.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.AddressActivity;
import com.pelbelio.ui.activity.BralemexActivity;
import com.pelbelio.ui.activity.ConfirmOrderActivity;
import com.pelbelio.ui.activity.PayOrderActivity;
import com.pelbelio.ui.bean.restapibean.AddressItemBean;

import shopserver.ShopData;

@RunWith(AppTestRunner.class)
public class ConfirmOrderTest {

	/** The cart with its first stores ticked, then submit: the confirmation screen. The data change runs before submit. */
	private ConfirmOrderActivity fromCart(int storeCount, Runnable dataChange) {
		BralemexActivity main = OrderSupport.main(R.id.iv_navigation_shopcar);
		LinearLayout stores = (LinearLayout) main.findViewById(R.id.shoppingcart_item_linearlayout1);
		TestSupport.waitUntil(() -> stores.getChildCount() == 2);
		// Applied after the cart has loaded and before anything is ticked or submitted, so only
		// the requests made from here on see the change.
		ShopData.get().edit(root -> dataChange.run());
		for (int i = 0; i < storeCount; i++) {
			stores.getChildAt(i).findViewById(R.id.cb_shoppingcart_item_child_stores_title).performClick();
		}
		main.findViewById(R.id.btn_koucol_activity_groupnavigation_submit).performClick();
		ConfirmOrderActivity confirm = OrderSupport.next(ConfirmOrderActivity.class);
		// The total appears only once the screen's data arrives, so an empty total means it is
		// still loading.
		TestSupport.waitUntil(() -> !TestSupport.text(confirm, R.id.tv_count_price_confirm_order).isEmpty());
		return confirm;
	}

	private static String price(ConfirmOrderActivity confirm) {
		return TestSupport.text(confirm, R.id.tv_count_price_confirm_order);
	}

	@Test
	public void confirmsChoosesAndPays() {
		TestSupport.touchMode();
		// the platform coupon's name, sent back with the order, holds quotes
		ConfirmOrderActivity confirm = fromCart(1, () -> ShopData.find(ShopData.get().array("vouchers"), "id", "1").addProperty("name", "全场\"满199减20\""));
		// A short idle lets layout and any scrolling settle before the scroll position is read.
		TestSupport.idleFor(100);
		// the page opens at the address, not scrolled to the store list
		assertEquals(0, TestSupport.scrolled(confirm.findViewById(R.id.tv_receiver_confirm_order)));
		assertEquals("张三  13800138000", TestSupport.text(confirm, R.id.tv_receiver_confirm_order));
		assertEquals("北京 北京市 朝阳区建国路88号 现代城2号楼1201", TestSupport.text(confirm, R.id.tv_address_confirm_order));
		assertEquals("共3件商品", TestSupport.text(confirm, R.id.tv_count_confirm_order));
		// Goods of 697.00 less the 20.00 platform coupon give the 677.00 total.
		assertEquals("省20.00元", TestSupport.text(confirm, R.id.tv_bralemex_price_discount_confirm_order));
		assertEquals("¥677.00", price(confirm));

		View store = OrderSupport.rows((ListView) confirm.findViewById(R.id.lv_confirm_order)).get(0);
		assertEquals("李宁官方旗舰店", TestSupport.text(store, R.id.tv_shop_name_confirm_order_item));
		assertEquals(2, ((ListView) store.findViewById(R.id.lv_product_confirm_order_item)).getAdapter().getCount());
		List<View> ways = OrderSupport.rows((ListView) store.findViewById(R.id.lv_delivery_way_confirm_order_item));
		// The second delivery way is EMS at 20.00, which is added to the total.
		ways.get(1).performClick();
		assertEquals("EMS ¥20.00", TestSupport.text(store, R.id.tv_delivery_way_confirm_order_item));
		// goods 697 plus EMS 20, less the platform coupon chosen first
		assertEquals("¥697.00", price(confirm));
		((EditText) store.findViewById(R.id.et_message_confirm_order_item)).setText("周末送货");

		// Calls the pay button's handler directly with a null view; the screen then starts the pay
		// screen for a result, passing the new order number.
		confirm.confirOrderPayOnClick(null);
		String orderNo = OrderSupport.forResult(confirm, PayOrderActivity.class).getStringExtra("order_no");
		assertEquals("unpaid", OrderSupport.state(orderNo));
		assertEquals("[3, 4, 5]", OrderSupport.cartIds());
		synchronized (ShopData.get()) {
			JsonObject order = ShopData.find(ShopData.get().array("orders"), "order_no", orderNo);
			// The stored subtotal matches the price shown, the message typed into the store row is
			// kept, and only the platform coupon, id 1, is attached.
			assertEquals("697.0", ShopData.text(order, "subtotal"));
			assertEquals("周末送货", ShopData.text(order, "receipt_message"));
			assertEquals("[1]", order.get("voucher_ids").toString());
		}
	}

	@Test
	public void storeVouchersAndChosenAddress() {
		ConfirmOrderActivity confirm = fromCart(2, () -> {
			// Gives the user voucher 2 and empties the voucher list of the finished order.
			ShopData.find(ShopData.get().array("users"), "user_name", "zhangsan").getAsJsonArray("voucher_ids").add(new JsonPrimitive(2));
			// the Haier voucher is free again
			ShopData.find(ShopData.get().array("orders"), "state", "done").add("voucher_ids", new JsonArray());
		});
		View store = OrderSupport.rows((ListView) confirm.findViewById(R.id.lv_confirm_order)).get(0);
		// The first store's voucher saves 30.00, so that store's total is 697.00 − 30.00 = 667.00.
		assertEquals("省30.00元", TestSupport.text(store, R.id.tv_brand_price_discountconfirm_order_item));
		assertEquals("667.00", TestSupport.text(store, R.id.tv_message_confirm_order_item_totalprice));
		assertEquals("¥2946.00", price(confirm));

		confirm.addressOnClick(null);
		Intent pick = OrderSupport.forResult(confirm, AddressActivity.class);
		// The address picker is told it was opened from the confirmation screen.
		assertEquals("confirm", pick.getStringExtra("from"));
		// Only the id is set on the returned address, so the name and address shown must come from
		// looking up id 12; that happens asynchronously, hence the wait.
		AddressItemBean chosen = new AddressItemBean();
		chosen.id = "12";
		shadowOf(confirm).receiveResult(pick, ConfirmOrderActivity.REQUEST_CODE_ADDR, new Intent().putExtra("addr_info", chosen));
		TestSupport.waitUntil(() -> TestSupport.text(confirm, R.id.tv_receiver_confirm_order).startsWith("李梅"));
		assertEquals("上海 上海市 浦东新区世纪大道100号", TestSupport.text(confirm, R.id.tv_address_confirm_order));

		// each store's order takes its own voucher, and the orders sum to the price shown
		confirm.confirOrderPayOnClick(null);
		OrderSupport.forResult(confirm, PayOrderActivity.class);
		synchronized (ShopData.get()) {
			JsonArray orders = ShopData.get().array("orders");
			// One order is created per store; the two newest, in store order, belong to this
			// submission.
			JsonObject lining = orders.get(orders.size() - 2).getAsJsonObject();
			JsonObject haier = orders.get(orders.size() - 1).getAsJsonObject();
			// The first store's order carries its store voucher 2 and the platform coupon 1; the
			// second store's order carries its own voucher 3.
			assertEquals("[2,1]", lining.get("voucher_ids").toString());
			assertEquals("[3]", haier.get("voucher_ids").toString());
			// Formatting the summed subtotals with %.2f and a currency sign must give exactly the
			// total that was shown.
			assertEquals(price(confirm), String.format("¥%.2f", lining.get("subtotal").getAsDouble() + haier.get("subtotal").getAsDouble()));
		}
	}

	@Test
	public void buyNowLeavesTheCart() {
		// This class has no @Before, so the buy-now test sets up the server and login itself
		// instead of going through the cart.
		TestSupport.server();
		TestSupport.login();
		Intent intent = new Intent(TestSupport.context(), ConfirmOrderActivity.class).putExtra("isBuyNow", true)
				.putExtra("brand_id", "2").putExtra("product_id", "1004").putExtra("sku_id", "100402").putExtra("count", 2);
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> !price(confirm).isEmpty());
		assertEquals("共2件商品", TestSupport.text(confirm, R.id.tv_count_confirm_order));
		// 3978.00 for the 2 units, 1989.00 each.
		assertEquals("¥3978.00", price(confirm));
		confirm.confirOrderPayOnClick(null);
		assertNotNull(OrderSupport.state(OrderSupport.forResult(confirm, PayOrderActivity.class).getStringExtra("order_no")));
		// A buy-now order leaves every cart line in place.
		assertEquals("[1, 2, 3, 4, 5]", OrderSupport.cartIds());
	}

	@Test
	public void noAddressAndNoProductsAreRefused() {
		ConfirmOrderActivity confirm = fromCart(1, () -> ShopData.find(ShopData.get().array("users"), "user_name", "zhangsan")
				.add("addresses", new JsonArray()));
		// With the user's address list emptied, the screen shows a prompt in place of an address,
		// and paying is refused with the same text as a toast.
		assertEquals("请选择收货地址", TestSupport.text(confirm, R.id.tv_address_confirm_order));
		confirm.confirOrderPayOnClick(null);
		assertEquals("请选择收货地址", OrderSupport.toast());

		BralemexActivity main = OrderSupport.main(R.id.iv_navigation_shopcar);
		LinearLayout stores = (LinearLayout) main.findViewById(R.id.shoppingcart_item_linearlayout1);
		TestSupport.waitUntil(() -> stores.getChildCount() == 2);
		// Removes the cart line at index 2 on the server after the cart has been shown; the second
		// store is then ticked and submitted from the stale cart view.
		ShopData.get().edit(root -> root.getAsJsonObject("carts").getAsJsonArray("zhangsan").remove(2));
		stores.getChildAt(1).findViewById(R.id.cb_shoppingcart_item_child_stores_title).performClick();
		main.findViewById(R.id.btn_koucol_activity_groupnavigation_submit).performClick();
		ConfirmOrderActivity gone = OrderSupport.next(ConfirmOrderActivity.class);
		// The confirmation screen reports the product as missing, and paying is then refused.
		TestSupport.waitUntil(() -> "购物车中没有该商品".equals(OrderSupport.toast()));
		gone.confirOrderPayOnClick(null);
		assertEquals("没有商品", OrderSupport.toast());
	}
}
