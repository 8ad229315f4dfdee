/*
 * Rates the one order awaiting assessment from end to end: it opens the assessment screen from the
 * order list, sets four rating bars, the anonymity box and a good or bad choice per product with
 * one comment, then submits. Order 5 is first set back to to_ship so the server refuses, then
 * returned to to_review, so one submission fails and a second with the unchanged form succeeds.
 * The stored result is then checked field by field, and the list, handed the screen's result,
 * reloads to its empty view.
 */
package com.pelbelio.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.bralemex.app.mall.R;
import com.google.gson.JsonObject;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.OrderAssessActivity;
import com.pelbelio.ui.activity.OrderQueryActivity;

import shopserver.ShopData;

@RunWith(AppTestRunner.class)
public class OrderAssessTest {

	@Test
	public void reviewsAnOrder() {
		OrderQueryActivity list = OrderQueryTest.orders(R.id.ll_wait_assessment, 1);
		OrderQueryTest.row(list, 0).findViewById(R.id.bt_left_order_query).performClick();
		// The same intent is kept so that the list can later be handed the assessment screen's
		// result with it through receiveResult.
		Intent intent = OrderSupport.forResult(list, OrderAssessActivity.class);
		OrderAssessActivity assess = Robolectric.buildActivity(OrderAssessActivity.class, intent).setup().get();
		// Only rab_same_assess gets 4, the rest 5, so the stored describe_grade of "4" shows which
		// bar that field comes from.
		for (int id : new int[] { R.id.rab_logistics_assess, R.id.rab_send_assess, R.id.rab_service_assess, R.id.rab_same_assess }) {
			((RatingBar) assess.findViewById(id)).setRating(id == R.id.rab_same_assess ? 4 : 5);
		}
		((CheckBox) assess.findViewById(R.id.cb_assess_item)).setChecked(true);
		List<View> products = OrderSupport.rows((ListView) assess.findViewById(R.id.lv_assess));
		assertEquals("韩都衣舍 轻薄羽绒服 短款", TestSupport.text(products.get(0), R.id.tv_product_name_assess_item));
		products.get(0).findViewById(R.id.rb_good_assess_item).performClick();
		((EditText) products.get(0).findViewById(R.id.et_assess_item)).setText("很暖和");
		products.get(1).findViewById(R.id.rb_bad_assess_item).performClick();

		// refused once, then sent again with the same choices
		ShopData.get().edit(root -> ShopData.find(root.getAsJsonArray("orders"), "order_id", "5").addProperty("state", "to_ship"));
		assess.assessCommiteOnClick(null);
		TestSupport.waitUntil(() -> "订单不是待评价状态".equals(OrderSupport.dialog()));
		OrderSupport.dialogView().dismiss();
		ShopData.get().edit(root -> ShopData.find(root.getAsJsonArray("orders"), "order_id", "5").addProperty("state", "to_review"));
		assess.assessCommiteOnClick(null);
		TestSupport.waitUntil(() -> "评价成功~".equals(OrderSupport.toast()));
		assertEquals(300, shadowOf(assess).getResultCode());
		synchronized (ShopData.get()) {
			JsonObject order = ShopData.find(ShopData.get().array("orders"), "order_id", "5");
			assertEquals("done", ShopData.text(order, "state"));
			JsonObject review = order.getAsJsonObject("review");
			assertEquals("4", ShopData.text(review, "describe_grade"));
			assertEquals("1", ShopData.text(review, "is_anonymity"));
			// The good choice is stored as start_leve "3" and the bad one as "1"; the second
			// product, given no comment, is sent with an empty string.
			assertEquals("{\"product_id\":\"1011\",\"sku_id\":\"101101\",\"start_leve\":\"3\",\"comment\":\"很暖和\"}",
					review.getAsJsonArray("product_list").get(0).toString());
			assertEquals("{\"product_id\":\"1012\",\"sku_id\":\"101201\",\"start_leve\":\"1\",\"comment\":\"\"}",
					review.getAsJsonArray("product_list").get(1).toString());
		}
		// With result code 300 the list reloads; its only order is now done, so the no-order view
		// shows.
		shadowOf(list).receiveResult(intent, 300, null);
		TestSupport.waitUntil(() -> list.findViewById(R.id.ll_order_querry_no_order).isShown());
	}
}
