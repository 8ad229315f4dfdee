/*
 * Opens the order screen from a one-way reserve screen and exercises its insurance counter,
 * receipt and delivery options, passenger list and the add-passenger form. The insurance
 * assertions trace the counter through plus, minus and a cleared field, so the order of clicks
 * matters. Adding a passenger leads to the select-people screen and from there to the add-people
 * screen, whose ID-type wheel is dragged and confirmed.
 */
package com.pelbelio.airticket;

import static com.pelbelio.TestSupport.dragRows;
import static com.pelbelio.TestSupport.shown;
import static com.pelbelio.TestSupport.text;
import static com.pelbelio.airticket.AirSteps.click;
import static com.pelbelio.airticket.AirSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.ui.activity.AirTicketAddPeopleActivity;
import com.pelbelio.ui.activity.AirTicketOrderActivity;
import com.pelbelio.ui.activity.AirTicketReserveActivity;
import com.pelbelio.ui.activity.AirTicketSelectPeopleActivity;

@RunWith(AppTestRunner.class)
public class AirTicketOrderTest {

	/** Job 5: insurance count (a cleared count counts as 1), receipt and delivery options, a passenger row and a new passenger's ID type. */
	@Test
	public void orderInsuranceReceiptAndPassengers() {
		Intent intent = new Intent().putExtra("oneway_return", 1).putExtra("Departure", "北京").putExtra("Destination", "上海");
		AirTicketReserveActivity r = AirSteps.open(AirTicketReserveActivity.class, intent);
		// findViewById returns the first 订 button in the tree, which is the first flight's.
		r.findViewById(R.id.air_ticket_reverse_list_item_bt_ding).performClick();
		AirTicketOrderActivity o = next(AirTicketOrderActivity.class);

		((CheckBox) o.findViewById(R.id.cb_yiwaixian_air_ticket_order)).setChecked(true);
		ViewGroup insurance = (ViewGroup) o.findViewById(R.id.ll_yiwaixian_air_ticket_order);
		// Checking 意外险 (accident insurance) fills the insurance container with two rows; the first
		// is used below.
		assertEquals(2, insurance.getChildCount());
		View row = insurance.getChildAt(0);
		row.findViewById(R.id.bt_plus_air_ticket_order_insurance).performClick();
		assertEquals("2", text(row, R.id.ed_num_air_ticket_order_insurance));
		// Two minus presses from 2 end at 1, not 0: the counter never goes below 1.
		row.findViewById(R.id.bt_minus_air_ticket_order_insurance).performClick();
		row.findViewById(R.id.bt_minus_air_ticket_order_insurance).performClick();
		assertEquals("1", text(row, R.id.ed_num_air_ticket_order_insurance));
		((EditText) row.findViewById(R.id.ed_num_air_ticket_order_insurance)).setText("");
		row.findViewById(R.id.bt_plus_air_ticket_order_insurance).performClick();
		assertEquals("2", text(row, R.id.ed_num_air_ticket_order_insurance));

		// The receipt details stay hidden until their checkbox is set.
		assertFalse(shown(o.findViewById(R.id.ll_baoxiaopingzheng_air_ticket_order)));
		((CheckBox) o.findViewById(R.id.cb_baoxiaopingzheng_air_ticket_order)).setChecked(true);
		((CheckBox) o.findViewById(R.id.cb_baoxiandan_air_ticket_order)).setChecked(true);
		// The 行程单 (itinerary) delivery choices appear once both the receipt and insurance-policy
		// boxes are checked.
		assertTrue(shown(o.findViewById(R.id.rg_xingchengdan_air_ticket_order)));
		RadioButton express = (RadioButton) o.findViewById(R.id.rb_kuaididaofu_air_ticket_order);
		express.performClick();
		// The chosen delivery button carries a right-hand marker while the other, airport pickup,
		// has none.
		assertNotNull(express.getCompoundDrawables()[2]);
		assertNull(((RadioButton) o.findViewById(R.id.rb_jichangziqu_air_ticket_order)).getCompoundDrawables()[2]);

		click(o, R.id.img_jiachengcheren_air_ticket_order);
		// The passenger container holds one child when the add icon is tapped.
		assertEquals(1, ((ViewGroup) o.findViewById(R.id.ll_chengcheren_air_ticket_order)).getChildCount());
		AirTicketSelectPeopleActivity s = next(AirTicketSelectPeopleActivity.class);
		// The select-people list shows two rows.
		assertEquals(2, ((ViewGroup) s.findViewById(R.id.ll_main_air_ticket_order_select_people)).getChildCount());
		click(s, R.id.bt_add_people_order_select_people);
		AirTicketAddPeopleActivity a = next(AirTicketAddPeopleActivity.class);
		// A new passenger's ID type defaults to 身份证.
		assertEquals("身份证", text(a, R.id.tv_zhengjian_air_ticket_select_people));
		click(a, R.id.rl_zhengjian_air_ticket_select_people);
		assertTrue(shown(a.findViewById(R.id.ll_zhengjian_air_ticket_query)));
		// Moving the wheel down one row from 身份证 selects 护照, which the confirm button copies to
		// the label.
		dragRows(a.findViewById(R.id.province_air_ticket), 1);
		click(a, R.id.tv_ok_air_ticket_order_add_people_dialog);
		assertFalse(shown(a.findViewById(R.id.ll_zhengjian_air_ticket_query)));
		assertEquals("护照", text(a, R.id.tv_zhengjian_air_ticket_select_people));
	}
}
