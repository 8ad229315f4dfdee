/*
 * Drives the coupon screen from the my page and checks each coupon row's name, amount, shop line,
 * condition and background drawable, where a used coupon gets the grey background and an unused
 * one the yellow. It then binds the used coupon into the platform coupon's row view to check that
 * the adapter clears text left in that view.
 */
package com.pelbelio.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.CouponActivity;

@RunWith(AppTestRunner.class)
public class CouponTest {

	/**
	 * Returns the resource id the row's background drawable was inflated from, read through the
	 * Robolectric shadow, so it can be compared with R.drawable ids rather than with drawable
	 * objects.
	 */
	private static int background(View row) {
		return shadowOf(row.findViewById(R.id.couponactivity_child_first_background).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsStoreAndPlatformCouponsUsedOnesGrey() {
		OrderSupport.main(R.id.iv_navigation_my).findViewById(R.id.ll_cheap).performClick();
		CouponActivity coupons = OrderSupport.next(CouponActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.couponactivity_listView);
		// The adapter is set only once the coupon reply has arrived, so reading rows before this
		// wait would see no adapter and an empty list.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		List<View> rows = OrderSupport.rows(list);
		assertEquals(2, rows.size());
		assertEquals("海尔满2000减200", TestSupport.text(rows.get(0), R.id.tv_name_vouchers));
		assertEquals("200.00", TestSupport.text(rows.get(0), R.id.tv_price_vouchers));
		assertEquals(R.drawable.conponactivity_child_gray, background(rows.get(0)));
		assertEquals("全场满199减20", TestSupport.text(rows.get(1), R.id.tv_name_vouchers));
		assertEquals("示例网平台优惠券", TestSupport.text(rows.get(1), R.id.tv_shopname_vouchers));
		assertEquals("使用条件：满199.0元", TestSupport.text(rows.get(1), R.id.tv_full_vouchers));
		assertEquals(R.drawable.conponactivity_child_yellow, background(rows.get(1)));
		// the used coupon bound to the platform coupon's recycled row shows no shop name
		list.getAdapter().getView(0, rows.get(1), list);
		assertEquals("", TestSupport.text(rows.get(1), R.id.tv_shopname_vouchers));
	}
}
