/*
 * Helps the air-ticket tests follow the app from screen to screen. open() builds an activity and
 * lets posted work run. next() opens the activity the app last started and keeps its intent in
 * started. answer() feeds a child's result back using that intent, so next() must come before
 * answer() for the same child. tapDay() and month() search the calendar views by their shown text.
 */
package com.pelbelio.airticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.robolectric.Robolectric;

import com.bralemex.app.mall.R;
import com.pelbelio.TestSupport;

/** Steps the air-ticket tests share: following the app from screen to screen and touching its views. */
final class AirSteps {
	/** The intent of the screen opened last by next(). */
	static Intent started;

	private AirSteps() {
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// The short idle lets work posted during creation run before the caller looks at the
		// views.
		TestSupport.idleFor(50);
		return activity;
	}

	/** Opens the screen the app started last, checking that it is the expected one. */
	static <T extends Activity> T next(Class<T> cls) {
		// Keeps the intent so that answer() can hand the result back as the reply to this request.
		started = TestSupport.next(cls);
		return open(cls, started);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void answer(Activity parent, Activity child) {
		// Reads started, so it answers the child opened by the latest next(), passing on the
		// child's own result code and intent.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		TestSupport.idleFor(50);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		TestSupport.idleFor(50);
	}

	/** Taps the cell showing the given day in a calendar month (calendar_item). */
	static void tapDay(View month, int day) {
		AdapterView<?> grid = (AdapterView<?>) month.findViewById(R.id.gv_calendar);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Compares the cell's day text with the number as a string, for example 7 against "7",
			// and only cells currently laid out are searched.
			if (TestSupport.text(grid.getChildAt(i), R.id.tv_hao).equals(day + "")) {
				// Both the position and the id are the cell index.
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
		// Failing loudly keeps a missing day from passing as a tap that changed nothing.
		throw new AssertionError("no day " + day);
	}

	/** The month block of a calendar (ll_calendar_air_ticket) for the given year and month (1 to 12). */
	static View month(View calendar, int year, int month) {
		ViewGroup months = (ViewGroup) calendar.findViewById(R.id.ll_calendar_air_ticket);
		for (int i = 0; i < months.getChildCount(); i++) {
			View block = months.getChildAt(i);
			// The month is matched as shown, 1 to 12, so callers add 1 to Calendar's 0-based
			// month.
			if (TestSupport.text(block, R.id.tv_date_year).equals(year + "") && TestSupport.text(block, R.id.tv_date_month).equals(month + "")) {
				return block;
			}
		}
		throw new AssertionError("no month " + year + "-" + month);
	}


}
