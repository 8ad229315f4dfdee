/*
 * Follows the pay button of the first unpaid order to the pay page, which loads a gateway URL
 * built from the order number into its WebView. One test marks the order paid on the server and
 * then drives the page's WebViewClient to the finish URL, checking the page closes with RESULT_OK,
 * the order moves to to_ship and the list reloads with one unpaid order left. The other presses
 * back and checks the page cancels and the order stays unpaid.
 */
package com.pelbelio.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.OrderQueryActivity;
import com.pelbelio.ui.activity.PayOrderActivity;

import shopserver.DesRoutes;

@RunWith(AppTestRunner.class)
public class PayOrderTest {

	/** 付款 on the first unpaid order: the pay page the list opens. */
	private static Intent payPage(OrderQueryActivity list) {
		OrderQueryTest.row(list, 0).findViewById(R.id.bt_right_order_query).performClick();
		return OrderSupport.forResult(list, PayOrderActivity.class);
	}

	@Test
	public void finishUrlPaysAndTheListRefreshes() {
		OrderQueryActivity list = OrderQueryTest.orders(R.id.ll_wait_pay, 2);
		Intent intent = payPage(list);
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
		WebView web = (WebView) pay.findViewById(R.id.wv);
		String number = intent.getStringExtra("order_no");
		// The loaded URL carries the same order number the list put into the intent, so the
		// gateway and the server agree on which order is paid.
		assertEquals("http://pay.shop.example/mobile?order_ID=" + number + "&m=1", shadowOf(web).getLastLoadedUrl());

		// the gateway is not rebuilt: the test itself pays, then the page reaches the finish URL
		DesRoutes.pay(number);
		// The page reacts to the finish URL as soon as loading starts, so calling onPageStarted
		// with it is enough to make the page finish.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://shop_app_pay_finish.example/", null);
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals("to_ship", OrderSupport.state("117369000001001"));

		// Handing RESULT_OK back makes the list reload; the paid order has left the unpaid state,
		// so 2 rows become 1.
		shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
		TestSupport.waitUntil(() -> OrderQueryTest.list(list).getAdapter().getCount() == 1);
	}

	@Test
	public void leavingThePageCancels() {
		OrderQueryActivity list = OrderQueryTest.orders(R.id.ll_wait_pay, 2);
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, payPage(list)).setup().get();
		pay.findViewById(R.id.iv_back).performClick();
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals("unpaid", OrderSupport.state("117369000001001"));
	}
}
