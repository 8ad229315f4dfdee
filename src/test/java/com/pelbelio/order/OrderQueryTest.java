/*
 * Covers the order list screens reached from the my page's entries: cancelling and combining
 * payment of unpaid orders, paging, search and pull refresh over all orders, confirming receipt,
 * opening assessment and logistics, deleting finished orders, and the dialogs for a refused or
 * unreadable reply. Its static helpers open an entry after an optional server-data change and wait
 * for an exact row count, find the ListView inside the pull-to-refresh wrapper, inflate a row and
 * confirm the prompt dialog; the other order tests reuse them. Every change is made on the shared
 * server, so tests read order states back through OrderSupport.
 */
package com.pelbelio.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.bralemex.app.mall.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexActivity;
import com.pelbelio.ui.activity.LogisticsActivity;
import com.pelbelio.ui.activity.OrderAssessActivity;
import com.pelbelio.ui.activity.OrderQueryActivity;
import com.pelbelio.ui.activity.PayOrderActivity;
import com.pelbelio.utils.DESUtil;

import java.net.URLEncoder;

import shopserver.Reply;
import shopserver.ShopData;
import shopserver.ShopServer;

@RunWith(AppTestRunner.class)
public class OrderQueryTest {

	/** The my page's entry opened after the data change: the order list once loaded. */
	static OrderQueryActivity orders(int entry, int rows, Runnable dataChange) {
		BralemexActivity main = OrderSupport.main(R.id.iv_navigation_my);
		// The change is applied after the main screen and login are set up but before the entry is
		// tapped, so the list's first request already sees it.
		ShopData.get().edit(root -> dataChange.run());
		main.findViewById(entry).performClick();
		OrderQueryActivity list = OrderSupport.next(OrderQueryActivity.class);
		// Waiting for the exact count rather than just an adapter keeps rows from being read from
		// an empty or half-loaded list.
		TestSupport.waitUntil(() -> list(list).getAdapter() != null && list(list).getAdapter().getCount() == rows);
		return list;
	}

	static OrderQueryActivity orders(int entry, int rows) {
		return orders(entry, rows, () -> {
		});
	}

	static ListView list(OrderQueryActivity activity) {
		// The ListView is the pull-to-refresh layout's second child (index 1); any change to that
		// wrapper's children breaks every helper built on this one.
		return (ListView) ((ViewGroup) activity.findViewById(R.id.pull_refresh_list)).getChildAt(1);
	}

	static View row(OrderQueryActivity activity, int position) {
		// The row is built fresh through the adapter, not taken from the on-screen children, so
		// positions scrolled out of view work too.
		return OrderSupport.rows(list(activity)).get(position);
	}

