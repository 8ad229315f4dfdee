/*
 * Builds the flight-order form whose header and sticky title depend on the "oneway_return" extra:
 * 1 selects the one-way layouts and 2 selects the return layouts. init runs once from onCreate. It
 * resolves the views, inserts the matching header at the top of the form and attaches the
 * listeners. The scroll touch listener swaps a default title for a detailed one past a scroll
 * threshold. The check listeners add or remove insurance rows and show or hide the receipt
 * sections, and the radio listener moves a marker drawable onto the chosen delivery option.
 * Tapping the add-passenger image appends a passenger row and opens the passenger picker.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralemex.app.mall.R;
import com.lidroid.xutils.ViewUtils;

/**
 * 机票预订主界面
 * 
 */
public class AirTicketOrderActivity extends BaseActivity {

	/**
	 * Title pairs (detail/default) exist per trip type; only the pair matching oneway_return is
	 * toggled by the scroll listener.
	 */
	private LinearLayout ll_baoxiaopingzheng_air_ticket_order,
			ll_yiwaixian_air_ticket_order, ll_head_air_ticket_order,
			ll_chengcheren_air_ticket_order,ll_detail_title_air_title_order_oneway,ll_default_title_air_title_order_oneway,
			ll_detail_title_air_title_order_return, ll_default_title_air_title_order_return;
	private View v_air_ticket_order_head, v_air_ticket_order_insurance,v_air_ticket_order_people;
	private CheckBox cb_yiwaixian_air_ticket_order,
			cb_baoxiaopingzheng_air_ticket_order, cb_baoxiandan_air_ticket_order;
	private ImageView img_jiachengcheren_air_ticket_order;
	private ScrollView scrollView_air_ticket_order;
	private RelativeLayout rl_title_air_title_order_oneway , rl_title_air_title_order_return;
	
	private RadioGroup rg_xingchengdan_air_ticket_order;

