/*
 * Drives the flight list screen through the query, filter panel, sort bar, date picker and reserve
 * screens, and asserts each screen's labels and the screen it opens. The one-way test walks the
 * whole chain from the query search to the order screen, reusing the same list activity after the
 * date picker answers it. The return test starts the list directly with return extras. It checks
 * that booking the first leg opens a second list with the cities swapped, and that only the second
 * leg's booking reaches the return order. The book helper presses the 订 button of one data row on
 * a reserve screen.
 */
package com.pelbelio.airticket;

import static com.pelbelio.TestSupport.shown;
import static com.pelbelio.TestSupport.text;
import static com.pelbelio.airticket.AirSteps.answer;
import static com.pelbelio.airticket.AirSteps.click;
import static com.pelbelio.airticket.AirSteps.month;
import static com.pelbelio.airticket.AirSteps.next;
import static com.pelbelio.airticket.AirSteps.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.AirTicketListActivity;
import com.pelbelio.ui.activity.AirTicketOneWaySelectDateActivity;
import com.pelbelio.ui.activity.AirTicketOrderActivity;
import com.pelbelio.ui.activity.AirTicketQueryActivity;
import com.pelbelio.ui.activity.AirTicketReserveActivity;

@RunWith(AppTestRunner.class)
public class AirTicketListTest {

	/**
	 * Presses the 订 button of a reserve row; row counts data rows only, so 0 is the first flight
	 * under any header views.
	 */
	private static void book(AirTicketReserveActivity r, int row) {
		ListView lv = (ListView) r.findViewById(R.id.air_ticket_reserve_lv);
		// getChildAt indexes the visible children, headers included, so the header count is added;
		// with one header, row 2 is child 3.
		lv.getChildAt(lv.getHeaderViewsCount() + row).findViewById(R.id.air_ticket_reverse_list_item_bt_ding).performClick();
	}

	/** Job 4: the flight list with its filter panel, sort buttons and date change; a row opens booking; 订 the order. */
	@Test
	public void oneWayListFilterDateAndBooking() {
		// A null intent opens the query with its default cities 北京 and 上海, which the list must
		// then show.
		AirTicketQueryActivity q = AirSteps.open(AirTicketQueryActivity.class, null);
		click(q, R.id.btn_search_air_ticket_query_oneway);
		AirTicketListActivity l = next(AirTicketListActivity.class);
		Calendar today = Calendar.getInstance();
		assertEquals("北京", text(l, R.id.tv_Departure_airticket_list));
		assertEquals("上海", text(l, R.id.tv_Destination_airticket_list));
		// Calendar.MONTH is zero-based, hence the +1, and neither part is zero-padded: on 5 March
		// the label must read "3-5  [今天]" with two spaces.
		assertEquals((today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DATE) + "  [今天]", text(l, R.id.tv_date_airticket_list));
		assertTrue(shown(l.findViewById(R.id.ll_airticket_list_title)));
		ListView lv = (ListView) l.findViewById(R.id.lv_airticket_list);
		// The default one-way search lists 11 flights.
		assertEquals(11, lv.getCount());

		TextView filter = (TextView) l.findViewById(R.id.tv_bottom_screening_air_ticket_list);
		// The bottom 筛选 bar opens the filter panel, which stays inside this activity as a layout.
		click(l, R.id.ll_bottom_screening_air_ticket_list);
		assertTrue(shown(l.findViewById(R.id.ll_dialog_air_ticket_list)));
		((CheckBox) l.findViewById(R.id.cb_am_airticket_list_dialog_a)).setChecked(true);
		// Choosing a morning slot clears the 不限 (no limit) box of the same group.
		assertFalse(((CheckBox) l.findViewById(R.id.cb_buxian_airticket_list_dialog_a)).isChecked());
		// Index 2 of getCompoundDrawables is the right-hand drawable, a marker that appears while
		// any filter is set.
		assertNotNull(filter.getCompoundDrawables()[2]);
		click(l, R.id.rb_hangwei_air_ticket_dialog);
		// Switching to the cabin tab takes the departure-time boxes out of the view tree, so
		// findViewById returns null rather than a hidden view.
		assertNull(l.findViewById(R.id.cb_am_airticket_list_dialog_a));
		assertTrue(shown(l.findViewById(R.id.cb_jingjicang_airticket_list_dialog_e)));
		click(l, R.id.rb_qifei_air_ticket_dialog);
		((CheckBox) l.findViewById(R.id.cb_am_airticket_list_dialog_a)).setChecked(false);
		// Unchecking the only set filter removes the marker again.
		assertNull(filter.getCompoundDrawables()[2]);
		((CheckBox) l.findViewById(R.id.cb_pm_airticket_list_dialog_a)).setChecked(true);
		((CheckBox) l.findViewById(R.id.cb_buxian_airticket_list_dialog_a)).setChecked(true);
		// Checking 不限 clears the afternoon box, so 不限 and a specific slot never stay checked
		// together.
		assertFalse(((CheckBox) l.findViewById(R.id.cb_pm_airticket_list_dialog_a)).isChecked());
		click(l, R.id.tv_cancel_dialog_air_ticket_list);
		assertFalse(shown(l.findViewById(R.id.ll_dialog_air_ticket_list)));

		click(l, R.id.ll_bottom_price_air_ticket_list);
		// The first press sorts by price from low to high, and the second reverses it.
		assertEquals("从低到高", text(l, R.id.tv_bottom_price_air_ticket_list));
		click(l, R.id.ll_bottom_price_air_ticket_list);
		assertEquals("从高到低", text(l, R.id.tv_bottom_price_air_ticket_list));
		click(l, R.id.ll_bottom_s_e_air_ticket_list);
		assertEquals("从早到晚", text(l, R.id.tv_bottom_s_e_air_ticket_list));
		// Choosing the time sort resets the price button to its plain label 价格, so only one sort
		// shows a direction.
		assertEquals("价格", text(l, R.id.tv_bottom_price_air_ticket_list));

		click(l, R.id.tv_date_airticket_list);
		AirTicketOneWaySelectDateActivity d = next(AirTicketOneWaySelectDateActivity.class);
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DATE, 2);
		// The date is computed from "later" so that a step past the end of a month or year picks
		// the right calendar page; month takes a one-based month.
		tapDay(month(d.findViewById(android.R.id.content), later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1), later.get(Calendar.DATE));
		// Delivers the date screen's result back to the list activity, which updates its date
		// label in place.
		answer(l, d);
		// Two days ahead is tagged [后天]; on 30 April the label must read "5-2  [后天]".
		assertEquals((later.get(Calendar.MONTH) + 1) + "-" + later.get(Calendar.DATE) + "  [后天]", text(l, R.id.tv_date_airticket_list));

