/*
 * Shows a flight list screen with a bottom bar that opens a filter panel and toggles two sort
 * labels, and from it opens a reservation screen or a date picker. onCreate injects annotated
 * views, then init builds drawables, animations, the five filter sub-panels and the list, and
 * wires one shared listener per kind of event; bindInit then reads the trip kind and both place
 * names from the launching Intent and fills the header. The trip kind (1, 2 or 3) picks which set
 * of static date fields in ReqOperations is shown, sent to the date picker and overwritten in
 * onActivityResult, so those fields are state shared with other screens. The filter checkboxes
 * keep per-group counters that decide when check marks appear on the group tabs and on the bottom
 * filter label.
 */
package com.pelbelio.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.ui.adapter.AirTicketListAdapter;
import com.pelbelio.ui.bean.AirTicketListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint's API-level (NewApi) warnings for the whole class.
 */
@SuppressLint("NewApi")
public class AirTicketListActivity extends BaseActivity {
	private TextView tv_Departure_airticket_list;
	private TextView tv_Destination_airticket_list;
	/**
	 * Bound by ViewUtils.inject in onCreate rather than by findViewById, so it stays null until
	 * that call has run; init relies on it already being set when it attaches the click listener.
	 */
	@ViewInject(R.id.tv_date_airticket_list)
	private TextView tv_date_airticket_list;
	private LinearLayout ll_dialog_detail_airticket;
	private LinearLayout ll_dialog_air_ticket_list;
	private LinearLayout ll_bottom_screening_air_ticket_list;// 底部的筛选
	private LinearLayout ll_bottom_s_e_air_ticket_list;// 开始由早到晚结束
	private LinearLayout ll_bottom_price_air_ticket_list;// 价格排序
	private LinearLayout ll_airticket_list_title;// 顶部的标题栏
	private TextView tv_diyibu_airticket_list_title;// 去程
	private TextView tv_dierbu_airticket_list_title;// 返程
	private TextView tv_bottom_s_e_air_ticket_list;
	private TextView tv_bottom_price_air_ticket_list;
	private RadioButton rb_qifei_air_ticket_dialog;
	private RadioButton rb_jichang_air_ticket_dialog;
	private RadioButton rb_gongsi_air_ticket_dialog;
	private RadioButton rb_jixing_air_ticket_dialog;
	private RadioButton rb_hangwei_air_ticket_dialog;
	private ListView lv_airticket_list;// 列表
	private AirTicketListAdapter adapter;
	/**
	 * Backs the adapter; init fills it with 11 default-constructed beans, so the list shows 11
	 * rows.
	 */
	private List<AirTicketListBean> data;
	private TextView tv_cancel_dialog_air_ticket_list;// 取消筛选
	private TextView tv_bottom_screening_air_ticket_list;// 底部的筛选
	private RadioGroup rg_dialog_air_ticket_list;
	private Animation dialogShow;// 进场动画
	private Animation dialogHide;// 出场动画
	private CheckBox cb_buxian_airticket_list_dialog_a;// 起飞时间不限
	private CheckBox cb_am_airticket_list_dialog_a;
	private CheckBox cb_pm_airticket_list_dialog_a;
	private CheckBox cb_night_airticket_list_dialog_a;
	
	private CheckBox ch_buxian_air_ticket_dialog_d;// 飞机型号不限
	private CheckBox ch_daxingji_air_ticket_dialog_d;// 大型机
	private CheckBox ch_zhongxingji_air_ticket_dialog_d;// 中型机
	private CheckBox ch_xiaoxingji_air_ticket_dialog_d;// 小型机
	
