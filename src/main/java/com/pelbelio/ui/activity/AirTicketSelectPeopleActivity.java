/*
 * Shows the passenger picker with two sample passenger rows and a button that opens the
 * add-passenger screen. Its fields marked with ViewInject are filled by ViewUtils.inject, which
 * must run after setContentView and before init uses them.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bralemex.app.mall.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 预订机票选择乘机人
 * 
 */

public class AirTicketSelectPeopleActivity extends BaseActivity {

	private View v_air_ticket_order_select_people_item;
	@ViewInject(R.id.ll_main_air_ticket_order_select_people)
	private LinearLayout ll_main_air_ticket_order_select_people;
	@ViewInject(R.id.bt_add_people_order_select_people)
	private Button bt_add_people_order_select_people;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_ticket_order_select_people);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// The same item layout is inflated twice into the container, giving two identical starting
		// rows; one inflated view cannot be added to two parents.
		v_air_ticket_order_select_people_item = LayoutInflater.from(this)
				.inflate(R.layout.air_ticket_order_select_people_item, null);
		ll_main_air_ticket_order_select_people
				.addView(v_air_ticket_order_select_people_item);
		v_air_ticket_order_select_people_item = LayoutInflater.from(this)
				.inflate(R.layout.air_ticket_order_select_people_item, null);
		ll_main_air_ticket_order_select_people
				.addView(v_air_ticket_order_select_people_item);

		bt_add_people_order_select_people.setOnClickListener(clickLis);
	}

	private View.OnClickListener clickLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_add_people_order_select_people:
				// Opens the add-passenger screen without requesting a result, so the rows here are
				// not updated from it.
				Intent intent = new Intent(AirTicketSelectPeopleActivity.this, AirTicketAddPeopleActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Closes the picker and returns to the order form that started it.
	 */
	public void backOnclick(View view) {
		this.finish();
	}

}
