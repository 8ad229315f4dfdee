/*
 * Tests the one-way and return date pickers of the air-ticket query, using dates computed from
 * today so the checks hold on any run. Calendar months are found by their shown year and month,
 * and days by their number. Each picker's result code and extras are checked directly or fed back
 * to the query screen so its labels can be read. The edge cases covered are leap-year February,
 * blank leading cells, past days, today as a start date, and a return that falls in the next year.
 */
package com.pelbelio.airticket;

import static com.pelbelio.TestSupport.text;
import static com.pelbelio.airticket.AirSteps.answer;
import static com.pelbelio.airticket.AirSteps.click;
import static com.pelbelio.airticket.AirSteps.month;
import static com.pelbelio.airticket.AirSteps.next;
import static com.pelbelio.airticket.AirSteps.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.AirTicketOneWaySelectDateActivity;
import com.pelbelio.ui.activity.AirTicketQueryActivity;
import com.pelbelio.ui.activity.AirTicketReturnSelectDateActivity;
import com.pelbelio.ui.adapter.MyAdapter;

@RunWith(AppTestRunner.class)
public class AirTicketDateTest {
	/**
	 * Labels are indexed by DAY_OF_WEEK minus 1, since Calendar counts Sunday as 1: a Wednesday,
	 * 4, reads index 3.
	 */
	private static final String[] WEEKS = { "[星期日]", "[星期一]", "[星期二]", "[星期三]", "[星期四]", "[星期五]", "[星期六]" };

	private static Calendar days(int add) {
		Calendar day = Calendar.getInstance();
		// Adds whole days, so the month and year roll over, for example 31 December plus 1 gives 1
		// January of the next year.
		day.add(Calendar.DATE, add);
		return day;
	}

	private static View block(View calendar, Calendar day) {
		// Calendar months are 0-based while the calendar view shows 1 to 12.
		return month(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
	}

	/** The return screen's page (0 start, 1 return) once its calendars are built. */
	private static View page(AirTicketReturnSelectDateActivity r, int index) {
		// The pager child at index holds one calendar, where 0 is the start page and 1 the return
		// page.
		View page = ((ViewGroup) r.findViewById(R.id.vp_body)).getChildAt(index);
		ViewGroup months = (ViewGroup) page.findViewById(R.id.ll_calendar_air_ticket);
		// The month blocks are built after the screen opens, and twelve means all of them are
		// present.
		TestSupport.waitUntil(() -> months.getChildCount() == 12);
		TestSupport.idleFor(50);
		return page;
	}

	/** Job 3: the one-way screen answers the query with the day and its label; the return screen with both dates. */
	@Test
	public void pickOneWayAndReturnDates() {
		AirTicketQueryActivity q = AirSteps.open(AirTicketQueryActivity.class, null);
		click(q, R.id.rl_date_air_ticket_query_oneway);
		AirTicketOneWaySelectDateActivity d = next(AirTicketOneWaySelectDateActivity.class);
		Calendar tomorrow = days(1);
		tapDay(block(d.findViewById(android.R.id.content), tomorrow), tomorrow.get(Calendar.DATE));
		// Code 1 is the plain one-way answer, while code 5 appears when the picker is opened for
		// the flight list.
		assertEquals(1, shadowOf(d).getResultCode());
		answer(q, d);
		assertEquals(tomorrow.get(Calendar.YEAR) + " - " + (tomorrow.get(Calendar.MONTH) + 1) + " - "
				+ tomorrow.get(Calendar.DATE), text(q, R.id.tv_start_date_air_ticket_query_oneway));
		// Tomorrow's date carries the tomorrow tag rather than a weekday.
		assertEquals("[明天]", text(q, R.id.tv_start_date_biaozhu_air_ticket_query_oneway));

		// Switches the query to return trips, whose start field opens the return picker.
		click(q, R.id.rb_return_air_ticket_query);
		click(q, R.id.ll_start_date_air_ticket_query_return);
		AirTicketReturnSelectDateActivity r = next(AirTicketReturnSelectDateActivity.class);
		Calendar start = days(40);
		// Caps the day at 28 so it exists in every month, and going 40 days ahead puts it in a
		// later month. On 31 January of a common year, 40 days gives 12 March and the day becomes
		// min(32, 28) = 28, so the start is 28 March.
		start.set(Calendar.DATE, Math.min(Calendar.getInstance().get(Calendar.DATE) + 1, 28));
		tapDay(block(page(r, 0), start), start.get(Calendar.DATE));
		// Moves to the return page before its day is tapped.
		click(r, R.id.rb_end_date_air_ticket_select_date);
		Calendar end = (Calendar) start.clone();
		// Three days later may cross into the next month, for example 28 March to 31 March or 28
		// February to 3 March, and block() follows that month.
		end.add(Calendar.DATE, 3);
		tapDay(block(page(r, 1), end), end.get(Calendar.DATE));
		click(r, R.id.tv_finish_air_ticket_select_return_date);
		// Code 2 is the return picker's answer.
		assertEquals(2, shadowOf(r).getResultCode());
		answer(q, r);
		assertEquals(start.get(Calendar.DATE) + "", text(q, R.id.tv_start_hao_air_tocket_query_return));
		// The query shows the start day number on its own, then year/month and the weekday on a
		// second line.
		assertEquals(start.get(Calendar.YEAR) + "/" + (start.get(Calendar.MONTH) + 1) + "\n"
				+ WEEKS[start.get(Calendar.DAY_OF_WEEK) - 1], text(q, R.id.tv_start_date_air_tocket_query_return));
		assertEquals(end.get(Calendar.DATE) + "", text(q, R.id.tv_end_hao_air_tocket_query_return));
		assertEquals(end.get(Calendar.YEAR) + "/" + (end.get(Calendar.MONTH) + 1) + "\n"
				+ WEEKS[end.get(Calendar.DAY_OF_WEEK) - 1], text(q, R.id.tv_end_date_air_tocket_query_return));
	}

	/** February has its shown year's days; blank cells and past days are not chosen; a day from the flight list answers with code 5. */
	@Test
	public void oneWayIgnoresBlankAndPastCells() {
		// Setting oneway_list to 2 makes this picker answer with code 5 and the day and weekday
		// extras.
		Intent intent = new Intent().putExtra("oneway_list", 2);
		AirTicketOneWaySelectDateActivity d = AirSteps.open(AirTicketOneWaySelectDateActivity.class, intent);
		// A February grid has the days of the year it shows, whatever the year now.
		assertEquals(29, new MyAdapter(d, 2028, 2, 0, -1, 0, 0, 0).getCount());
		// 2028 is a leap year and 2029 is not, so the counts are 29 and 28.
		assertEquals(28, new MyAdapter(d, 2029, 2, 0, -1, 0, 0, 0).getCount());
		View calendar = d.findViewById(android.R.id.content);
		Calendar today = Calendar.getInstance();
		View thisMonth = block(calendar, today);
		ViewGroup grid = (ViewGroup) thisMonth.findViewById(R.id.gv_calendar);
		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DATE, 1);
		// The first cell is a blank only when day 1 is not a Sunday; when it is a Sunday, the next
		// month's grid is used instead.
		if (first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			first.add(Calendar.MONTH, 1);
			grid = (ViewGroup) block(calendar, first).findViewById(R.id.gv_calendar);
		}
		((AdapterView<?>) grid).performItemClick(grid.getChildAt(0), 0, 0);
		// Tapping the blank cell must leave the picker open.
		assertFalse(d.isFinishing());
		// Yesterday lies in this month only when today is after the 1st, so the past-day tap is
		// skipped on the 1st.
		if (today.get(Calendar.DATE) > 1) {
			tapDay(thisMonth, today.get(Calendar.DATE) - 1);
			assertFalse(d.isFinishing());
		}
		// Ten days ahead is always in the future and may fall in the next month.
		Calendar later = days(10);
		tapDay(block(calendar, later), later.get(Calendar.DATE));
		assertTrue(d.isFinishing());
		assertEquals(5, shadowOf(d).getResultCode());
		Intent result = shadowOf(d).getResultIntent();
		// The day comes back as a string, and biaozhu as the matching label from WEEKS.
		assertEquals(later.get(Calendar.DATE) + "", result.getStringExtra("day"));
		assertEquals(WEEKS[later.get(Calendar.DAY_OF_WEEK) - 1], result.getStringExtra("biaozhu"));
	}