	/**
	 * Trip mode read from the intent in init: 1 means one-way, 2 means return; every branch below
	 * keys off these two values.
	 */
	private int oneway_return;
	/**
	 * Marker shown on the right of whichever delivery radio button is checked; created once in
	 * init and shared by both buttons.
	 */
	private Drawable drawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_ticket_order);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, in which case neither header branch below runs
		// and no title block is made visible.
		oneway_return = intent.getIntExtra("oneway_return", 0);
		rl_title_air_title_order_oneway = (RelativeLayout) findViewById(R.id.rl_title_air_title_order_oneway);
		rl_title_air_title_order_return = (RelativeLayout) findViewById(R.id.rl_title_air_title_order_return);
		ll_detail_title_air_title_order_oneway = (LinearLayout) findViewById(R.id.ll_detail_title_air_title_order_oneway);
		ll_default_title_air_title_order_oneway = (LinearLayout) findViewById(R.id.ll_default_title_air_title_order_oneway);
		ll_detail_title_air_title_order_return = (LinearLayout) findViewById(R.id.ll_detail_title_air_title_order_return);
		ll_default_title_air_title_order_return = (LinearLayout) findViewById(R.id.ll_default_title_air_title_order_return);
		
		if (oneway_return == 1) {
			v_air_ticket_order_head = LayoutInflater.from(this).inflate(
					R.layout.air_ticket_order_oneway_head, null);
			rl_title_air_title_order_oneway.setVisibility(View.VISIBLE);
		} else if (oneway_return == 2) {
			v_air_ticket_order_head = LayoutInflater.from(this).inflate(
					R.layout.air_ticket_order_return_head, null);
			rl_title_air_title_order_return.setVisibility(View.VISIBLE);
		}
		// Bounds must be set because setCompoundDrawables, used by the radio listener, draws a
		// drawable at its bounds; using the minimum size draws it at its natural size.
		drawable = this.getResources().getDrawable(
				R.drawable.air_ticket_order_dg);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		cb_yiwaixian_air_ticket_order = (CheckBox) this
				.findViewById(R.id.cb_yiwaixian_air_ticket_order);
		cb_baoxiaopingzheng_air_ticket_order = (CheckBox) this
				.findViewById(R.id.cb_baoxiaopingzheng_air_ticket_order);
		cb_baoxiandan_air_ticket_order = (CheckBox) this
				.findViewById(R.id.cb_baoxiandan_air_ticket_order);
		ll_head_air_ticket_order = (LinearLayout) this
				.findViewById(R.id.ll_head_air_ticket_order);
		ll_baoxiaopingzheng_air_ticket_order = (LinearLayout) this
				.findViewById(R.id.ll_baoxiaopingzheng_air_ticket_order);
		ll_yiwaixian_air_ticket_order = (LinearLayout) this
				.findViewById(R.id.ll_yiwaixian_air_ticket_order);
		ll_chengcheren_air_ticket_order = (LinearLayout)this
				.findViewById(R.id.ll_chengcheren_air_ticket_order);
		img_jiachengcheren_air_ticket_order = (ImageView)this.
				findViewById(R.id.img_jiachengcheren_air_ticket_order);
		scrollView_air_ticket_order = (ScrollView) this
				.findViewById(R.id.scrollView_air_ticket_order);
		rg_xingchengdan_air_ticket_order = (RadioGroup)this
				.findViewById(R.id.rg_xingchengdan_air_ticket_order);
		
		// Index 0 places the trip header above whatever the layout already holds in this
		// container.
		ll_head_air_ticket_order.addView(v_air_ticket_order_head, 0);

		cb_yiwaixian_air_ticket_order.setOnCheckedChangeListener(checkedChangeLis);
		cb_baoxiaopingzheng_air_ticket_order
				.setOnCheckedChangeListener(checkedChangeLis);
		cb_baoxiandan_air_ticket_order
				.setOnCheckedChangeListener(checkedChangeLis);
		img_jiachengcheren_air_ticket_order.setOnClickListener(clickLis);
		rg_xingchengdan_air_ticket_order.setOnCheckedChangeListener(radioCheckedChanggeLis);
		
		// Only the scroll view gets a touch listener; the title swap depends entirely on touch
		// events reaching it.
		scrollView_air_ticket_order.setOnTouchListener(ontouchLis);
	}

	/**
	 * Title state flag: 0 while the default title is shown, 1 while the detailed title is shown.
	 * It stops the visibility calls from repeating on every move event.
	 */
	int isShow = 0;
	private View.OnTouchListener ontouchLis = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The check runs only on ACTION_MOVE, so the title reflects the scroll position seen
			// during the last drag event. For example, in one-way mode a move at scrollY 300 with
			// isShow 0 shows the detail title and sets isShow to 1. A later move at 100 reverts
			// it. At exactly 240, neither strict comparison matches and the state is left as is.
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (oneway_return == 1) {
					if (v.getScrollY() > 240 && isShow == 0) {
						isShow = 1;
						ll_detail_title_air_title_order_oneway.setVisibility(View.VISIBLE);
						ll_default_title_air_title_order_oneway.setVisibility(View.GONE);
					}
					if (v.getScrollY() < 240 && isShow == 1) {
						isShow = 0;
						ll_detail_title_air_title_order_oneway.setVisibility(View.GONE);
						ll_default_title_air_title_order_oneway.setVisibility(View.VISIBLE);
					}
				}else if(oneway_return == 2){
					// Return mode uses a higher threshold of 480, applied the same way as the
					// one-way threshold of 240.
					if (v.getScrollY() > 480 && isShow == 0) {
						isShow = 1;
						ll_detail_title_air_title_order_return.setVisibility(View.VISIBLE);
						ll_default_title_air_title_order_return.setVisibility(View.GONE);
					}
					if (v.getScrollY() < 480 && isShow == 1) {
						isShow = 0;
						ll_detail_title_air_title_order_return.setVisibility(View.GONE);
						ll_default_title_air_title_order_return.setVisibility(View.VISIBLE);
					}
				}
				break;

			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the ScrollView still performs its
			// own scrolling.
			return false;
		}
	};

	private RadioGroup.OnCheckedChangeListener radioCheckedChanggeLis = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Reads the group's current selection rather than the checkedId argument. Each case
			// gives the marker to the selected button and clears it from the other, so at most one
			// of the two shows it.
			switch (group.getCheckedRadioButtonId()) {
			case R.id.rb_jichangziqu_air_ticket_order:
				((RadioButton)findViewById(R.id.rb_jichangziqu_air_ticket_order)).setCompoundDrawables(null, null, drawable, null);
				((RadioButton)findViewById(R.id.rb_kuaididaofu_air_ticket_order)).setCompoundDrawables(null, null, null, null);
				break;
			case R.id.rb_kuaididaofu_air_ticket_order:
				((RadioButton)findViewById(R.id.rb_jichangziqu_air_ticket_order)).setCompoundDrawables(null, null, null, null);
				((RadioButton)findViewById(R.id.rb_kuaididaofu_air_ticket_order)).setCompoundDrawables(null, null, drawable, null);
				break;
			default:
				break;
			}
			
		}
	};
	private CompoundButton.OnCheckedChangeListener checkedChangeLis = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cb_yiwaixian_air_ticket_order:
				if (isChecked) {
					// Checking the box appends two freshly inflated insurance rows. The count
					// buttons are wired on the first row only, because the field is reassigned to
					// the second row after the listener is attached.
					v_air_ticket_order_insurance = LayoutInflater.from(
							AirTicketOrderActivity.this).inflate(
							R.layout.air_ticket_order_insurance, null);

					Button btMinus = (Button) v_air_ticket_order_insurance
							.findViewById(R.id.bt_minus_air_ticket_order_insurance);
					Button btPlus = (Button) v_air_ticket_order_insurance
							.findViewById(R.id.bt_plus_air_ticket_order_insurance);
					final EditText edNum = (EditText) v_air_ticket_order_insurance
							.findViewById(R.id.ed_num_air_ticket_order_insurance);
					View.OnClickListener cli = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The buttons keep the count between 1 and 10, and a cleared count counts
							// as 1. For example, plus at 10 and minus at 1 leave the text unchanged.
							int num = edNum.getText().length() == 0 ? 1 : Integer.parseInt(edNum.getText().toString());
							switch (v.getId()) {
							case R.id.bt_minus_air_ticket_order_insurance:// -
								if (num != 1) {
									num--;
									edNum.setText(num+"");
								}
								break;

							case R.id.bt_plus_air_ticket_order_insurance:// +
								if (num != 10) {
									num++;
									edNum.setText(num+"");
								}
								break;

							default:
								break;
							}
						}
					};
					btPlus.setOnClickListener(cli);
					btMinus.setOnClickListener(cli);
					ll_yiwaixian_air_ticket_order
							.addView(v_air_ticket_order_insurance);
					v_air_ticket_order_insurance = LayoutInflater.from(
							AirTicketOrderActivity.this).inflate(
							R.layout.air_ticket_order_insurance, null);
					ll_yiwaixian_air_ticket_order
							.addView(v_air_ticket_order_insurance);

				} else {
					// Unchecking drops every row, so checking again rebuilds two new rows with
					// their default count.
					ll_yiwaixian_air_ticket_order.removeAllViews();
				}
				break;
			case R.id.cb_baoxiaopingzheng_air_ticket_order:
				if (isChecked) {
					// These two cases only toggle visibility, so values entered in the hidden
					// sections stay in place when the box is rechecked.
					ll_baoxiaopingzheng_air_ticket_order
							.setVisibility(View.VISIBLE);
				} else {
					ll_baoxiaopingzheng_air_ticket_order
							.setVisibility(View.GONE);
				}

				break;
			case R.id.cb_baoxiandan_air_ticket_order:
				if (isChecked) {
					rg_xingchengdan_air_ticket_order.setVisibility(View.VISIBLE);
				} else {
					rg_xingchengdan_air_ticket_order.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		}
	};
	
	private View.OnClickListener clickLis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_jiachengcheren_air_ticket_order:
				// Each tap appends a new passenger row before the picker opens. The picker is
				// started without a result request, so nothing is read back from it here.
				v_air_ticket_order_people = LayoutInflater.
						from(AirTicketOrderActivity.this).
						inflate(R.layout.air_ticket_order_people_item, null);
				ll_chengcheren_air_ticket_order.addView(v_air_ticket_order_people);
				Intent goSelectP = new Intent(AirTicketOrderActivity.this,AirTicketSelectPeopleActivity.class);
				startActivity(goSelectP);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Takes a View so it matches the click-handler signature, and closes this screen to return to
	 * the previous one.
	 */
	public void backOnclick(View view) {
		this.finish();
	}

}
