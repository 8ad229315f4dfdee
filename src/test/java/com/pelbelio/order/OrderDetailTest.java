/*
 * Opens an order's detail screen by tapping the first product inside an order-list row and checks
 * what it shows for an unpaid and a paid order. For the unpaid order it follows the pay button to
 * the pay page, hands RESULT_OK back, and checks the success toast and that the detail screen
 * returns result code 400 with the row's position. The paid order's screen keeps its button bar
 * hidden.
 */
package com.pelbelio.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.OrderDatailActivity;
import com.pelbelio.ui.activity.OrderQueryActivity;
import com.pelbelio.ui.activity.PayOrderActivity;

@RunWith(AppTestRunner.class)
public class OrderDetailTest {

	/** The first order of a list entry, opened by a tap on its product. */
	private static OrderDatailActivity detail(int entry, int rows) {
		// rows is the count the list must reach before any row is read, so the tap always lands on
		// a loaded row.
		OrderQueryActivity list = OrderQueryTest.orders(entry, rows);
		((LinearLayout) OrderQueryTest.row(list, 0).findViewById(R.id.ll_product)).getChildAt(0).performClick();
		OrderDatailActivity detail = Robolectric.buildActivity(OrderDatailActivity.class,
				OrderSupport.forResult(list, OrderDatailActivity.class)).setup().get();
		// The content view is only shown once the detail reply has filled it, so the assertions
		// below read loaded data.
		TestSupport.waitUntil(() -> detail.findViewById(R.id.rl_content_order_detail).isShown());
		return detail;
	}

	@Test
	public void unpaidOrderPaysThroughThePayPage() {
		OrderDatailActivity detail = detail(R.id.ll_wait_pay, 2);
		assertEquals("订单已成功，等待付款", TestSupport.text(detail, R.id.tv_order_state_detail));
		assertEquals("¥184.80", TestSupport.text(detail, R.id.tv_price_order_detail));
		assertEquals("张三   13800138000", TestSupport.text(detail, R.id.tv_receiver_order_detail));
		assertEquals("117369000001001", TestSupport.text(detail, R.id.tv_order_no_detail));
		assertEquals("2025-01-15", TestSupport.text(detail, R.id.tv_order_time_detail));
		View product = ((LinearLayout) detail.findViewById(R.id.ll_product_order_detail)).getChildAt(0);
		assertEquals("颜色:原味 规格:750克", TestSupport.text(product, R.id.tv_product_property));

		detail.findViewById(R.id.bt_right_order_query_detail).performClick();
		Intent pay = OrderSupport.forResult(detail, PayOrderActivity.class);
		// Opening the pay page must leave the detail screen open, because the payment result is
		// delivered back to it.
		assertTrue(!detail.isFinishing());
		shadowOf(detail).receiveResult(pay, Activity.RESULT_OK, null);
		assertEquals("付款成功！", OrderSupport.toast());
		assertEquals(400, shadowOf(detail).getResultCode());
		// The position is 0 because the detail was opened from the list's first row.
		assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("position", -1));
	}

	@Test
	public void paidOrderWaitsForShipping() {
		OrderDatailActivity detail = detail(R.id.ll_wait_deliver, 1);
		assertEquals("订单已成功，等待发货", TestSupport.text(detail, R.id.tv_order_state_detail));
		assertTrue(!detail.findViewById(R.id.ll_bt_order_detail).isShown());
	}
}