	/**
	 * The return screen: a blank cell before a later month's day 1 is ignored, today can be chosen
	 * again, and a return in the next year closes the screen.
	 */
	@Test
	public void returnScreenBlankCellTodayAndNextYear() {
		Calendar today = Calendar.getInstance();
		// The screen opens with a start of 30 December this year and a return of 2 January next
		// year already chosen.
		Intent intent = new Intent().putExtra("swich", 0)
				.putExtra("b_year_s", today.get(Calendar.YEAR) + "").putExtra("b_month_s", "12").putExtra("b_day_s", "30")
				.putExtra("b_year_e", (today.get(Calendar.YEAR) + 1) + "").putExtra("b_month_e", "1").putExtra("b_day_e", "2");
		AirTicketReturnSelectDateActivity r = AirSteps.open(AirTicketReturnSelectDateActivity.class, intent);
		View start = page(r, 0);
		// Looks among the next eleven months for the first whose 1st is not a Sunday, so that its
		// first cell is blank, and taps that cell once.
		for (int add = 1; add < 12; add++) {
			Calendar first = Calendar.getInstance();
			first.set(Calendar.DATE, 1);
			first.add(Calendar.MONTH, add);
			if (first.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				ViewGroup grid = (ViewGroup) block(start, first).findViewById(R.id.gv_calendar);
				((AdapterView<?>) grid).performItemClick(grid.getChildAt(0), 0, 0);
				break;
			}
		}
		click(r, R.id.rb_end_date_air_ticket_select_date);
		// The start tab still reads 12月30日, so the blank tap changed nothing.
		assertEquals("12月30日", text(r, R.id.rb_start_date_air_ticket_select_date));
		click(r, R.id.tv_finish_air_ticket_select_return_date);
		assertEquals(2, shadowOf(r).getResultCode());
		// The returned end month is 1, so the next-year return was kept.
		assertEquals("1", shadowOf(r).getResultIntent().getStringExtra("b_month_e"));

		// A fresh screen is opened from the same intent, so the earlier tap leaves no trace.
		r = AirSteps.open(AirTicketReturnSelectDateActivity.class, intent);
		tapDay(block(page(r, 0), today), today.get(Calendar.DATE));
		click(r, R.id.rb_end_date_air_ticket_select_date);
		// Tapping today makes it the start, shown as month月day日 with the month turned 1-based.
		assertEquals((today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DATE) + "日",
				text(r, R.id.rb_start_date_air_ticket_select_date));
	}
}
