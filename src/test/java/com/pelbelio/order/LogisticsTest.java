/*
 * Opens the logistics screen from the only order awaiting receipt and checks the carrier, waybill
 * number and timeline rows built from the server's data. A second test removes that order's
 * logistics record before the list loads, so the screen opens its no-logistics dialog. It then
 * sends an operation the server does not support, to check that a failed envelope shows its reason
 * in the same dialog.
 */
package com.pelbelio.order;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.activity.LogisticsActivity;
import com.pelbelio.ui.activity.OrderQueryActivity;

import shopserver.ShopData;

@RunWith(AppTestRunner.class)
public class LogisticsTest {

	/**
	 * The data change runs inside the server data edit before the list is opened, so both the list
	 * and the logistics request that follows see it; the row's left button is what opens the
	 * logistics screen.
	 */
	private static LogisticsActivity logistics(Runnable dataChange) {
		OrderQueryActivity list = OrderQueryTest.orders(R.id.ll_wait_receipt, 1, dataChange);
		OrderQueryTest.row(list, 0).findViewById(R.id.bt_left_order_query).performClick();
		return OrderSupport.next(LogisticsActivity.class);
	}

	@Test
	public void showsCompanyNumberAndTimeline() {
		LogisticsActivity activity = logistics(() -> {
		});
		ListView timeline = (ListView) activity.findViewById(R.id.lv_logistics);
		TestSupport.waitUntil(() -> timeline.getAdapter() != null);
		assertEquals("顺丰速运", TestSupport.text(activity, R.id.tv_waybill_name_logistics));
		assertEquals("运单号：SF1000000004", TestSupport.text(activity, R.id.tv_waybill_number_logistics));
		List<View> rows = OrderSupport.rows(timeline);
		assertEquals(2, rows.size());
		assertEquals("快件已到达 北京朝阳区建国路营业点", TestSupport.text(rows.get(0), R.id.tv_context_logistics_item));
		assertEquals("2025-01-12 20:12:00", TestSupport.text(rows.get(1), R.id.tv_time_logistics_item));
	}

	@Test
	public void refusalsShowTheirReason() {
		LogisticsActivity activity = logistics(() -> ShopData.find(ShopData.get().array("orders"), "order_id", "4").remove("logistics"));
		TestSupport.waitUntil(() -> "暂无物流信息".equals(OrderSupport.dialog()));
		// Confirming closes the first dialog before the second request runs, so the next wait can
		// only pass on the dialog that request opens.
		OrderSupport.dialogView().findViewById(R.id.tv_sure_dialog).performClick();
		// a reply whose envelope fails (response_code) shows its response_reason
		activity.requestNetwork(new RequestWrapper(new BaseReqData("no_such_operation", new HashMap<String, Object>(), true), null), true);
		TestSupport.waitUntil(() -> "不支持的操作：no_such_operation".equals(OrderSupport.dialog()));
	}
}