		// Position and id are both 3, so the fourth visible flight is opened.
		lv.performItemClick(lv.getChildAt(3), 3, 3);
		AirTicketReserveActivity r = next(AirTicketReserveActivity.class);
		assertEquals("北京", text(r, R.id.tv_Departure_airticket_reserve_title));
		assertEquals("上海", text(r, R.id.tv_Destination_airticket_reserve_title));
		// A one-way trip hides the 第一步 (first step) title.
		assertFalse(shown(r.findViewById(R.id.tv_diyibu_airticket_reserve_title)));
		book(r, 2);
		// Booking row 2 shows the toast "=2" before the order screen opens.
		assertEquals("=2", ShadowToast.getTextOfLatestToast());
		AirTicketOrderActivity o = next(AirTicketOrderActivity.class);
		assertTrue(shown(o.findViewById(R.id.rl_title_air_title_order_oneway)));
	}

	/** A return trip: 订 on the first leg opens the list of the second leg, cities swapped; its 订 the return order. */
	@Test
	public void returnTripGoesToSecondLeg() {
		// oneway_return 2 selects a return trip; the cities are given here so the later swap can
		// be checked.
		Intent intent = new Intent().putExtra("oneway_return", 2).putExtra("Departure", "成都").putExtra("Destination", "厦门");
		AirTicketListActivity l = AirSteps.open(AirTicketListActivity.class, intent);
		assertTrue(shown(l.findViewById(R.id.tv_diyibu_airticket_list_title)));
		// The filter panel is left open so that the next row tap can be shown to do nothing.
		click(l, R.id.ll_bottom_screening_air_ticket_list);
		ListView lv = (ListView) l.findViewById(R.id.lv_airticket_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// While the panel is open, a row tap starts no activity.
		assertNull(TestSupport.nextStarted());
		click(l, R.id.tv_cancel_dialog_air_ticket_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		AirTicketReserveActivity r = next(AirTicketReserveActivity.class);
		assertTrue(shown(r.findViewById(R.id.tv_diyibu_airticket_reserve_title)));
		book(r, 0);
		// On the first leg, booking opens another flight list instead of the order screen.
		AirTicketListActivity second = next(AirTicketListActivity.class);
		assertTrue(shown(second.findViewById(R.id.tv_dierbu_airticket_list_title)));
		// The second leg runs from the first leg's destination back to its departure.
		assertEquals("厦门", text(second, R.id.tv_Departure_airticket_list));
		assertEquals("成都", text(second, R.id.tv_Destination_airticket_list));
		lv = (ListView) second.findViewById(R.id.lv_airticket_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		r = next(AirTicketReserveActivity.class);
		assertTrue(shown(r.findViewById(R.id.tv_dierbu_airticket_reserve_title)));
		book(r, 0);
		AirTicketOrderActivity o = next(AirTicketOrderActivity.class);
		assertTrue(shown(o.findViewById(R.id.rl_title_air_title_order_return)));
	}
}
