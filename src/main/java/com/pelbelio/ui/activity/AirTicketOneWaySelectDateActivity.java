/*
 * Builds a vertical stack of twelve month calendars, starting with the current month, and returns
 * the tapped day to the caller. onCreate first reads the preselected date from the Intent.
 * load_date then inflates one calendar_item per month and gives each GridView a MyAdapter. A tap
 * reads the day from the cell and the year and month from the labels around the grid. It tags the
 * date with a weekday or a near-day name and finishes with the result.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.adapter.MyAdapter;

import java.util.Calendar;

/**
 * 单程日期选择: 从本月起十二个月的日历, 点一天即返回
 * 
 */
public class AirTicketOneWaySelectDateActivity extends BaseActivity {

	private static final String[] WEEKS = { "[星期日]", "[星期一]", "[星期二]", "[星期三]", "[星期四]", "[星期五]", "[星期六]" };
	private static final String[] NEAR_DAYS = { "[今天]", "[明天]", "[后天]" };

	/**
	 * The date shown as chosen when the screen opens, 1 to 12 for the month.
	 */
	private int b_year, b_month, b_day;
	/**
	 * 1 when opened from the query screen (result code 1), 2 from the flight list (result code 5).
	 */
	private int oneway_list;
	private LinearLayout ll_calendar_air_ticket;
	/**
	 * The current month's grid, the only one with past days.
	 */
	private GridView gv_demo;
	/**
	 * Snapshot of the current time taken once in onCreate; the first month and every "today" check
	 * come from it.
	 */
	private Calendar c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_ticket_oneway_select_date);
		c = Calendar.getInstance();
		init();
		load_date();
	}

	private void init() {
		Intent intent = getIntent();
		oneway_list = intent.getIntExtra("oneway_list", 1);
		// All three extras must be present as decimal strings. Otherwise the preselection falls
		// back to today, with Calendar's 0-based MONTH shifted to 1 to 12.
		if (intent.getStringExtra("b_year") != null && intent.getStringExtra("b_month") != null
				&& intent.getStringExtra("b_day") != null) {
			b_year = Integer.parseInt(intent.getStringExtra("b_year"));
			b_month = Integer.parseInt(intent.getStringExtra("b_month"));
			b_day = Integer.parseInt(intent.getStringExtra("b_day"));
		} else {
			b_year = c.get(Calendar.YEAR);
			b_month = c.get(Calendar.MONTH) + 1;
			b_day = c.get(Calendar.DAY_OF_MONTH);
		}
		ll_calendar_air_ticket = (LinearLayout) findViewById(R.id.ll_calendar_air_ticket);
	}

	private void load_date() {
		for (int i = 0; i < 12; i++) {
			Calendar first = (Calendar) c.clone();
			// Pinned to the 1st before i months are added, so the loop walks month starts forward
			// and rolls into the next year. For example, with c in November, i = 2 gives January 1
			// of the following year.
			first.set(Calendar.DAY_OF_MONTH, 1);
			first.add(Calendar.MONTH, i);
			View v_date_item = LayoutInflater.from(this).inflate(R.layout.calendar_item, null);
			GridView gv_calendar = (GridView) v_date_item.findViewById(R.id.gv_calendar);
			((TextView) v_date_item.findViewById(R.id.tv_date_month)).setText((first.get(Calendar.MONTH) + 1) + "");
			((TextView) v_date_item.findViewById(R.id.tv_date_year)).setText(first.get(Calendar.YEAR) + "");
			// The grid starts on Sunday, so the blank cells before day 1 are its weekday index.
			gv_calendar.setAdapter(new MyAdapter(this, first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1,
					first.get(Calendar.DAY_OF_WEEK) - 1, i == 0 ? c.get(Calendar.DAY_OF_MONTH) : -1, b_year, b_month,
					b_day));
			gv_calendar.setOnItemClickListener(itemClickLis);
			if (i == 0) {
				// Kept so the click handler can tell the current month's grid apart, because it is
				// the only grid where past days are refused.
				gv_demo = gv_calendar;
			}
			ll_calendar_air_ticket.addView(v_date_item);
		}
	}

	private AdapterView.OnItemClickListener itemClickLis = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			String hao = ((TextView) arg1.findViewById(R.id.tv_hao)).getText().toString();
			// Blank cells before day 1, and days before today, cannot be chosen.
			if (hao.length() == 0 || arg0 == gv_demo && Integer.parseInt(hao) < c.get(Calendar.DAY_OF_MONTH)) {
				return;
			}
			// Depends on calendar_item placing gv_calendar directly inside the view that holds
			// tv_date_year and tv_date_month.
			View view_parent = (View) arg0.getParent();
			int year = Integer.parseInt(((TextView) view_parent.findViewById(R.id.tv_date_year)).getText().toString());
			int month = Integer.parseInt(((TextView) view_parent.findViewById(R.id.tv_date_month)).getText().toString());
			int day = Integer.parseInt(hao);
			Calendar picked = Calendar.getInstance();
			// The month is 1-based here, so it is shifted back for Calendar. DAY_OF_WEEK 1
			// (Sunday) then maps to WEEKS[0].
			picked.set(year, month - 1, day);
			String biaozhu = WEEKS[picked.get(Calendar.DAY_OF_WEEK) - 1];
			// Today and the next two days are named instead of given a weekday.
			for (int k = 0; k < NEAR_DAYS.length; k++) {
				Calendar near = (Calendar) c.clone();
				// Adding days to a clone handles month and year rollover. On December 31, k = 1
				// matches January 1 of the next year.
				near.add(Calendar.DATE, k);
				if (near.get(Calendar.YEAR) == year && near.get(Calendar.MONTH) + 1 == month
						&& near.get(Calendar.DAY_OF_MONTH) == day) {
					biaozhu = NEAR_DAYS[k];
				}
			}
			Intent intent = new Intent();
			intent.putExtra("year", year + "");
			intent.putExtra("month", month + "");
			intent.putExtra("day", day + "");
			intent.putExtra("biaozhu", biaozhu);
			// Every extra is a string. The result code lets the caller tell which screen opened
			// the picker.
			setResult(oneway_list == 1 ? 1 : 5, intent);
			finish();
		}
	};

	public void backOnclick(View view) {
		finish();
	}
}