	private CheckBox cb_buxian_airticket_list_dialog_e;// 舱位不限
	private CheckBox cb_jingjicang_airticket_list_dialog_e;// 经济舱
	private CheckBox cb_shangwucang_airticket_list_dialog_e;// 商务舱
	private CheckBox cb_toudengcang_airticket_list_dialog_e;// 头等舱
	/**
	 * Five filter sub-panels inflated without a parent; one at a time is shown inside
	 * ll_dialog_detail_airticket, chosen by the radio tab that is checked.
	 */
	private View v1, v2, v3, v4, v5;
	private int num = 0;
	/**
	 * Per-group counters for the filter checkboxes: numA for the a panel, numD for d and numE for
	 * e. Each check of a specific box adds one and each uncheck subtracts one. After an uncheck,
	 * the listener clears the bottom filter mark only when numA+numB+numC+numD+numE is 0; numB and
	 * numC take part only in that sum.
	 */
	private int numA = 0;
	private int numB = 0;
	private int numC = 0;
	private int numD = 0;
	private int numE = 0;
	/**
	 * Check mark drawn beside a group tab or the bottom filter label; setCompoundDrawables draws
	 * only drawables that have bounds, so init sets them.
	 */
	private Drawable drawable;
	/**
	 * Arrows for the sort labels; init gives them the bounds of drawable's minimum size, not their
	 * own.
	 */
	private Drawable drawable_up;
	private Drawable drawable_down;
	/**
	 * Trip kind from the launching Intent: 1, 2 and 3 select the ReqOperations date set with no
	 * suffix, with _s or with _e. Any other value, including 0 when the extra is missing, leaves
	 * the header unfilled and the date label inactive.
	 */
	private int oneway_return;
	private String Departure;
	private String Destination;
	/**
	 * 选中事件
	 */
	private CompoundButton.OnCheckedChangeListener cb_chechedChangeLis = new CompoundButton.OnCheckedChangeListener() {
		
		// One listener shared by all twelve filter checkboxes in the a, d and e panels; it tells
		// them apart by view id.
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Any check, including a catch-all box, puts the mark on the right of the bottom
			// filter label; only the zero-sum test at the end removes it.
			if (isChecked) {// 如果选上则设置右边对号
				tv_bottom_screening_air_ticket_list.setCompoundDrawables(null,
						null, drawable, null);
			}
			switch (buttonView.getId()) {
			case R.id.cb_buxian_airticket_list_dialog_a:// 起飞时间不限
				// Checking a group's catch-all box resets its counter and unchecks the other
				// three. Each setChecked(false) on a box that was checked re-enters this listener
				// with isChecked false and runs the group helper's uncheck path. Calling it on a
				// box that is already unchecked fires nothing.
				if (isChecked) {
					numA = 0;
					cb_am_airticket_list_dialog_a.setChecked(false);
					cb_pm_airticket_list_dialog_a.setChecked(false);
					cb_night_airticket_list_dialog_a.setChecked(false);
					// No specific box in the a group remains checked, so the tab loses its mark.
					rb_qifei_air_ticket_dialog
							.setCompoundDrawables(null, null, null, null);
				}
				break;
			case R.id.cb_am_airticket_list_dialog_a:
				// A specific box in group a; the helper updates numA, the catch-all box and the
				// tab mark.
				checkbox_isCheckbox_a(isChecked);
				break;
			case R.id.cb_pm_airticket_list_dialog_a:
				checkbox_isCheckbox_a(isChecked);
				break;
			case R.id.cb_night_airticket_list_dialog_a:
				checkbox_isCheckbox_a(isChecked);
				break;
// 下面这段代码是机型的选择
			case R.id.ch_buxian_air_ticket_dialog_d:
				// Same pattern as the a group, applied to the d panel, numD and its tab.
				if (isChecked) {
					numD = 0;
					ch_daxingji_air_ticket_dialog_d.setChecked(false);
					ch_zhongxingji_air_ticket_dialog_d.setChecked(false);
					ch_xiaoxingji_air_ticket_dialog_d.setChecked(false);
					rb_jixing_air_ticket_dialog.setCompoundDrawables(null, null,
							null, null);
				}
				break;
			case R.id.ch_daxingji_air_ticket_dialog_d:
				checkbox_isCheckbox_d(isChecked);
				break;
			case R.id.ch_zhongxingji_air_ticket_dialog_d:
				checkbox_isCheckbox_d(isChecked);
				break;
			case R.id.ch_xiaoxingji_air_ticket_dialog_d:
				checkbox_isCheckbox_d(isChecked);
				break;

// 下面这段代码是舱位的选择
			case R.id.cb_buxian_airticket_list_dialog_e:
				// Same pattern applied to the e panel, numE and its tab.
				if (isChecked) {
					numE = 0;
					cb_jingjicang_airticket_list_dialog_e.setChecked(false);
					cb_shangwucang_airticket_list_dialog_e.setChecked(false);
					cb_toudengcang_airticket_list_dialog_e.setChecked(false);
					rb_hangwei_air_ticket_dialog.setCompoundDrawables(null,
							null, null, null);
				}
				break;
			case R.id.cb_jingjicang_airticket_list_dialog_e:
				checkbox_isCheckbox_e(isChecked);
				break;
			case R.id.cb_shangwucang_airticket_list_dialog_e:
				checkbox_isCheckbox_e(isChecked);
				break;
			case R.id.cb_toudengcang_airticket_list_dialog_e:
				checkbox_isCheckbox_e(isChecked);
				break;
			}
			// After an uncheck, the bottom mark goes only when all counters sum to zero. For
			// example, checking one box in group a and one in group d makes the sum 2. Unchecking
			// one leaves 1 and keeps the mark, and unchecking the other reaches 0 and clears it.
			if (isChecked==false) {
				if (numA+numB+numC+numD+numE==0) {
					tv_bottom_screening_air_ticket_list.setCompoundDrawables(null,
							null, null, null);
				}
			}
		}
// 舱位的选中
		private void checkbox_isCheckbox_e(boolean isChecked) {
			// Checking a specific box raises numE and unchecks the catch-all. That uncheck
			// re-enters the listener, but the catch-all case acts only on a check, so control just
			// reaches the zero-sum test.
			if (isChecked) {// 选择了某个舱位
				numE++;
				cb_buxian_airticket_list_dialog_e.setChecked(false);
				rb_hangwei_air_ticket_dialog.setCompoundDrawables(drawable,
						null, null, null);
			} else {// 全部取消后
				// The tab mark is cleared by reading all four boxes directly rather than numE, so
				// it goes exactly when the last box in the panel is unchecked.
				numE--;
				if (cb_buxian_airticket_list_dialog_e.isChecked() == false
						&& cb_jingjicang_airticket_list_dialog_e.isChecked() == false
						&& cb_shangwucang_airticket_list_dialog_e.isChecked() == false
						&& cb_toudengcang_airticket_list_dialog_e.isChecked() == false) {
					rb_hangwei_air_ticket_dialog.setCompoundDrawables(null,
							null, null, null);
				}
			}
		}
// 机型的选中
		private void checkbox_isCheckbox_d(boolean isChecked) {
			// Same logic as the e helper, using numD and the d panel's boxes and tab.
			if (isChecked) {// 选择了某个机型
				numD++;
				ch_buxian_air_ticket_dialog_d.setChecked(false);
				rb_jixing_air_ticket_dialog.setCompoundDrawables(drawable,
						null, null, null);
			} else {// 全部取消后
				numD--;
				if (ch_buxian_air_ticket_dialog_d.isChecked() == false
						&& ch_daxingji_air_ticket_dialog_d.isChecked() == false
						&& ch_zhongxingji_air_ticket_dialog_d.isChecked() == false
						&& ch_xiaoxingji_air_ticket_dialog_d.isChecked() == false) {
					rb_jixing_air_ticket_dialog.setCompoundDrawables(null,
							null, null, null);
				}
			}
		}
//起飞时间选择
		private void checkbox_isCheckbox_a(boolean isChecked) {
			// Same logic as the e helper, using numA and the a panel's boxes and tab.
			if (isChecked) {// 选择了某个时间段
				numA++;
				cb_buxian_airticket_list_dialog_a.setChecked(false);
				rb_qifei_air_ticket_dialog.setCompoundDrawables(drawable, null, null,
						null);
			} else {// 全部取消后
				numA--;
				if (cb_buxian_airticket_list_dialog_a.isChecked() == false
						&& cb_am_airticket_list_dialog_a.isChecked() == false
						&& cb_pm_airticket_list_dialog_a.isChecked() == false
						&& cb_night_airticket_list_dialog_a.isChecked() == false) {
					rb_qifei_air_ticket_dialog.setCompoundDrawables(null, null,
							null, null);
				}
			}
		}
	};
	/**
	 * RadioGroup选中事件
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeLis = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each tab swaps its sub-panel in. removeAllViews must come first: adding a view that
			// still has a parent throws IllegalStateException, so switching from v1 to v2 and back
			// to v1 would fail without it.
			switch (checkedId) {
			case R.id.rb_qifei_air_ticket_dialog:
				ll_dialog_detail_airticket.removeAllViews();
				ll_dialog_detail_airticket.addView(v1);
				break;
			case R.id.rb_jichang_air_ticket_dialog:
				ll_dialog_detail_airticket.removeAllViews();
				ll_dialog_detail_airticket.addView(v2);
				break;
			case R.id.rb_gongsi_air_ticket_dialog:
				ll_dialog_detail_airticket.removeAllViews();
				ll_dialog_detail_airticket.addView(v3);
				break;
			case R.id.rb_jixing_air_ticket_dialog:
				ll_dialog_detail_airticket.removeAllViews();
				ll_dialog_detail_airticket.addView(v4);
				break;
			case R.id.rb_hangwei_air_ticket_dialog:
				ll_dialog_detail_airticket.removeAllViews();
				ll_dialog_detail_airticket.addView(v5);
				break;
			}
		}

	};
	
	/**
	 * ListView item点击事件
	 */
	private AdapterView.OnItemClickListener itemClickLis = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// While the filter panel is showing, taps on list rows are ignored, and the reservation
			// screen opens only when the panel is hidden or gone.
			if (ll_dialog_air_ticket_list.getVisibility() != View.VISIBLE) {
				// Passes on the trip kind and both place names so the reservation screen gets the
				// same trip.
				Intent intetn = new Intent(AirTicketListActivity.this,
						AirTicketReserveActivity.class);
				intetn.putExtra("oneway_return", oneway_return);
				intetn.putExtra("Departure", Departure);
				intetn.putExtra("Destination", Destination);
				startActivity(intetn);
			}
		}

	};
	/**
	 * 由早到晚的状态
	 */
	private boolean isZ_W = true;
	/**
	 * Price order state, flipped on each price tap; it starts true, so the first tap shows 从低到高
	 * with the down arrow.
	 */
	private boolean isG_D = true;
	
	/**
	 * View设置点击事件
	 */
	private View.OnClickListener clickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_bottom_screening_air_ticket_list:// 底部筛选
				// The in-animation starts as the panel becomes visible. While the panel is
				// VISIBLE, itemClickLis ignores row taps.
				ll_dialog_air_ticket_list.startAnimation(dialogShow);
				ll_dialog_air_ticket_list.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_cancel_dialog_air_ticket_list:// 取消筛选
				// The out-animation is started on the panel as it is set GONE.
				ll_dialog_air_ticket_list.startAnimation(dialogHide);
				ll_dialog_air_ticket_list.setVisibility(View.GONE);
				break;
			case R.id.ll_bottom_price_air_ticket_list:
				// Choosing price order resets the time label to its neutral text with no arrow, so
				// only one sort label shows a direction. This case changes only labels and arrows;
				// the data list and adapter are not touched.
				tv_bottom_s_e_air_ticket_list.setText("时间顺序");
				tv_bottom_s_e_air_ticket_list.setCompoundDrawables(null, null,
						null, null);
				if (isG_D) {
					isG_D = false;
					tv_bottom_price_air_ticket_list.setText("从低到高");
					tv_bottom_price_air_ticket_list.setCompoundDrawables(null,
							null, drawable_down, null);
				} else {
					isG_D = true;
					tv_bottom_price_air_ticket_list.setText("从高到低");
					tv_bottom_price_air_ticket_list.setCompoundDrawables(null,
							null, drawable_up, null);
				}
				break;
			case R.id.ll_bottom_s_e_air_ticket_list:// 时间排序
				// Mirror of the price case: it resets the price label and flips isZ_W, and the
				// first tap shows 从早到晚 with the down arrow.
				tv_bottom_price_air_ticket_list.setText("价格");
				tv_bottom_price_air_ticket_list.setCompoundDrawables(null,
						null, null, null);
				if (isZ_W) {
					isZ_W = false;
					tv_bottom_s_e_air_ticket_list.setText("从早到晚");
					tv_bottom_s_e_air_ticket_list.setCompoundDrawables(null,
							null, drawable_down, null);
				} else {
					isZ_W = true;
					tv_bottom_s_e_air_ticket_list.setText("从晚到早");
					tv_bottom_s_e_air_ticket_list.setCompoundDrawables(null,
							null, drawable_up, null);
				}
				break;
			case R.id.tv_date_airticket_list:
				Intent goDate = new Intent(AirTicketListActivity.this,
						AirTicketOneWaySelectDateActivity.class);
				// oneway_list is always 2 from this screen. The picker is seeded with the stored
				// year, month and day of the set matching the trip kind. Request code 5, 6 or 7
				// tells onActivityResult which set to overwrite, and for any other trip kind
				// nothing is started.
				goDate.putExtra("oneway_list", 2);
				if (oneway_return == 1) {
					goDate.putExtra("b_year",ReqOperations.b_year);
					goDate.putExtra("b_month",ReqOperations.b_month);
					goDate.putExtra("b_day",ReqOperations.b_day);
					startActivityForResult(goDate, 5);
				} else if (oneway_return == 2) {
					goDate.putExtra("b_year",ReqOperations.b_year_s);
					goDate.putExtra("b_month",ReqOperations.b_month_s);
					goDate.putExtra("b_day",ReqOperations.b_day_s);
					startActivityForResult(goDate, 6);
				} else if (oneway_return == 3) {
					goDate.putExtra("b_year",ReqOperations.b_year_e);
					goDate.putExtra("b_month",ReqOperations.b_month_e);
					goDate.putExtra("b_day",ReqOperations.b_day_e);
					startActivityForResult(goDate, 7);
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: setContentView must come before inject and findViewById, inject must fill
		// tv_date_airticket_list before init wires its listener, and bindInit writes to views that
		// init looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airticket_list);
		ViewUtils.inject(this);
		init();
		bindInit();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Bounds use the drawable's own minimum size; without setBounds, setCompoundDrawables
		// would draw nothing.
		drawable = getResources().getDrawable(R.drawable.airticket_cx);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Both arrows take the check mark's minimum width and height, so all three drawables share
		// one size.
		drawable_up = getResources().getDrawable(R.drawable.air_ticket_order_sj4);
		drawable_up.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		drawable_down = getResources().getDrawable(R.drawable.air_ticket_order_sj3);
		drawable_down.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		dialogShow = AnimationUtils.loadAnimation(this,
				R.anim.air_ticket_list_dialog_anim_in);
		dialogHide = AnimationUtils.loadAnimation(this,
				R.anim.air_ticket_list_dialog_anim_out);
		// 筛选对话框
		ll_dialog_detail_airticket = (LinearLayout) findViewById(R.id.ll_dialog_detail_airticket);
		ll_dialog_air_ticket_list = (LinearLayout) findViewById(R.id.ll_dialog_air_ticket_list);
		tv_cancel_dialog_air_ticket_list = (TextView) findViewById(R.id.tv_cancel_dialog_air_ticket_list);
		rg_dialog_air_ticket_list = (RadioGroup) findViewById(R.id.rg_dialog_air_ticket_list);
		ll_bottom_screening_air_ticket_list = (LinearLayout) findViewById(R.id.ll_bottom_screening_air_ticket_list);
		ll_bottom_s_e_air_ticket_list = (LinearLayout) findViewById(R.id.ll_bottom_s_e_air_ticket_list);
		ll_bottom_price_air_ticket_list = (LinearLayout) findViewById(R.id.ll_bottom_price_air_ticket_list);
		tv_bottom_s_e_air_ticket_list = (TextView) findViewById(R.id.tv_bottom_s_e_air_ticket_list);
		tv_bottom_price_air_ticket_list = (TextView) findViewById(R.id.tv_bottom_price_air_ticket_list);
		tv_bottom_screening_air_ticket_list = (TextView) findViewById(R.id.tv_bottom_screening_air_ticket_list);
		rb_qifei_air_ticket_dialog = (RadioButton) findViewById(R.id.rb_qifei_air_ticket_dialog);
		rb_jichang_air_ticket_dialog = (RadioButton) findViewById(R.id.rb_jichang_air_ticket_dialog);
		rb_gongsi_air_ticket_dialog = (RadioButton) findViewById(R.id.rb_gongsi_air_ticket_dialog);
		rb_jixing_air_ticket_dialog = (RadioButton) findViewById(R.id.rb_jixing_air_ticket_dialog);
		rb_hangwei_air_ticket_dialog = (RadioButton) findViewById(R.id.rb_hangwei_air_ticket_dialog);
		tv_diyibu_airticket_list_title = (TextView) findViewById(R.id.tv_diyibu_airticket_list_title);
		tv_dierbu_airticket_list_title = (TextView) findViewById(R.id.tv_dierbu_airticket_list_title);
		ll_airticket_list_title = (LinearLayout) findViewById(R.id.ll_airticket_list_title);
		tv_Departure_airticket_list = (TextView) findViewById(R.id.tv_Departure_airticket_list);
		tv_Destination_airticket_list = (TextView) findViewById(R.id.tv_Destination_airticket_list);
		// Inflated with a null parent so each panel can be attached to and detached from
		// ll_dialog_detail_airticket on demand.
		v1 = LayoutInflater.from(this).inflate(
				R.layout.airticket_list_dialog_a, null);
		v2 = LayoutInflater.from(this).inflate(
				R.layout.airticket_list_dialog_b, null);
		v3 = LayoutInflater.from(this).inflate(
				R.layout.airticket_list_dialog_c, null);
		v4 = LayoutInflater.from(this).inflate(
				R.layout.airticket_list_dialog_d, null);
		v5 = LayoutInflater.from(this).inflate(
				R.layout.airticket_list_dialog_e, null);
		// Checkboxes are looked up inside their own inflated panel, because the panels are not
		// part of the activity layout yet.
		cb_buxian_airticket_list_dialog_a = (CheckBox) v1
				.findViewById(R.id.cb_buxian_airticket_list_dialog_a);
		cb_am_airticket_list_dialog_a = (CheckBox) v1
				.findViewById(R.id.cb_am_airticket_list_dialog_a);
		cb_pm_airticket_list_dialog_a = (CheckBox) v1
				.findViewById(R.id.cb_pm_airticket_list_dialog_a);
		cb_night_airticket_list_dialog_a = (CheckBox) v1
				.findViewById(R.id.cb_night_airticket_list_dialog_a);
		
		ch_buxian_air_ticket_dialog_d = (CheckBox) v4
		.findViewById(R.id.ch_buxian_air_ticket_dialog_d);
		ch_daxingji_air_ticket_dialog_d = (CheckBox) v4
				.findViewById(R.id.ch_daxingji_air_ticket_dialog_d);
		ch_zhongxingji_air_ticket_dialog_d = (CheckBox) v4
				.findViewById(R.id.ch_zhongxingji_air_ticket_dialog_d);
		ch_xiaoxingji_air_ticket_dialog_d = (CheckBox) v4
				.findViewById(R.id.ch_xiaoxingji_air_ticket_dialog_d);
		
		cb_buxian_airticket_list_dialog_e = (CheckBox) v5
				.findViewById(R.id.cb_buxian_airticket_list_dialog_e);
		cb_jingjicang_airticket_list_dialog_e = (CheckBox) v5
				.findViewById(R.id.cb_jingjicang_airticket_list_dialog_e);
		cb_shangwucang_airticket_list_dialog_e = (CheckBox) v5
				.findViewById(R.id.cb_shangwucang_airticket_list_dialog_e);
		cb_toudengcang_airticket_list_dialog_e = (CheckBox) v5
				.findViewById(R.id.cb_toudengcang_airticket_list_dialog_e);

		lv_airticket_list = (ListView) findViewById(R.id.lv_airticket_list);
		data = new ArrayList<AirTicketListBean>();
		// The adapter gets one row per bean, so this yields 11 rows.
		for (int i = 0; i < 11; i++) {
			data.add(new AirTicketListBean());
		}
		adapter = new AirTicketListAdapter(this, data);
		lv_airticket_list.setAdapter(adapter);
		// Panel v1 is shown before any tab change happens.
		ll_dialog_detail_airticket.addView(v1);
		ll_bottom_screening_air_ticket_list
				.setOnClickListener(clickLis);
		ll_bottom_s_e_air_ticket_list.setOnClickListener(clickLis);
		ll_bottom_price_air_ticket_list.setOnClickListener(clickLis);
		tv_cancel_dialog_air_ticket_list.setOnClickListener(clickLis);
		tv_date_airticket_list.setOnClickListener(clickLis);
		lv_airticket_list.setOnItemClickListener(itemClickLis);
		rg_dialog_air_ticket_list.setOnCheckedChangeListener(checkedChangeLis);
		// Every filter checkbox gets the same listener instance; it branches on the view id.
		cb_buxian_airticket_list_dialog_a
				.setOnCheckedChangeListener(cb_chechedChangeLis);
		cb_am_airticket_list_dialog_a
				.setOnCheckedChangeListener(cb_chechedChangeLis);
		cb_pm_airticket_list_dialog_a
				.setOnCheckedChangeListener(cb_chechedChangeLis);
		cb_night_airticket_list_dialog_a
				.setOnCheckedChangeListener(cb_chechedChangeLis);
		ch_buxian_air_ticket_dialog_d
				.setOnCheckedChangeListener(cb_chechedChangeLis);
		ch_daxingji_air_ticket_dialog_d
				.setOnCheckedChangeListener(cb_chechedChangeLis);
		ch_zhongxingji_air_ticket_dialog_d
				.setOnCheckedChangeListener(cb_chechedChangeLis);
		ch_xiaoxingji_air_ticket_dialog_d
				.setOnCheckedChangeListener(cb_chechedChangeLis);
		cb_buxian_airticket_list_dialog_e
				.setOnCheckedChangeListener(cb_chechedChangeLis);
		cb_jingjicang_airticket_list_dialog_e
				.setOnCheckedChangeListener(cb_chechedChangeLis);
		cb_shangwucang_airticket_list_dialog_e
				.setOnCheckedChangeListener(cb_chechedChangeLis);
		cb_toudengcang_airticket_list_dialog_e
				.setOnCheckedChangeListener(cb_chechedChangeLis);
	}

	/**
	 * 返回上一层activity
	 */
	public void backOnclick(View view) {
		// Takes a View so it fits the click-handler signature; finishing returns to the previous
		// screen on the back stack.
		finish();
	}

	private void bindInit() {
		Intent intent=getIntent();
		// The value is 0 when the extra is absent, which matches no case below.
		oneway_return=intent.getIntExtra("oneway_return", 0);
		Departure=intent.getStringExtra("Departure");
		Destination=intent.getStringExtra("Destination");
		// Debug log of the trip kind under the tag "aaaa".
		Log.i("aaaa",oneway_return+"-------------222222222-");
		// 单程，去程，返程
		switch (oneway_return) {
		// Case 1 shows the whole title bar, while cases 2 and 3 each show one title text. All
		// three fill both place names and format the date label as month, dash, day, two spaces,
		// then week text: month "5" and day "12" give "5-12  " followed by the week.
		case 1:
			ll_airticket_list_title.setVisibility(View.VISIBLE);
			tv_Departure_airticket_list.setText(Departure);
			tv_Destination_airticket_list.setText(Destination);
			tv_date_airticket_list.setText(ReqOperations.b_month + "-"
					+ ReqOperations.b_day + "  "
					+ ReqOperations.b_week);
			break;
		case 2:
			tv_diyibu_airticket_list_title.setVisibility(View.VISIBLE);
			tv_Departure_airticket_list.setText(Departure);
			tv_Destination_airticket_list.setText(Destination);
			tv_date_airticket_list.setText(ReqOperations.b_month_s + "-"
					+ ReqOperations.b_day_s + "  "
					+ ReqOperations.b_week_s);

			break;
		case 3:
			tv_dierbu_airticket_list_title.setVisibility(View.VISIBLE);
			tv_Departure_airticket_list.setText(Departure);
			tv_Destination_airticket_list.setText(Destination);
			tv_date_airticket_list.setText(ReqOperations.b_month_e + "-"
					+ ReqOperations.b_day_e + "  "
					+ ReqOperations.b_week_e);
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 5 is accepted, so a cancel or any other code leaves the stored date and
		// label unchanged. The picker's year, month, day and biaozhu extras overwrite the static
		// set matching the request code, so other screens reading ReqOperations see the new date.
		if (requestCode == 5 && resultCode == 5) {
			ReqOperations.b_year = data.getStringExtra("year");
			ReqOperations.b_month = data.getStringExtra("month");
			ReqOperations.b_day = data.getStringExtra("day");
			ReqOperations.b_week = data.getStringExtra("biaozhu");
			tv_date_airticket_list.setText(ReqOperations.b_month + "-"
					+ ReqOperations.b_day + "  "
					+ ReqOperations.b_week);
		} else if (requestCode == 6 && resultCode == 5) {
			// Request 6 updates the _s set used by trip kind 2.
			ReqOperations.b_year_s = data.getStringExtra("year");
			ReqOperations.b_month_s = data.getStringExtra("month");
			ReqOperations.b_day_s = data.getStringExtra("day");
			ReqOperations.b_week_s = data.getStringExtra("biaozhu");
			tv_date_airticket_list.setText(ReqOperations.b_month_s + "-"
					+ ReqOperations.b_day_s + "  "
					+ ReqOperations.b_week_s);
		} else if (requestCode == 7 && resultCode == 5) {
			// Request 7 updates the _e set used by trip kind 3.
			ReqOperations.b_year_e = data.getStringExtra("year");
			ReqOperations.b_month_e = data.getStringExtra("month");
			ReqOperations.b_day_e = data.getStringExtra("day");
			ReqOperations.b_week_e = data.getStringExtra("biaozhu");
			tv_date_airticket_list.setText(ReqOperations.b_month_e + "-"
					+ ReqOperations.b_day_e + "  "
					+ ReqOperations.b_week_e);
		}
	}
}
