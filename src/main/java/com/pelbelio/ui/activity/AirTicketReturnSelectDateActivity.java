/*
 * Lets the user pick an outbound and a return date on two swipeable pages, each a vertical stack
 * of twelve month grids starting at the current month, and hands both dates back to the calling
 * screen. onCreate reads any preset dates from the intent, builds the pages, then drives loading
 * through the handler. Message 0 shows a progress dialog and starts a thread that waits 1.5 s and
 * posts message 1, which fills both calendars; the end-date load then posts message 2 to dismiss
 * the dialog. Day taps update the shared b_* fields, and the finish button returns them as string
 * extras with result code 2 when the return date is not earlier.
 */
package com.pelbelio.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.adapter.MyAdapter;
import com.pelbelio.ui.adapter.ViewPagerAdapter;
import com.pelbelio.ui.view.LoadingProgressDialog;
import com.pelbelio.utils.ScreenUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Suppresses the lint warning about the non-static anonymous Handler held in the handler field.
 */
@SuppressLint("HandlerLeak")
public class AirTicketReturnSelectDateActivity extends BaseActivity {

	/**
	 * Chosen outbound (_s) and return (_e) dates; months are 1-based in both init branches and in
	 * the result extras.
	 */
	private int b_year_s, b_year_e, b_month_s, b_month_e, b_day_s, b_day_e;
	/**
	 * Display labels for the chosen dates, either a relative day or a weekday in brackets, copied
	 * into the result through String.valueOf.
	 */
	private String b_week_s, b_week_e;

	private TextView tv_finish_air_ticket_select_return_date;
	LinearLayout ll_calendar_air_ticket_start, ll_calendar_air_ticket_end;
	private ViewPager vpBody;
	private ViewPagerAdapter vp_adapter;
	private List<View> views;
	/**
	 * gv_demo_s and gv_demo_e keep the grid of the current month, which the tap listeners compare
	 * against to block past days and choose relative labels; gv_calendar_start and gv_calendar_end
	 * end up pointing at the last grid built.
	 */
	private GridView gv_calendar_start, gv_demo_s, gv_calendar_end, gv_demo_e;
	/**
	 * demo_textview_s and demo_textview_e hold the currently highlighted day cell of each
	 * calendar, so the previous one can be reset on a new tap.
	 */
	private TextView tv_date_month_start, tv_date_year_start, tv_date_month_end, tv_date_year_end, demo_textview_s = null, demo_textview_e = null;
	private Context context;
	private RadioButton rb_start_date_air_ticket_select_date,
			rb_end_date_air_ticket_select_date;
	private View v_start_date, v_start_date_item, v_end_date, v_end_date_item;

	private MyAdapter adapter;
	/**
	 * Both are set to the current time in onCreate: c anchors the month grids and the today
	 * checks, and date supplies the default selection.
	 */
	private Calendar c = null, date = null;