	/** Taps the dialog's confirm button (PromptDialog). */
	static void sure(String title) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checking the title first makes sure the prompt being confirmed is the one the tap was
		// expected to open.
		assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_orer_state)).getText().toString());
		dialog.findViewById(R.id.bt_sure_order).performClick();
	}

	@Test
	public void unpaidOrdersCancelAndCombinedPay() {
		OrderQueryActivity activity = orders(R.id.ll_wait_pay, 2);
		assertEquals("待付款", TestSupport.text(activity, R.id.tv_title));
		View first = row(activity, 0);
		assertEquals("三只松鼠旗舰店", TestSupport.text(first, R.id.tv_shop_name));
		assertEquals("184.80", TestSupport.text(first, R.id.tv_brand_price_order));
		assertEquals("3", TestSupport.text(first, R.id.tv_count_order_query));
		assertEquals("付款", TestSupport.text(first, R.id.bt_right_order_query));

		first.findViewById(R.id.bt_left_order_query).performClick();
		sure("取消订单");
		TestSupport.waitUntil(() -> "订单取消成功！".equals(OrderSupport.toast()));
		// null means the cancelled order no longer exists on the server at all.
		assertEquals(null, OrderSupport.state("117369000001001"));

		((CheckBox) activity.findViewById(R.id.cb_order_query)).setChecked(true);
		assertEquals("159.0", TestSupport.text(activity, R.id.tv_count_price_order_query));
		activity.combinePayOnClick(null);
		Intent pay = OrderSupport.forResult(activity, PayOrderActivity.class);
		synchronized (ShopData.get()) {
			JsonObject payment = ShopData.find(ShopData.get().array("payments"), "pay_order_no", pay.getStringExtra("order_no"));
			// Two unpaid orders minus the cancelled one leaves a single order, so the payment
			// record made for the combined pay lists only that order number.
			assertEquals("[\"117368000001002\"]", payment.get("orders").toString());
		}
	}

	@Test
	public void allOrdersPageSearchAndRefresh() {
		// The six seed orders plus 14 copies make 20, more than the first page of 16 rows, so the
		// later pull up has 4 more to load.
		OrderQueryActivity activity = orders(R.id.ll_my_order, 16, () -> {
			JsonArray orders = ShopData.get().array("orders");
			for (int i = 0; i < 14; i++) {
				JsonObject copy = ShopData.copy(orders.get(2).getAsJsonObject());
				// Each copy gets its own order number and order time (1700000000 + i) so no two
				// copies are the same order.
				copy.addProperty("order_no", "2" + i);
				copy.addProperty("order_time", 1700000000 + i);
				orders.add(copy);
			}
		});
		assertEquals("待付款", TestSupport.text(row(activity, 0), R.id.tv_order_state));
		assertEquals("待收货", TestSupport.text(row(activity, 3), R.id.tv_order_state));
		assertEquals("待发货", TestSupport.text(row(activity, 2), R.id.tv_order_state));
		// Selecting the last of the 16 rows and dragging upwards from 350 to 50 is the pull up
		// that loads the next page, taking the count to 20.
		list(activity).setSelection(15);
		TestSupport.idleFor(100);
		TestSupport.drag(activity.findViewById(R.id.pull_refresh_list), 350, 50);
		TestSupport.waitUntil(() -> list(activity).getAdapter().getCount() == 20);

		// searchOnclick toggles the search bar open and, at the end, closed, while searchOnClick
		// sends the query typed into et_search.
		activity.searchOnclick(null);
		((EditText) activity.findViewById(R.id.et_search)).setText("坚果");
		activity.searchOnClick(null);
		TestSupport.waitUntil(() -> list(activity).getAdapter().getCount() == 1);

		// Removing the first order before the pull-down refresh leaves the search with no match,
		// which is what brings up the no-order view.
		ShopData.get().edit(root -> root.getAsJsonArray("orders").remove(0));
		TestSupport.drag(activity.findViewById(R.id.pull_refresh_list), 50, 350);
		TestSupport.waitUntil(() -> activity.findViewById(R.id.ll_order_querry_no_order).isShown());
		// closing the search shows the orders again
		activity.searchOnclick(null);
		// Without the query the list reloads from its first page, so the count is 16 again, not
		// the 19 orders left on the server.
		TestSupport.waitUntil(() -> list(activity).getAdapter().getCount() == 16);
		assertTrue(list(activity).isShown() && !activity.findViewById(R.id.ll_order_querry_no_order).isShown());
	}

	/** A refusal without its response part, then an empty reply: the list shows a dialog for each. */
	@Test
	public void failedAndEmptyRepliesShowADialog() throws Exception {
		BralemexActivity main = OrderSupport.main(R.id.iv_navigation_my);
		TestSupport.settle();
		// The refusal has response_code and response_reason but no response part; it is
		// URL-encoded, then encrypted with DESUtil, and replyOnce serves it to the next request on
		// the DES route only.
		String refusal = URLEncoder.encode("{\"response_code\":1,\"response_reason\":\"系统维护中\"}", "UTF-8");
		ShopServer.start().replyOnce(ShopServer.DES, "/", Reply.bytes(DESUtil.encryptStr(refusal.getBytes()), "text/plain"));
		main.findViewById(R.id.ll_wait_pay).performClick();
		OrderQueryActivity list = OrderSupport.next(OrderQueryActivity.class);
		TestSupport.waitUntil(() -> "系统维护中".equals(OrderSupport.dialog()));
		OrderSupport.dialogView().findViewById(R.id.tv_sure_dialog).performClick();
		// A bare status 200 with no body is the empty reply; the pull-down refresh below sends the
		// request that receives it.
		ShopServer.start().replyOnce(ShopServer.DES, "/", Reply.status(200));
		TestSupport.drag(list.findViewById(R.id.pull_refresh_list), 50, 350);
		TestSupport.waitUntil(() -> "无法解析响应数据".equals(OrderSupport.dialog()));
	}

	@Test
	public void receiveReviewLogisticsAndDelete() {
		OrderQueryActivity receive = orders(R.id.ll_wait_receipt, 1);
		View row = row(receive, 0);
		row.findViewById(R.id.bt_left_order_query).performClick();
		// The logistics screen is only checked as the next intent here; LogisticsTest drives the
		// screen itself.
		assertEquals(LogisticsActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		row.findViewById(R.id.bt_right_order_query).performClick();
		sure("确认收货");
		TestSupport.waitUntil(() -> "确认收货成功！".equals(OrderSupport.toast()));
		assertEquals("to_review", OrderSupport.state("117366000001004"));

		OrderQueryActivity review = orders(R.id.ll_wait_assessment, 1);
		row(review, 0).findViewById(R.id.bt_left_order_query).performClick();
		OrderSupport.forResult(review, OrderAssessActivity.class);

		OrderQueryActivity all = orders(R.id.ll_my_order, 6);
		// an order to review bound into a recycled to-ship row shows its review button
		View recycled = list(all).getAdapter().getView(4, row(all, 2), list(all));
		assertEquals("待评价", TestSupport.text(recycled, R.id.tv_order_state));
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.rl_order_state).getVisibility());
		View done = row(all, 5);
		assertEquals("已完成", TestSupport.text(done, R.id.tv_order_state));
		// A finished order's left button deletes it, after the prompt checked by sure is
		// confirmed.
		done.findViewById(R.id.bt_left_order_query).performClick();
		sure("确认删除订单");
		TestSupport.waitUntil(() -> "删除成功！".equals(OrderSupport.toast()));
		assertEquals(null, OrderSupport.state("117364000001006"));
	}
}
