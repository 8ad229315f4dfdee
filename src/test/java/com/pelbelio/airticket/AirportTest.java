/*
 * Checks the city picker reached from the query rows: its letter-grouped list, the alphabet side
 * bar's jump and overlay, pinyin ordering and how a tap answers the query. openList waits for the
 * list adapter because the cities load asynchronously. The letter helper touches the side bar at
 * the centre of a letter's band. firstShown reads the city in the top visible row, which is how
 * the jumps are observed.
 */
package com.pelbelio.airticket;

import static com.pelbelio.TestSupport.shown;
import static com.pelbelio.TestSupport.text;
import static com.pelbelio.airticket.AirSteps.answer;
import static com.pelbelio.airticket.AirSteps.click;
import static com.pelbelio.airticket.AirSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.AirTicketQueryActivity;
import com.pelbelio.ui.activity.AirportActivity;

@RunWith(AppTestRunner.class)
public class AirportTest {

	/**
	 * row is the view id of the query row to click, not a list position.
	 */
	private static AirportActivity openList(AirTicketQueryActivity q, int row) {
		click(q, row);
		AirportActivity a = next(AirportActivity.class);
		ListView list = (ListView) a.findViewById(R.id.list);
		// The adapter is set only once the cities have loaded; the short idle afterwards lets the
		// list lay out its rows.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		TestSupport.idleFor(50);
		return a;
	}

	/** Touches the side bar on a letter. */
	private static void letter(AirportActivity a, char letter) {
		View side = a.findViewById(R.id.sideBar);
		// The bar is split into 26 equal bands and the touch lands in the middle of one; with a
		// height of 520, 'G' gives (6 + 0.5) × 520 / 26 = 130.
		float y = side.getHeight() * (letter - 'A' + 0.5f) / 26;
		long t = SystemClock.uptimeMillis();
		side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		side.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, y, 0));
		// Lets the list jump and the letter overlay update before the caller asserts.
		TestSupport.idleFor(50);
	}

	private static String firstShown(AirportActivity a) {
		return text(((ListView) a.findViewById(R.id.list)).getChildAt(0), R.id.tv_airport_item);
	}

	/** Job 2: the departure row opens the city list under letter headers; the side bar jumps; a tap answers. */
	@Test
	public void pickDepartureCityByLetter() {
		AirTicketQueryActivity q = AirSteps.open(AirTicketQueryActivity.class, null);
		AirportActivity a = openList(q, R.id.ll_start_Departure_air_ticket_oneway);
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals("阿克苏", firstShown(a));
		// The first row carries the "A" section header above its city.
		assertEquals("A", text(list.getChildAt(0), R.id.text1));

		letter(a, 'G');
		assertEquals("G", text(a, R.id.show));
		assertEquals("赣州", firstShown(a));
		// After about 1.6 s without a touch, the letter overlay is hidden again.
		TestSupport.idleFor(1600);
		assertFalse(shown(a.findViewById(R.id.show)));

		// The list has scrolled, so the position is the first visible one rather than 0.
		list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
		assertTrue(a.isFinishing());
		// The picker finishes on the tap, and its result is handed back to the query, which writes
		// the city into the row that opened it.
		answer(q, a);
		assertEquals("赣州", text(q, R.id.tv_Departure_air_ticket_oneway));
	}

	/** Cities are sorted by their pinyin (place-name readings of 重, 厦, 长), each city once. */
	@Test
	public void pinyinOrderAndReturnDestination() {
		AirTicketQueryActivity q = AirSteps.open(AirTicketQueryActivity.class, null);
		click(q, R.id.rb_return_air_ticket_query);
		AirportActivity a = openList(q, R.id.ll_Destination_air_ticket_return);
		ListAdapter adapter = ((ListView) a.findViewById(R.id.list)).getAdapter();
		List<Object> cities = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			cities.add(adapter.getItem(i));
		}
		// The destination list holds 106 cities, with 北京 appearing only once.
		assertEquals(106, cities.size());
		assertEquals(cities.indexOf("北京"), cities.lastIndexOf("北京"));
		// 长 is read chang and 重 chong, so 长沙 sorts before 成都 and 重庆 after 赤峰.
		assertEquals("[长春, 常德, 长沙, 长治, 常州, 成都, 赤峰, 重庆, 大理]",
				cities.subList(cities.indexOf("长春"), cities.indexOf("大理") + 1).toString());
		letter(a, 'X');
		// 厦门 is filed under X, its place-name reading.
		assertEquals("厦门", firstShown(a));
		letter(a, 'Z');
		assertEquals("张家界", firstShown(a));

		ListView list = (ListView) a.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
		answer(q, a);
		assertEquals("张家界", text(q, R.id.tv_Destination_air_ticket_return));
		// Picking the return destination leaves the departure at 北京.
		assertEquals("北京", text(q, R.id.tv_Departure_air_ticket_return));
	}
}