	private ImageView imgScrollBar;
	private LoadingProgressDialog progressDialog;
	private AsyncTask<Void, Void, Void> asynctask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_ticket_return_select_date);
		ViewUtils.inject(this);
		context = this;
		c = Calendar.getInstance();
		date = Calendar.getInstance();

		init();
		progressDialog = new LoadingProgressDialog(this, "正在加载中",
				R.anim.loading);
		// The message is handled only after onCreate returns, so the dialog assigned just above is
		// already set when message 0 calls show().
		handler.sendEmptyMessage(0);
	}

	/**
	 * The thread exists only to wait; the 1.5 s sleep keeps the loading dialog visible before
	 * message 1 builds the calendars on the handler's thread. If the sleep is interrupted, message
	 * 1 is not sent.
	 */
	private void initThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Seeds the selection and wires the views. The extras branch needs all six date strings; if
	 * any is missing, both dates fall back to today with the today label. Integer.parseInt throws
	 * on a non-numeric value.
	 */
	private void init() {
		Intent intent = getIntent();
		if (intent.getStringExtra("b_year_s") != null
				&& intent.getStringExtra("b_month_s") != null
				&& intent.getStringExtra("b_day_s") != null
				&& intent.getStringExtra("b_year_e") != null
				&& intent.getStringExtra("b_month_e") != null
				&& intent.getStringExtra("b_day_e") != null) {
			b_year_s = Integer.parseInt(intent.getStringExtra("b_year_s"));
			b_month_s = Integer.parseInt(intent.getStringExtra("b_month_s"));
			b_day_s = Integer.parseInt(intent.getStringExtra("b_day_s"));
			b_year_e = Integer.parseInt(intent.getStringExtra("b_year_e"));
			b_month_e = Integer.parseInt(intent.getStringExtra("b_month_e"));
			b_day_e = Integer.parseInt(intent.getStringExtra("b_day_e"));
			b_week_s = intent.getStringExtra("b_week_s");
			b_week_e = intent.getStringExtra("b_week_e");
		}else{
			b_year_s = date.get(Calendar.YEAR);
			b_month_s = date.get(Calendar.MONTH) + 1;
			b_day_s = date.get(Calendar.DAY_OF_MONTH);
			b_year_e = date.get(Calendar.YEAR);
			b_month_e = date.get(Calendar.MONTH) + 1;
			b_day_e = date.get(Calendar.DAY_OF_MONTH);
			b_week_s="[今天]";
			b_week_e="[今天]";
		}
		// Page 0 holds the outbound calendar and page 1 the return calendar; onPageSelected,
		// clickLis and bindInit rely on this order.
		views = new ArrayList<View>();
		vpBody = (ViewPager) findViewById(R.id.vp_body);

		v_start_date = LayoutInflater.from(context).inflate(
				R.layout.calendar_view, null);
		v_end_date = LayoutInflater.from(context).inflate(
				R.layout.calendar_view, null);
		views.add(v_start_date);
		views.add(v_end_date);
		vp_adapter = new ViewPagerAdapter(this, views);
		vpBody.setAdapter(vp_adapter);

		ll_calendar_air_ticket_start = (LinearLayout) v_start_date
				.findViewById(R.id.ll_calendar_air_ticket);
		ll_calendar_air_ticket_end = (LinearLayout) v_end_date
				.findViewById(R.id.ll_calendar_air_ticket);

		// First month block of each calendar; the load methods fill these for the current month,
		// then inflate fresh blocks for the following months.
		v_start_date_item = LayoutInflater.from(context).inflate(
				R.layout.calendar_item, null);
		v_end_date_item = LayoutInflater.from(context).inflate(
				R.layout.calendar_item, null);

		rb_start_date_air_ticket_select_date = (RadioButton) this
				.findViewById(R.id.rb_start_date_air_ticket_select_date);
		rb_end_date_air_ticket_select_date = (RadioButton) this
				.findViewById(R.id.rb_end_date_air_ticket_select_date);
		imgScrollBar = (ImageView) findViewById(R.id.img_scrollBar);
		tv_finish_air_ticket_select_return_date = (TextView) this
				.findViewById(R.id.tv_finish_air_ticket_select_return_date);

		// The scroll bar is half the screen wide, one slot per page, and onPageScrolled uses that
		// width as its step.
		imgScrollBar
				.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils
						.getScreenWidth(context) / 2, 5));

		gv_calendar_end = (GridView) v_end_date_item
				.findViewById(R.id.gv_calendar);
		tv_date_month_end = (TextView) v_end_date_item
				.findViewById(R.id.tv_date_month);
		tv_date_year_end = (TextView) v_end_date_item
				.findViewById(R.id.tv_date_year);

		gv_calendar_start = (GridView) v_start_date_item
				.findViewById(R.id.gv_calendar);
		tv_date_month_start = (TextView) v_start_date_item
				.findViewById(R.id.tv_date_month);
		tv_date_year_start = (TextView) v_start_date_item
				.findViewById(R.id.tv_date_year);

		vpBody.setOnPageChangeListener(pageChangeLis);

		rb_start_date_air_ticket_select_date.setOnClickListener(clickLis);
		rb_end_date_air_ticket_select_date.setOnClickListener(clickLis);
		tv_finish_air_ticket_select_return_date.setOnClickListener(clickLis);
	}

	/**
	 * Runs on the thread that created the activity, so the calendar views are touched only there.
	 * Message 1 comes from initThread and message 2 from the end of load_endDate.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressDialog.show();
				initThread();
			} else if (msg.what == 1) {
				load_startDate();
				load_endDate();
			} else if (msg.what == 2) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Rebuilds the outbound page. It clears the container, fills the first block for the current
	 * month with today's day passed to the adapter, then adds eleven more blocks. Every adapter
	 * receives the selected b_year_s, b_month_s and b_day_s.
	 */
	private void load_startDate() {
		ll_calendar_air_ticket_start.removeAllViews();
		tv_date_month_start.setText((c.get(Calendar.MONTH) + 1) + "");
		tv_date_year_start.setText(c.get(Calendar.YEAR) + "");
		adapter = new MyAdapter(context, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, (new java.util.Date(c
						.get(Calendar.YEAR), c.get(Calendar.MONTH), 0)).getDay(),
				c.get(Calendar.DAY_OF_MONTH), b_year_s, b_month_s, b_day_s);
		gv_calendar_start.setAdapter(adapter);
		// Saved before the loop reassigns gv_calendar_start, so it keeps naming the current
		// month's grid.
		gv_demo_s = gv_calendar_start;
		ll_calendar_air_ticket_start.addView(v_start_date_item);
		gv_calendar_start.setOnItemClickListener(itemClickLis_s);
		// Later months pass -1 in place of today's day.
		for (int i = 1; i < 12; i++) {
			v_start_date_item = LayoutInflater.from(context).inflate(
					R.layout.calendar_item, null);
			gv_calendar_start = (GridView) v_start_date_item
					.findViewById(R.id.gv_calendar);
			tv_date_month_start = (TextView) v_start_date_item
					.findViewById(R.id.tv_date_month);
			tv_date_year_start = (TextView) v_start_date_item
					.findViewById(R.id.tv_date_year);
			// java.util.Date normalises month overflow into the year, so the labels roll over.
			// With c in November (MONTH 10) and i = 3, month 13 becomes month index 1 of the next
			// year, and the labels read 2 and the next year.
			java.util.Date date = new java.util.Date(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH) + i, 1);
			tv_date_month_start.setText((date.getMonth() + 1) + "");
			tv_date_year_start.setText(date.getYear() + "");
			// The third argument is getDay() of day 0 of that month, which Date normalises to the
			// last day of the month before.
			adapter = new MyAdapter(context, date.getYear(),
					c.get(Calendar.MONTH) + 1 + i,
					(new java.util.Date(c.get(Calendar.YEAR), c.get(Calendar.MONTH)
							+ i, 0)).getDay(), -1, b_year_s, b_month_s, b_day_s);
			gv_calendar_start.setAdapter(adapter);
			ll_calendar_air_ticket_start.addView(v_start_date_item);
			gv_calendar_start.setOnItemClickListener(itemClickLis_s);
		}
	}

	/**
	 * Mirrors load_startDate for the return page using the _e selection. It runs second for
	 * message 1, so it posts message 2 to close the dialog once both pages are built.
	 */
	private void load_endDate() {
		ll_calendar_air_ticket_end.removeAllViews();
		tv_date_month_end.setText((c.get(Calendar.MONTH) + 1) + "");
		tv_date_year_end.setText(c.get(Calendar.YEAR) + "");
		adapter = new MyAdapter(context, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, (new java.util.Date(c
						.get(Calendar.YEAR), c.get(Calendar.MONTH), 0)).getDay(),
				c.get(Calendar.DAY_OF_MONTH), b_year_e, b_month_e, b_day_e);
		gv_calendar_end.setAdapter(adapter);
		gv_demo_e = gv_calendar_end;
		ll_calendar_air_ticket_end.addView(v_end_date_item);
		gv_calendar_end.setOnItemClickListener(itemClickLis_e);
		for (int i = 1; i < 12; i++) {
			v_end_date_item = LayoutInflater.from(context).inflate(
					R.layout.calendar_item, null);
			gv_calendar_end = (GridView) v_end_date_item
					.findViewById(R.id.gv_calendar);
			tv_date_month_end = (TextView) v_end_date_item
					.findViewById(R.id.tv_date_month);
			tv_date_year_end = (TextView) v_end_date_item
					.findViewById(R.id.tv_date_year);
			java.util.Date date = new java.util.Date(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH) + i, 1);
			tv_date_month_end.setText((date.getMonth() + 1) + "");
			tv_date_year_end.setText(date.getYear() + "");
			adapter = new MyAdapter(context, date.getYear(), c.get(Calendar.MONTH) + 1
					+ i, (new java.util.Date(c.get(Calendar.YEAR), c.get(Calendar.MONTH)
					+ i, 0)).getDay(), -1, b_year_e, b_month_e, b_day_e);
			gv_calendar_end.setAdapter(adapter);
			ll_calendar_air_ticket_end.addView(v_end_date_item);
			gv_calendar_end.setOnItemClickListener(itemClickLis_e);
		}
		handler.sendEmptyMessage(2);
	}

	/**
	 * Handles the finish button and the two tab buttons. The active tab shows its prompt, while
	 * the other tab shows its chosen date as month 月 day 日.
	 */
	private View.OnClickListener clickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_finish_air_ticket_select_return_date:
				// A return date before the start date leaves the tap without effect and keeps the
				// screen open.
				if (b_year_s > b_year_e || b_year_s == b_year_e && b_month_s > b_month_e)
					break;
				else if (b_day_s > b_day_e && b_month_s == b_month_e && b_year_s == b_year_e)
					break;
				else {
					Intent intent = new Intent(
							AirTicketReturnSelectDateActivity.this,
							AirTicketQueryActivity.class);
					// Every value is put as a string under the same keys that init parses;
					// oneway_return and the result code are both 2.
					intent.putExtra("oneway_return", 2);
					intent.putExtra("b_year_s", String.valueOf(b_year_s));
					intent.putExtra("b_month_s", String.valueOf(b_month_s));
					intent.putExtra("b_day_s", String.valueOf(b_day_s));
					intent.putExtra("b_week_s", String.valueOf(b_week_s));
					intent.putExtra("b_year_e", String.valueOf(b_year_e));
					intent.putExtra("b_month_e", String.valueOf(b_month_e));
					intent.putExtra("b_day_e", String.valueOf(b_day_e));
					intent.putExtra("b_week_e", String.valueOf(b_week_e));
					setResult(2, intent);
					finish();
				}
				break;

			case R.id.rb_start_date_air_ticket_select_date:
				vpBody.setCurrentItem(0);
				rb_start_date_air_ticket_select_date.setText("选择始程");
				rb_end_date_air_ticket_select_date.setText(b_month_e + "月"
						+ b_day_e +"日");
				break;

			case R.id.rb_end_date_air_ticket_select_date:
				vpBody.setCurrentItem(1);
				rb_end_date_air_ticket_select_date.setText("选择回程");
				rb_start_date_air_ticket_select_date.setText(b_month_s + "月"
						+ b_day_s + "日");
				break;
			}
		}
	};

	/**
	 * Outbound day tap. The month and year come from the text labels of the grid's parent block,
	 * not from the adapter, so they depend on what load_startDate wrote there.
	 */
	private AdapterView.OnItemClickListener itemClickLis_s = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			TextView tv = (TextView) arg1.findViewById(R.id.tv_hao);
			View view_parent = (View) arg0.getParent();
			String month = ((TextView) view_parent
					.findViewById(R.id.tv_date_month)).getText().toString();
			String year = ((TextView) view_parent
					.findViewById(R.id.tv_date_year)).getText().toString();
			// Blank cells, and days before today in the current month's grid, are not selectable
			if (!(tv.getText().length() == 0 || arg0 == gv_demo_s
					&& Integer.parseInt(tv.getText().toString()) < c.get(Calendar.DAY_OF_MONTH))) {
				tv.setBackgroundResource(R.drawable.calendar_item_bg);
				// Only one cell stays highlighted: the previous one is cleared unless it is the
				// same cell tapped again.
				if (demo_textview_s != null && demo_textview_s != tv) {
					demo_textview_s.setBackgroundColor(Color.TRANSPARENT);
				}
				// Tapping the already selected cell leaves the stored date unchanged.
				if (demo_textview_s != tv || demo_textview_s == null) {
					demo_textview_s = tv;
					b_year_s = Integer.parseInt(year);
					b_month_s = Integer.parseInt(month);
					b_day_s = Integer.parseInt(tv.getText().toString());
				}
				// The cell's tag holds the weekday as an integer, with 0 meaning Sunday in the
				// chain below; a non-numeric tag throws here.
				int week = Integer.parseInt(tv.getTag().toString());
				Toast.makeText(
						AirTicketReturnSelectDateActivity.this,
						"今天是" + tv.getText() + "号,星期" + week + "," + year + "年，"
								+ month + "月份", Toast.LENGTH_SHORT).show();

				// In the current month, a day-of-month difference from today of 0, 1 or 2 gets a
				// relative label; any other day uses the weekday.
				if (arg0 == gv_demo_s && Integer.parseInt(tv.getText().toString())
						- c.get(Calendar.DAY_OF_MONTH) == 1) {
					b_week_s = "[明天]";
				} else if (arg0 == gv_demo_s && Integer.parseInt(tv.getText().toString())
						- c.get(Calendar.DAY_OF_MONTH) == 0) {
					b_week_s = "[今天]";
				} else if (arg0 == gv_demo_s && Integer.parseInt(tv.getText().toString())
						- c.get(Calendar.DAY_OF_MONTH) == 2) {
					b_week_s = "[后天]";
				} else {
					if (week == 1) {
						b_week_s = "[星期一]";
					} else if (week == 2) {
						b_week_s = "[星期二]";
					} else if (week == 3) {
						b_week_s = "[星期三]";
					} else if (week == 4) {
						b_week_s = "[星期四]";
					} else if (week == 5) {
						b_week_s = "[星期五]";
					} else if (week == 6) {
						b_week_s = "[星期六]";
					} else if (week == 0) {
						b_week_s = "[星期日]";
					} else {
						b_week_s = "[今天]";
					}
				}
			}
		}
	};

	/**
	 * Return day tap, following the same steps as itemClickLis_s but writing the _e fields and
	 * demo_textview_e.
	 */
	private AdapterView.OnItemClickListener itemClickLis_e = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			TextView tv = (TextView) arg1.findViewById(R.id.tv_hao);
			View view_parent = (View) arg0.getParent();
			String month = ((TextView) view_parent
					.findViewById(R.id.tv_date_month)).getText().toString();
			String year = ((TextView) view_parent
					.findViewById(R.id.tv_date_year)).getText().toString();
			if (!(tv.getText().length() == 0 || arg0 == gv_demo_e
					&& Integer.parseInt(tv.getText().toString()) < c.get(Calendar.DAY_OF_MONTH))) {
				tv.setBackgroundResource(R.drawable.calendar_item_bg);
				if (demo_textview_e != null && demo_textview_e != tv) {
					// The return calendar resets the previous cell to the wf drawable, while the
					// start calendar clears it to Color.TRANSPARENT.
					demo_textview_e.setBackgroundResource(R.drawable.wf);
				}
				if (demo_textview_s != tv || demo_textview_s == null) {
					demo_textview_e = tv;
					b_year_e = Integer.parseInt(year);
					b_month_e = Integer.parseInt(month);
					b_day_e = Integer.parseInt(tv.getText().toString());
					Log.i("bbbb", b_year_e + "--aaaaaaaa--" + b_month_e
							+ "--" + b_day_e);
				}
				int week = Integer.parseInt(tv.getTag().toString());
				Toast.makeText(
						AirTicketReturnSelectDateActivity.this,
						"今天是" + tv.getText() + "号,星期" + week + "," + year + "年，"
								+ month + "月份", Toast.LENGTH_SHORT).show();

				if (arg0 == gv_demo_e && Integer.parseInt(tv.getText().toString())
						- c.get(Calendar.DAY_OF_MONTH) == 1) {
					b_week_e = "[明天]";
				} else if (arg0 == gv_demo_e && Integer.parseInt(tv.getText().toString())
						- c.get(Calendar.DAY_OF_MONTH) == 0) {
					b_week_e = "[今天]";
				} else if (arg0 == gv_demo_e && Integer.parseInt(tv.getText().toString())
						- c.get(Calendar.DAY_OF_MONTH) == 2) {
					b_week_e = "[后天]";
				} else {
					if (week == 1) {
						b_week_e = "[星期一]";
					} else if (week == 2) {
						b_week_e = "[星期二]";
					} else if (week == 3) {
						b_week_e = "[星期三]";
					} else if (week == 4) {
						b_week_e = "[星期四]";
					} else if (week == 5) {
						b_week_e = "[星期五]";
					} else if (week == 6) {
						b_week_e = "[星期六]";
					} else if (week == 0) {
						b_week_e = "[星期日]";
					} else {
						b_week_e = "[今天]";
					}
				}
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeLis = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// x is the page position plus the swipe fraction, times the half-screen bar width. At
			// position 0 with offset 0.5 on a 1080 px wide screen, the bar sits at 270 px.
			float x = (arg0 + arg1) * imgScrollBar.getLayoutParams().width;
			Animation anim = new TranslateAnimation(x, x, 0, 0);
			// Fill-after keeps the bar translated to x after the animation ends instead of
			// returning to its layout position.
			anim.setFillAfter(true);
			imgScrollBar.startAnimation(anim);
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the checked tab and both tab labels in step with swipes, using the same texts
			// as clickLis.
			if (arg0 == 0) {
				rb_start_date_air_ticket_select_date.setChecked(true);
				rb_start_date_air_ticket_select_date.setText("选择始程");
				rb_end_date_air_ticket_select_date.setText(b_month_e + "月"
						+ b_day_e + "日");
			} else {
				rb_end_date_air_ticket_select_date.setChecked(true);
				rb_end_date_air_ticket_select_date.setText("选择回程");
				rb_start_date_air_ticket_select_date.setText(b_month_s + "月"
						+ b_day_s + "日");
			}
		}
	};

	/**
	 * Closes without calling setResult, so the caller gets no dates back.
	 */
	public void backOnclick(View view) {
		finish();
	}

	/**
	 * Chooses the opening page from the int extra swich, defaulting to 0 for the outbound page.
	 * The return page also shifts the bar by half the screen width, matching what onPageScrolled
	 * computes for position 1.
	 */
	private void bindInit() {
		Intent intent = getIntent();
		int swich = intent.getIntExtra("swich", 0);
		if (swich == 0) {
			rb_start_date_air_ticket_select_date.setChecked(true);
			vpBody.setCurrentItem(0);
			rb_start_date_air_ticket_select_date.setText("选择始程");
			rb_end_date_air_ticket_select_date.setText(b_month_e + "月"
					+ b_day_e + "日");

		} else {
			rb_end_date_air_ticket_select_date.setChecked(true);
			vpBody.setCurrentItem(1);
			Animation anim = new TranslateAnimation(
					ScreenUtils.getScreenWidth(context) / 2, ScreenUtils.getScreenWidth(context) / 2,
					0, 0);
			anim.setFillAfter(true);
			imgScrollBar.startAnimation(anim);
			rb_end_date_air_ticket_select_date.setText("选择回程");
			rb_start_date_air_ticket_select_date.setText(b_month_s + "月"
					+ b_day_s + "日");
		}

	}

	/**
	 * Runs bindInit on every resume, so each return to this screen reapplies the page chosen by
	 * the intent extra.
	 */
	@Override
	public void onResume() {
		super.onResume();
		bindInit();

	}

}
