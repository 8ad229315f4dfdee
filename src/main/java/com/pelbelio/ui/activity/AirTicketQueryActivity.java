/*
 * Runs a two-page flight search screen, one page for one-way trips and one for round trips,
 * swapped by radio buttons or by swiping a ViewPager. Both pages' views are inflated in init,
 * wired to one shared click listener, and filled with today's date by load_init_data. Choosing a
 * date or an airport opens another activity for a result. onActivityResult writes the answer into
 * static fields of ReqOperations and onto the matching labels. A sliding panel picks a cabin
 * class. Search buttons pass the shown departure and destination texts to AirTicketListActivity.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.ui.adapter.ViewPagerAdapter;
import com.pelbelio.ui.view.HangweiPicker;
import com.pelbelio.ui.view.HangweiScrollerNumberPicker;
import com.pelbelio.utils.ScreenUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AirTicketQueryActivity extends BaseActivity {

	@ViewInject(R.id.rb_onway_air_ticket_query)
	private RadioButton rb_onway_air_ticket_query;

	@ViewInject(R.id.rb_return_air_ticket_query)
	private RadioButton rb_return_air_ticket_query;

	private ImageView img_Exchange_air_ticket_oneway;

	private TextView tv_Destination_air_ticket_oneway;

	private TextView tv_Departure_air_ticket_oneway;

	private Button btn_search_air_ticket_query_oneway;

	/**
	 * Underline under the tab buttons; init sizes it to half the screen width so it covers exactly
	 * one of the two tabs, and page scrolling slides it across.
	 */
	@ViewInject(R.id.img_scrollBar)
	private ImageView imgScrollBar;

	@ViewInject(R.id.vp_body)
	private ViewPager vpBody;

	private ViewPagerAdapter adapter;

	private Animation animIn;

	private Animation animOut;

	/**
	 * Cabin-class panel shared by both pages; it is shown with animIn and hidden with animOut, and
	 * which page receives its choice depends on isOne_return.
	 */
	@ViewInject(R.id.ll_hangwei_air_ticket_query)
	private LinearLayout ll_hangwei_air_ticket_query;

	@ViewInject(R.id.hangwei_picker)
	private HangweiPicker hangwei_picker;

	@ViewInject(R.id.tv_ok_air_ticket_query_dialog)
	private TextView tv_ok_air_ticket_query_dialog;

	@ViewInject(R.id.tv_cancel_air_ticket_query_dialog)
	private TextView tv_cancel_air_ticket_query_dialog;

	private RelativeLayout rl_date_air_ticket_query_oneway;

	private TextView tv_start_date_air_ticket_query_oneway;

	private TextView tv_start_date_biaozhu_air_ticket_query_oneway;

	/**
	 * Last cabin class reported by the picker's endSelect; starts as 不限 and is copied to a page's
	 * label only when the panel's OK is tapped.
	 */
	private String selectHangwei = "不限";

	/**
	 * Records which page opened the cabin panel: 1 for one-way, 2 for round trip; OK treats any
	 * value other than 1 as the round-trip page.
	 */
	private int isOne_return = 0;

	/**
	 * Taken once when the activity is created, so every reset to "today" in this class uses that
	 * moment rather than the current time.
	 */
	private Calendar date = Calendar.getInstance();

	private RelativeLayout rl_hangwei_air_ticket_query_oneway;

	private TextView tv_hangwei_air_ticket_query_oneway;

	private LinearLayout ll_start_Departure_air_ticket_oneway;

	private LinearLayout ll_end_Departure_air_ticket_oneway;

	private TextView tv_hangwei_air_ticket_query_return;

	private TextView tv_Departure_air_ticket_reuturn;

	private LinearLayout ll_Departure_air_ticket_return;

	private TextView tv_Destination_air_ticket_return;

	private ImageView img_Exchange_air_ticket_return;

	private Button btn_search_air_ticket_query_return;

	private LinearLayout ll_start_date_air_ticket_query_return;

	private LinearLayout ll_end_date_air_ticket_query_return;

	private TextView tv_start_hao_air_tocket_query_return;

	private TextView tv_start_date_air_tocket_query_return;

	private TextView tv_end_hao_air_tocket_query_return;

	private TextView tv_end_date_air_tocket_query_return;

	private LinearLayout ll_Destination_air_ticket_return;

	private RelativeLayout rl_hangwei_air_ticket_query_return;

	/**
	 * Page list handed to ViewPagerAdapter; index 0 is the one-way page and index 1 the round-trip
	 * page, matching the setCurrentItem calls and onPageSelected.
	 */
	private List<View> views;

	private View view_onway;

	private View view_retrun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before inject binds the annotated fields, init
		// needs those fields, and load_init_data writes into labels that init looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_ticket_query);
		ViewUtils.inject(this);
		init();
		load_init_data();
	}

	/**
	 * Resets all three shared date sets in ReqOperations (one-way, round-trip start, round-trip
	 * end) to today and shows them. Calendar.MONTH counts from 0, hence the +1: March gives 2,
	 * stored as "3". The [今天] marker goes with the today date.
	 */
	private void load_init_data() {
		ReqOperations.b_year = date.get(Calendar.YEAR) + "";
		ReqOperations.b_month = (date.get(Calendar.MONTH) + 1) + "";
		ReqOperations.b_day = date.get(Calendar.DATE) + "";
		ReqOperations.b_week = "[今天]";
		ReqOperations.b_year_s = date.get(Calendar.YEAR) + "";
		ReqOperations.b_month_s = (date.get(Calendar.MONTH) + 1) + "";
		ReqOperations.b_day_s = date.get(Calendar.DATE) + "";
		ReqOperations.b_week_s = "[今天]";
		ReqOperations.b_year_e = date.get(Calendar.YEAR) + "";
		ReqOperations.b_month_e = (date.get(Calendar.MONTH) + 1) + "";
		ReqOperations.b_day_e = date.get(Calendar.DATE) + "";
		ReqOperations.b_week_e = "[今天]";

		// One-way label reads like "2024 - 3 - 5"; the round-trip page instead splits the day
		// number into its own label and puts year/month over the marker on two lines.
		tv_start_date_air_ticket_query_oneway.setText(ReqOperations.b_year + " - " + ReqOperations.b_month
				+ " - " + ReqOperations.b_day);
		tv_start_date_biaozhu_air_ticket_query_oneway.setText(ReqOperations.b_week);

		tv_start_hao_air_tocket_query_return.setText(ReqOperations.b_day_s + "");
		tv_end_hao_air_tocket_query_return.setText(ReqOperations.b_day_e + "");

		tv_start_date_air_tocket_query_return.setText(ReqOperations.b_year_s + "/" + ReqOperations.b_month_s
				+ "\n" + ReqOperations.b_week_s);
		tv_end_date_air_tocket_query_return.setText(ReqOperations.b_year_e + "/" + ReqOperations.b_month_e
				+ "\n" + ReqOperations.b_week_e);
	}

	/**
	 * Inflates the two pages, attaches them to the ViewPager, finds every page-level view by id,
	 * and routes all clicks to clickLis. Page views must be looked up through view_onway or
	 * view_retrun, because they are not part of the activity's content view.
	 */
	public void init() {

		animIn = AnimationUtils.loadAnimation(this, R.anim.air_ticket_list_dialog_anim_in);
		animOut = AnimationUtils.loadAnimation(this, R.anim.air_ticket_list_dialog_anim_out);

		// 加载layout
		view_onway = LayoutInflater.from(this).inflate(R.layout.air_ticket_query_oneway, null);
		view_retrun = LayoutInflater.from(this).inflate(R.layout.air_ticket_query_return, null);
		views = new ArrayList<View>();
		views.add(view_onway);
		views.add(view_retrun);
		adapter = new ViewPagerAdapter(this, views);

		vpBody.setAdapter(adapter);
		// Width is half the screen because there are two tabs; height is 5 pixels. onPageScrolled
		// reads this width back to compute the bar's offset.
		imgScrollBar.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this) / 2, 5));

		img_Exchange_air_ticket_oneway = (ImageView) view_onway
				.findViewById(R.id.img_Exchange_air_ticket_oneway);
		tv_Destination_air_ticket_oneway = (TextView) view_onway
				.findViewById(R.id.tv_Destination_air_ticket_oneway);
		tv_Departure_air_ticket_oneway = (TextView) view_onway.findViewById(R.id.tv_Departure_air_ticket_oneway);
		btn_search_air_ticket_query_oneway = (Button) view_onway.findViewById(R.id.btn_search_air_ticket_query_oneway);
		rl_date_air_ticket_query_oneway = (RelativeLayout) view_onway
				.findViewById(R.id.rl_date_air_ticket_query_oneway);
		tv_start_date_air_ticket_query_oneway = (TextView) view_onway
				.findViewById(R.id.tv_start_date_air_ticket_query_oneway);
		tv_start_date_biaozhu_air_ticket_query_oneway = (TextView) view_onway
				.findViewById(R.id.tv_start_date_biaozhu_air_ticket_query_oneway);
		ll_start_Departure_air_ticket_oneway = (LinearLayout) view_onway
				.findViewById(R.id.ll_start_Departure_air_ticket_oneway);
		ll_end_Departure_air_ticket_oneway = (LinearLayout) view_onway
				.findViewById(R.id.ll_end_Departure_air_ticket_oneway);
		tv_hangwei_air_ticket_query_oneway = (TextView) view_onway
				.findViewById(R.id.tv_hangwei_air_ticket_query_oneway);
		rl_hangwei_air_ticket_query_oneway = (RelativeLayout) view_onway
				.findViewById(R.id.rl_hangwei_air_ticket_query_oneway);

		img_Exchange_air_ticket_return = (ImageView) view_retrun
				.findViewById(R.id.img_Exchange_air_ticket_return);
		tv_Destination_air_ticket_return = (TextView) view_retrun
				.findViewById(R.id.tv_Destination_air_ticket_return);
		tv_Departure_air_ticket_reuturn = (TextView) view_retrun
				.findViewById(R.id.tv_Departure_air_ticket_return);
		btn_search_air_ticket_query_return = (Button) view_retrun
				.findViewById(R.id.btn_search_air_ticket_query_return);
		ll_start_date_air_ticket_query_return = (LinearLayout) view_retrun
				.findViewById(R.id.ll_start_date_air_ticket_query_return);
		ll_end_date_air_ticket_query_return = (LinearLayout) view_retrun
				.findViewById(R.id.ll_end_date_air_ticket_query_return);
		tv_start_hao_air_tocket_query_return = (TextView) view_retrun
				.findViewById(R.id.tv_start_hao_air_tocket_query_return);
		tv_start_date_air_tocket_query_return = (TextView) view_retrun
				.findViewById(R.id.tv_start_date_air_tocket_query_return);
		tv_end_hao_air_tocket_query_return = (TextView) view_retrun
				.findViewById(R.id.tv_end_hao_air_tocket_query_return);
		tv_end_date_air_tocket_query_return = (TextView) view_retrun
				.findViewById(R.id.tv_end_date_air_tocket_query_return);
		ll_Destination_air_ticket_return = (LinearLayout) view_retrun
				.findViewById(R.id.ll_Destination_air_ticket_return);
		ll_Departure_air_ticket_return = (LinearLayout) view_retrun
				.findViewById(R.id.ll_Departure_air_ticket_return);
		tv_hangwei_air_ticket_query_return = (TextView) view_retrun
				.findViewById(R.id.tv_hangwei_air_ticket_query_return);
		rl_hangwei_air_ticket_query_return = (RelativeLayout) view_retrun
				.findViewById(R.id.rl_hangwei_air_ticket_query_return);

		// 设置一些基础的点击事件
		vpBody.setOnPageChangeListener(pageChangeLis);
		rb_onway_air_ticket_query.setOnClickListener(clickLis);
		rb_return_air_ticket_query.setOnClickListener(clickLis);

		img_Exchange_air_ticket_oneway.setOnClickListener(clickLis);
		img_Exchange_air_ticket_return.setOnClickListener(clickLis);

		btn_search_air_ticket_query_oneway.setOnClickListener(clickLis);
		btn_search_air_ticket_query_return.setOnClickListener(clickLis);

		rl_date_air_ticket_query_oneway.setOnClickListener(clickLis);
		ll_start_date_air_ticket_query_return.setOnClickListener(clickLis);
		ll_end_date_air_ticket_query_return.setOnClickListener(clickLis);

		ll_start_Departure_air_ticket_oneway.setOnClickListener(clickLis);
		ll_end_Departure_air_ticket_oneway.setOnClickListener(clickLis);
		ll_Destination_air_ticket_return.setOnClickListener(clickLis);
		ll_Departure_air_ticket_return.setOnClickListener(clickLis);

		rl_hangwei_air_ticket_query_oneway.setOnClickListener(clickLis);
		rl_hangwei_air_ticket_query_return.setOnClickListener(clickLis);
		tv_ok_air_ticket_query_dialog.setOnClickListener(clickLis);
		tv_cancel_air_ticket_query_dialog.setOnClickListener(clickLis);

		// Only the picker's province column is listened to, and its final selection becomes
		// selectHangwei.
		hangwei_picker.getProvincePicker().setOnSelectListener(onSelectListener);
	}

	private HangweiScrollerNumberPicker.OnSelectListener onSelectListener = new HangweiScrollerNumberPicker.OnSelectListener() {

		@Override
		public void selecting(int id, String text) {
		}

		@Override
		public void endSelect(int id, String text) {
			// Only the settled value is kept; values passed while scrolling in selecting are
			// ignored.
			selectHangwei = text;
		}
	};

	/**
	 * Single dispatcher for every clickable view on both pages and the cabin panel, keyed by view
	 * id. Request codes sent to startActivityForResult are 1 for the one-way date, 2 for
	 * round-trip dates and 3 for airports, and onActivityResult accepts each only with a result
	 * code equal to its request code.
	 */
	private View.OnClickListener clickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_onway_air_ticket_query:
				// Setting the page fires onPageSelected, which checks the radio button again, so
				// tabs and pager stay in step whichever one the user touches.
				vpBody.setCurrentItem(0);
				break;

			case R.id.rb_return_air_ticket_query:
				vpBody.setCurrentItem(1);
				break;
			case R.id.tv_ok_air_ticket_query_dialog:
				// Shows the choice on the page that opened the panel and stores it in the one-way
				// or round-trip cabin field of ReqOperations.
				if (isOne_return == 1) {
					tv_hangwei_air_ticket_query_oneway.setText(selectHangwei);
					ReqOperations.b_hangwei_oneway = selectHangwei;
				} else {
					tv_hangwei_air_ticket_query_return.setText(selectHangwei);
					ReqOperations.b_hangwei_return = selectHangwei;
				}
				ll_hangwei_air_ticket_query.startAnimation(animOut);
				ll_hangwei_air_ticket_query.setVisibility(View.GONE);
				break;
			case R.id.tv_cancel_air_ticket_query_dialog:
				ll_hangwei_air_ticket_query.startAnimation(animOut);
				ll_hangwei_air_ticket_query.setVisibility(View.GONE);
				break;
			case R.id.ll_start_Departure_air_ticket_oneway:
				// sw_airport tells the airport screen which field is being chosen (1 one-way
				// departure, 2 one-way destination, 3 round-trip departure, 4 round-trip
				// destination); it comes back in the result and onActivityResult uses it to choose
				// the label to fill. sw is 1 for the one-way page and 2 for the round-trip page.
				Intent goAirport_start = new Intent(AirTicketQueryActivity.this, AirportActivity.class);
				goAirport_start.putExtra("sw_airport", 1);
				goAirport_start.putExtra("sw", 1);
				startActivityForResult(goAirport_start, 3);
				break;
			case R.id.img_Exchange_air_ticket_oneway:
				// Swaps only the two labels. The search button reads these labels, so a swap
				// changes the route sent to the list screen.
				String str = tv_Departure_air_ticket_oneway.getText().toString();
				tv_Departure_air_ticket_oneway.setText(tv_Destination_air_ticket_oneway.getText()
						.toString());
				tv_Destination_air_ticket_oneway.setText(str);
				break;
			case R.id.ll_end_Departure_air_ticket_oneway:
				Intent goAirport_end = new Intent(AirTicketQueryActivity.this, AirportActivity.class);
				goAirport_end.putExtra("sw", 1);
				goAirport_end.putExtra("sw_airport", 2);
				startActivityForResult(goAirport_end, 3);
				break;
			case R.id.ll_Destination_air_ticket_return:
				Intent goAirport_start_return = new Intent(AirTicketQueryActivity.this, AirportActivity.class);
				goAirport_start_return.putExtra("sw_airport", 4);
				goAirport_start_return.putExtra("sw", 2);
				startActivityForResult(goAirport_start_return, 3);
				break;
			case R.id.ll_Departure_air_ticket_return:
				Intent goAirport_end_return = new Intent(AirTicketQueryActivity.this, AirportActivity.class);
				goAirport_end_return.putExtra("sw_airport", 3);
				goAirport_end_return.putExtra("sw", 2);
				startActivityForResult(goAirport_end_return, 3);
				break;
			case R.id.img_Exchange_air_ticket_return:
				String str1 = tv_Departure_air_ticket_reuturn.getText().toString();
				tv_Departure_air_ticket_reuturn.setText(tv_Destination_air_ticket_return.getText()
						.toString());
				tv_Destination_air_ticket_return.setText(str1);
				break;
			case R.id.btn_search_air_ticket_query_oneway:
				Intent goList = new Intent(AirTicketQueryActivity.this, AirTicketListActivity.class);
				// oneway_return is 1 here and 2 for the round-trip search; the list screen gets
				// the airports as the label texts shown at the moment of the tap.
				goList.putExtra("oneway_return", 1);
				goList.putExtra("Departure", tv_Departure_air_ticket_oneway.getText().toString());
				goList.putExtra("Destination", tv_Destination_air_ticket_oneway.getText().toString());
				startActivity(goList);
				break;
			case R.id.rl_date_air_ticket_query_oneway:
				Intent goDate = new Intent(AirTicketQueryActivity.this, AirTicketOneWaySelectDateActivity.class);
				// Sends the current one-way date so the date screen can start from it; its answer
				// arrives as request code 1.
				goDate.putExtra("b_year", ReqOperations.b_year);
				goDate.putExtra("b_month", ReqOperations.b_month);
				goDate.putExtra("b_day", ReqOperations.b_day);
				goDate.putExtra("oneway_list", 1);
				startActivityForResult(goDate, 1);
				break;
			case R.id.rl_hangwei_air_ticket_query_oneway:
				// A tap while the panel is already showing does nothing, so isOne_return cannot be
				// changed while the panel is open.
				if (ll_hangwei_air_ticket_query.getVisibility() != View.VISIBLE) {
					isOne_return = 1;
					ll_hangwei_air_ticket_query.setVisibility(View.VISIBLE);
					ll_hangwei_air_ticket_query.startAnimation(animIn);
				}
				break;
			case R.id.rl_hangwei_air_ticket_query_return:
				if (ll_hangwei_air_ticket_query.getVisibility() != View.VISIBLE) {
					isOne_return = 2;
					ll_hangwei_air_ticket_query.setVisibility(View.VISIBLE);
					ll_hangwei_air_ticket_query.startAnimation(animIn);
				}
				break;
			case R.id.btn_search_air_ticket_query_return:
				Intent goListReturn = new Intent(AirTicketQueryActivity.this, AirTicketListActivity.class);
				goListReturn.putExtra("oneway_return", 2);
				goListReturn.putExtra("Departure", tv_Departure_air_ticket_reuturn.getText().toString());
				goListReturn
						.putExtra("Destination", tv_Destination_air_ticket_return.getText().toString());
				startActivity(goListReturn);
				break;
			case R.id.ll_start_date_air_ticket_query_return:
				// Both round-trip date taps send the full start and end sets; swich is 0 for the
				// start date and 1 for the end date, and the result comes back under request code
				// 2.
				Intent intent = new Intent(AirTicketQueryActivity.this, AirTicketReturnSelectDateActivity.class);
				intent.putExtra("swich", 0);
				intent.putExtra("b_year_s", ReqOperations.b_year_s);
				intent.putExtra("b_year_e", ReqOperations.b_year_e);
				intent.putExtra("b_month_s", ReqOperations.b_month_s);
				intent.putExtra("b_month_e", ReqOperations.b_month_e);
				intent.putExtra("b_day_s", ReqOperations.b_day_s);
				intent.putExtra("b_day_e", ReqOperations.b_day_e);
				intent.putExtra("b_week_s", ReqOperations.b_week_s);
				intent.putExtra("b_week_e", ReqOperations.b_week_e);
				startActivityForResult(intent, 2);
				break;
			case R.id.ll_end_date_air_ticket_query_return:
				Intent intentEnd = new Intent(AirTicketQueryActivity.this, AirTicketReturnSelectDateActivity.class);
				intentEnd.putExtra("swich", 1);
				intentEnd.putExtra("b_year_s", ReqOperations.b_year_s);
				intentEnd.putExtra("b_year_e", ReqOperations.b_year_e);
				intentEnd.putExtra("b_month_s", ReqOperations.b_month_s);
				intentEnd.putExtra("b_month_e", ReqOperations.b_month_e);
				intentEnd.putExtra("b_day_s", ReqOperations.b_day_s);
				intentEnd.putExtra("b_day_e", ReqOperations.b_day_e);
				intentEnd.putExtra("b_week_s", ReqOperations.b_week_s);
				intentEnd.putExtra("b_week_e", ReqOperations.b_week_e);
				startActivityForResult(intentEnd, 2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Keeps the radio buttons and the sliding underline in step with the pager.
	 */
	private ViewPager.OnPageChangeListener pageChangeLis = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				rb_onway_air_ticket_query.setChecked(true);
			} else {
				rb_return_air_ticket_query.setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Offset is (page + fraction) times the bar width. With a 1080-pixel screen the bar is
			// 540 wide; halfway from page 0 to 1 (0, 0.5) gives 270, and resting on page 1 gives
			// 540.
			float tran = (arg0 + arg1) * imgScrollBar.getLayoutParams().width;
			// Start and end X are the same, and setFillAfter keeps the bar at that spot after the
			// animation ends; a new animation replaces it on every scroll callback.
			Animation anim = new TranslateAnimation(tran, tran, 0f, 0f);
			anim.setFillAfter(true);
			imgScrollBar.startAnimation(anim);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Called from the layout's back control and closes the screen.
	 */
	public void backOnclick(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results without data, or with a result code of 0 or below (such as a cancel, which is
		// 0), are ignored altogether.
		if (data != null && resultCode > 0) {

			// oneway_return 为 1 表示显示 oneway，否则表示 return
			int oneway_return = data.getIntExtra("oneway_return", 1);
			if (oneway_return == 1) {
				rb_onway_air_ticket_query.setChecked(true);
				vpBody.setCurrentItem(0);
			} else {

				// Moves the underline by half the screen width, the same spot onPageScrolled gives
				// for page 1 at rest, so the bar already sits under the round-trip tab.
				Animation anim = new TranslateAnimation(ScreenUtils.getScreenWidth(this) / 2, ScreenUtils
						.getScreenWidth(this) / 2, 0f, 0f);
				anim.setFillAfter(true);
				imgScrollBar.startAnimation(anim);
				rb_return_air_ticket_query.setChecked(true);
				vpBody.setCurrentItem(1);
			}

			// One-way date result. The extra keys here (year, month, day, biaozhu) are not the
			// keys sent with the request.
			if (requestCode == 1 && resultCode == 1) {
				ReqOperations.b_year = data.getStringExtra("year");
				ReqOperations.b_month = data.getStringExtra("month");
				ReqOperations.b_day = data.getStringExtra("day");
				ReqOperations.b_week = data.getStringExtra("biaozhu");

				// If any one of the four values is missing, all four fall back to the date taken
				// when the activity was created, so the label never shows a mix of old and new
				// values.
				if (ReqOperations.b_year == null || ReqOperations.b_month == null
						|| ReqOperations.b_day == null || ReqOperations.b_week == null) {
					ReqOperations.b_year = date.get(Calendar.YEAR) + "";
					ReqOperations.b_month = (date.get(Calendar.MONTH) + 1) + "";
					ReqOperations.b_day = date.get(Calendar.DATE) + "";
					ReqOperations.b_week = "[今天]";
				}

				tv_start_date_air_ticket_query_oneway.setText(ReqOperations.b_year + " - " + ReqOperations.b_month
						+ " - " + ReqOperations.b_day);
				tv_start_date_biaozhu_air_ticket_query_oneway.setText(ReqOperations.b_week);
			} else if (requestCode == 2 && resultCode == 2) {
				ReqOperations.b_year_s = data.getStringExtra("b_year_s");
				ReqOperations.b_month_s = data.getStringExtra("b_month_s");
				ReqOperations.b_day_s = data.getStringExtra("b_day_s");
				ReqOperations.b_week_s = data.getStringExtra("b_week_s");
				ReqOperations.b_year_e = data.getStringExtra("b_year_e");
				ReqOperations.b_month_e = data.getStringExtra("b_month_e");
				ReqOperations.b_day_e = data.getStringExtra("b_day_e");
				ReqOperations.b_week_e = data.getStringExtra("b_week_e");

				// The eight values are replaced as a group: one missing extra resets both dates to
				// the creation-day values marked [今天].
				if (ReqOperations.b_year_s == null || ReqOperations.b_month_s == null
						|| ReqOperations.b_day_s == null || ReqOperations.b_week_s == null
						|| ReqOperations.b_year_e == null || ReqOperations.b_month_e == null
						|| ReqOperations.b_day_e == null || ReqOperations.b_week_e == null) {
					ReqOperations.b_year_s = date.get(Calendar.YEAR) + "";
					ReqOperations.b_year_e = date.get(Calendar.YEAR) + "";
					ReqOperations.b_month_s = (date.get(Calendar.MONTH) + 1) + "";
					ReqOperations.b_month_e = (date.get(Calendar.MONTH) + 1) + "";
					ReqOperations.b_day_s = date.get(Calendar.DATE) + "";
					ReqOperations.b_day_e = date.get(Calendar.DATE) + "";
					ReqOperations.b_week_s = "[今天]";
					ReqOperations.b_week_e = "[今天]";
				}

				// Display follows load_init_data: the day number in its own label, and year/month
				// with the marker on a second line.
				tv_start_hao_air_tocket_query_return.setText(ReqOperations.b_day_s + "");
				tv_end_hao_air_tocket_query_return.setText(ReqOperations.b_day_e + "");

				tv_start_date_air_tocket_query_return.setText(ReqOperations.b_year_s + "/"
						+ ReqOperations.b_month_s + "\n" + ReqOperations.b_week_s);
				tv_end_date_air_tocket_query_return.setText(ReqOperations.b_year_e + "/"
						+ ReqOperations.b_month_e + "\n" + ReqOperations.b_week_e);
			} else if (requestCode == 3 && resultCode == 3) {
				// sw_airport echoes the value sent in the request; 0 or any value outside 1 to 4
				// changes nothing. The chosen airport goes both onto the label and into the
				// matching ReqOperations field.
				int sw_airport = data.getIntExtra("sw_airport", 0);
				String airport = data.getStringExtra("airport");
				if (sw_airport == 1) {
					tv_Departure_air_ticket_oneway.setText(airport);
					ReqOperations.b_Departure_oneway = airport;
				} else if (sw_airport == 2) {
					tv_Destination_air_ticket_oneway.setText(airport);
					ReqOperations.b_Destination_oneway = airport;
				} else if (sw_airport == 3) {
					tv_Departure_air_ticket_reuturn.setText(airport);
					ReqOperations.b_Departure_return = airport;
				} else if (sw_airport == 4) {
					tv_Destination_air_ticket_return.setText(airport);
					ReqOperations.b_Destination_return = airport;
				}
			}
		}
	}

}
