/*
 * Reaches the flight query from the home page's 机票 slot, then checks its default date, the city
 * swap, the cabin wheel and the screens each row opens. The home page comes from
 * TestSupport.server, so the test waits for the slot before tapping it with raw touch events. The
 * later steps switch to the return page and back, showing that the one-way search sends the
 * swapped cities.
 */
package com.pelbelio.airticket;

import static com.pelbelio.TestSupport.dragRows;
import static com.pelbelio.TestSupport.shown;
import static com.pelbelio.TestSupport.text;
import static com.pelbelio.airticket.AirSteps.click;
import static com.pelbelio.airticket.AirSteps.next;
import static com.pelbelio.airticket.AirSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.AirTicketListActivity;
import com.pelbelio.ui.activity.AirTicketOneWaySelectDateActivity;
import com.pelbelio.ui.activity.AirTicketQueryActivity;
import com.pelbelio.ui.activity.AirTicketReturnSelectDateActivity;
import com.pelbelio.ui.activity.AirportActivity;
import com.pelbelio.ui.activity.BralemexActivity;

@RunWith(AppTestRunner.class)
public class AirTicketQueryTest {

	/** Job 1: the home page's 飞机 slot opens the query: its pages, rows, swap, cabin panel and search. */
	@Test
	public void queryFromHomeSlot() {
		// Serves the data the home page loads.
		TestSupport.server();
		BralemexActivity home = AirSteps.open(BralemexActivity.class, null);
		// The home page fills in asynchronously, so the slot only exists once its data has
		// arrived.
		TestSupport.waitUntil(() -> home.findViewById(R.id.ll_feiji) != null);
		assertEquals("机票", text(home, R.id.tv_feiji));
		View slot = home.findViewById(R.id.ll_feiji);
		long t = SystemClock.uptimeMillis();
		// The slot reacts to a touch, so a down and an up 50 ms apart are dispatched rather than
		// performClick.
		slot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		slot.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// Lets the posted work run so that the query screen is started.
		TestSupport.idleFor(1000);
		AirTicketQueryActivity q = next(AirTicketQueryActivity.class);
		// The home banner turns every 3 s for as long as its screen lives.
		home.finish();
		Calendar today = Calendar.getInstance();
		// The query date is spaced with " - " and not padded, for example "2025 - 3 - 5".
		assertEquals(today.get(Calendar.YEAR) + " - " + (today.get(Calendar.MONTH) + 1) + " - " + today.get(Calendar.DATE),
				text(q, R.id.tv_start_date_air_ticket_query_oneway));
		assertEquals("[今天]", text(q, R.id.tv_start_date_biaozhu_air_ticket_query_oneway));

		// The swap button exchanges the departure and destination that the list search later
		// sends.
		click(q, R.id.img_Exchange_air_ticket_oneway);
		assertEquals("上海", text(q, R.id.tv_Departure_air_ticket_oneway));
		assertEquals("北京", text(q, R.id.tv_Destination_air_ticket_oneway));

		click(q, R.id.rl_hangwei_air_ticket_query_oneway);
		assertTrue(shown(q.findViewById(R.id.ll_hangwei_air_ticket_query)));
		// Dragging the cabin wheel two rows and confirming selects 商务舱.
		dragRows(q.findViewById(R.id.province_air_ticket), 2);
		click(q, R.id.tv_ok_air_ticket_query_dialog);
		assertFalse(shown(q.findViewById(R.id.ll_hangwei_air_ticket_query)));
		assertEquals("商务舱", text(q, R.id.tv_hangwei_air_ticket_query_oneway));

		click(q, R.id.ll_end_Departure_air_ticket_oneway);
		next(AirportActivity.class);
		// The destination row opens the airport list with sw_airport set to 2.
		assertEquals(2, started.getIntExtra("sw_airport", 0));
		click(q, R.id.rl_date_air_ticket_query_oneway);
		next(AirTicketOneWaySelectDateActivity.class);

		click(q, R.id.rb_return_air_ticket_query);
		// The 往返 (return) radio button moves the pager to its second page, index 1.
		assertEquals(1, ((ViewPager) q.findViewById(R.id.vp_body)).getCurrentItem());
		assertTrue(((RadioButton) q.findViewById(R.id.rb_return_air_ticket_query)).isChecked());
		click(q, R.id.ll_end_date_air_ticket_query_return);
		next(AirTicketReturnSelectDateActivity.class);
		// The return-date row opens its calendar with swich set to 1.
		assertEquals(1, started.getIntExtra("swich", 0));

		click(q, R.id.rb_onway_air_ticket_query);
		click(q, R.id.btn_search_air_ticket_query_oneway);
		next(AirTicketListActivity.class);
		// Back on one-way, the search sends oneway_return 1 with the cities as swapped earlier.
		assertEquals(1, started.getIntExtra("oneway_return", 0));
		assertEquals("上海", started.getStringExtra("Departure"));
		assertEquals("北京", started.getStringExtra("Destination"));
	}
}
