/*
 * Shows the add-passenger form and a slide-in panel that holds a scrolling picker for the ID type.
 * Tapping the ID row reveals the panel with animIn. When the picker stops scrolling, its callback
 * records the value in selectZhengjian. Only the OK button copies that value into the visible
 * label, then hides the panel with animOut; Cancel hides the panel the same way and leaves the
 * label as it was.
 */
package com.pelbelio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.view.HangweiScrollerNumberPicker;
import com.pelbelio.ui.view.ZhengjianPicker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 新增乘机人: 姓名、证件类型(滚轮选择)、证件号码、手机号
 * 
 */
public class AirTicketAddPeopleActivity extends BaseActivity {

	@ViewInject(R.id.rl_zhengjian_air_ticket_select_people)
	private RelativeLayout rl_zhengjian_air_ticket_select_people;
	@ViewInject(R.id.tv_zhengjian_air_ticket_select_people)
	private TextView tv_zhengjian_air_ticket_select_people;
	@ViewInject(R.id.ll_zhengjian_air_ticket_query)
	private LinearLayout ll_zhengjian_air_ticket_query;
	@ViewInject(R.id.tv_ok_air_ticket_order_add_people_dialog)
	private TextView tv_ok_air_ticket_order_add_people_dialog;
	@ViewInject(R.id.tv_cancel_air_ticket_order_add_people_dialog)
	private TextView tv_cancel_air_ticket_order_add_people_dialog;
	@ViewInject(R.id.zhangjian_picker)
	private ZhengjianPicker zhangjian_picker;

	private Animation animIn;
	private Animation animOut;
	/**
	 * 滚轮停下时的证件类型, 点确定才显示
	 */
	private String selectZhengjian = "身份证";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_ticket_order_add_people);
		// Must run before init, because the @ViewInject fields stay null until xUtils fills them
		// from the layout.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		animIn = AnimationUtils.loadAnimation(this, R.anim.air_ticket_list_dialog_anim_in);
		animOut = AnimationUtils.loadAnimation(this, R.anim.air_ticket_list_dialog_anim_out);
		rl_zhengjian_air_ticket_select_people.setOnClickListener(clickLis);
		tv_ok_air_ticket_order_add_people_dialog.setOnClickListener(clickLis);
		tv_cancel_air_ticket_order_add_people_dialog.setOnClickListener(clickLis);
		// Only the picker returned by getProvincePicker reports here; until it stops on another
		// entry, selectZhengjian keeps its initial value.
		zhangjian_picker.getProvincePicker().setOnSelectListener(onSelectListener);
	}

	private HangweiScrollerNumberPicker.OnSelectListener onSelectListener = new HangweiScrollerNumberPicker.OnSelectListener() {

		@Override
		public void selecting(int id, String text) {
		}

		@Override
		public void endSelect(int id, String text) {
			selectZhengjian = text;
		}
	};

	private View.OnClickListener clickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_zhengjian_air_ticket_select_people:
				// The guard keeps a second tap from replaying animIn on a panel that is already
				// open.
				if (ll_zhengjian_air_ticket_query.getVisibility() != View.VISIBLE) {
					ll_zhengjian_air_ticket_query.setVisibility(View.VISIBLE);
					ll_zhengjian_air_ticket_query.startAnimation(animIn);
				}
				break;
			case R.id.tv_ok_air_ticket_order_add_people_dialog:
				tv_zhengjian_air_ticket_select_people.setText(selectZhengjian);
				ll_zhengjian_air_ticket_query.startAnimation(animOut);
				ll_zhengjian_air_ticket_query.setVisibility(View.GONE);
				break;
			// Cancel does not reset selectZhengjian, so a later OK still shows whatever the wheel
			// last stopped on.
			case R.id.tv_cancel_air_ticket_order_add_people_dialog:
				ll_zhengjian_air_ticket_query.startAnimation(animOut);
				ll_zhengjian_air_ticket_query.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Public and taking a single View, which is the signature that android:onClick binding in a
	 * layout requires.
	 */
	public void backOnclick(View view) {
		this.finish();
	}
}
