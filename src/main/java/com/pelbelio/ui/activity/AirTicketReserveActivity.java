/*
 * Shows a flight list and routes the user onward depending on the trip step held in the
 * "oneway_return" extra. onCreate builds the list once, with a header holding a cabin-class
 * selector and 14 placeholder items. onResume re-reads the intent each time the screen becomes
 * visible and fills in the route title. A pinned copy of the cabin selector replaces the header's
 * copy once the header scrolls away, and both copies share one listener. The book button routes by
 * mode: 1 goes to the one-way order form, 2 opens the return-leg list with the cities swapped, and
 * any other value goes to the return order form.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.adapter.AirTicketReserveListAdapter;
import com.pelbelio.ui.bean.AirTicketListBean;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 航班列表界面
 * 
 */
public class AirTicketReserveActivity extends BaseActivity{

	private ListView air_ticket_reserve_lv;
	/**
	 * Two cabin-class groups are kept in step by visibility only: the first is pinned above the
	 * list and the second sits inside the list header.
	 */
	private RadioGroup air_ticket_reserve_rg , view_head_rg_ll;
	private TextView tv_diyibu_airticket_reserve_title , tv_dierbu_airticket_reserve_title ,
					tv_Departure_airticket_reserve_title , tv_Destination_airticket_reserve_title;
	private LinearLayout ll_air_ticket_reserve_title;
	private AirTicketReserveListAdapter adapter;
	private List<AirTicketListBean> data;
	private View view_head;
	/**
	 * Trip step from the intent, where 1 is one-way, 2 is the outbound leg of a return and 3 is
	 * the inbound leg; it selects both the title label and where booking leads.
	 */
	private int oneway_return;
	private String Departure, Destination;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_ticket_reserve);
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		view_head = LayoutInflater.from(this).inflate(R.layout.air_ticket_reserve_head, null);
		air_ticket_reserve_lv = (ListView)findViewById(R.id.air_ticket_reserve_lv);
		air_ticket_reserve_rg = (RadioGroup)findViewById(R.id.air_ticket_reserve_rg);
		tv_diyibu_airticket_reserve_title = (TextView)findViewById(R.id.tv_diyibu_airticket_reserve_title);
		tv_dierbu_airticket_reserve_title = (TextView)findViewById(R.id.tv_dierbu_airticket_reserve_title);
		tv_Departure_airticket_reserve_title = (TextView)findViewById(R.id.tv_Departure_airticket_reserve_title);
		tv_Destination_airticket_reserve_title = (TextView)findViewById(R.id.tv_Destination_airticket_reserve_title);
		ll_air_ticket_reserve_title = (LinearLayout)findViewById(R.id.ll_air_ticket_reserve_title);
		
		view_head_rg_ll = (RadioGroup)view_head.findViewById(R.id.view_head_air_ticket_reserve_rg);
		
		// Guards against adding the header twice to the same ListView.
		if (air_ticket_reserve_lv.getHeaderViewsCount() == 0) {
			air_ticket_reserve_lv.addHeaderView(view_head);
		}
		
		data = new ArrayList<AirTicketListBean>();
		
		// Fourteen empty beans are used to fill the list.
		for (int i = 0; i < 14; i++) {
			data.add(new AirTicketListBean());
		}
		
		// The adapter receives clickLis so each item's book button reports to this activity.
		adapter = new AirTicketReserveListAdapter(this, data,clickLis);
		
		air_ticket_reserve_lv.setAdapter(adapter);
		air_ticket_reserve_lv.setOnScrollListener(scrollLis);
		air_ticket_reserve_rg.setOnCheckedChangeListener(checkedChangeLis);
		view_head_rg_ll.setOnCheckedChangeListener(checkedChangeLis);
	}
	
	private void bindInit(){
		// Called from onResume rather than onCreate so the title is refreshed whenever the screen
		// resumes. Since it runs after onCreate, the title views found in init already exist.
		Intent intent = getIntent();
		oneway_return = intent.getIntExtra("oneway_return", 0);
		Departure = intent.getStringExtra("Departure");
		Destination = intent.getStringExtra("Destination");
		tv_Departure_airticket_reserve_title.setText(Departure);
		tv_Destination_airticket_reserve_title.setText(Destination);
		ll_air_ticket_reserve_title.setVisibility(View.VISIBLE);
		
		// Mode 2 shows the first-step label and mode 3 the second-step label; mode 1 shows
		// neither.
		switch (oneway_return) {
		case 2:
			tv_diyibu_airticket_reserve_title.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_dierbu_airticket_reserve_title.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private AbsListView.OnScrollListener scrollLis = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("aaaa", "====="+1+"====="+view);
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Position 0 is the header view, so any nonzero first visible item means the header's
			// selector has scrolled off. In that case the pinned selector is shown instead.
			if (firstVisibleItem != 0) {
				air_ticket_reserve_rg.setVisibility(View.VISIBLE);
				view_head_rg_ll.setVisibility(View.GONE);
			}else {
				air_ticket_reserve_rg.setVisibility(View.GONE);
				view_head_rg_ll.setVisibility(View.VISIBLE);
			}
			
		}
	};
	
	private RadioGroup.OnCheckedChangeListener checkedChangeLis = new RadioGroup.OnCheckedChangeListener() {
		private RadioButton view_head_air_ticket_reserve_rb_jingjicang ;
		private RadioButton view_head_air_ticket_reserve_rb_shangwucang ;
		private RadioButton view_head_air_ticket_reserve_rb_toudengcang ;
		private RadioButton air_ticket_reserve_rb_jingjicang ;
		private RadioButton air_ticket_reserve_rb_shangwucang ;
		private RadioButton air_ticket_reserve_rb_toudengcang ;
    
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.air_ticket_reserve_rb_jingjicang:
			case R.id.view_head_air_ticket_reserve_rb_jingjicang:
				Log.i("aaaa","1");
				break;

			case R.id.air_ticket_reserve_rb_shangwucang:
			case R.id.view_head_air_ticket_reserve_rb_shangwucang:
				Log.i("aaaa","2");
				break;
				
			case R.id.air_ticket_reserve_rb_toudengcang:
			case R.id.view_head_air_ticket_reserve_rb_toudengcang:
				Log.i("aaaa","3");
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
			// The toast echoes the tag the adapter set on the pressed button. For example, in mode
			// 2 from A to B, booking opens the list in mode 3 from B to A. Booking there falls to
			// the else branch and opens the order form in return mode 2.
			case R.id.air_ticket_reverse_list_item_bt_ding:
				Toast.makeText(AirTicketReserveActivity.this, "="+v.getTag().toString(), Toast.LENGTH_LONG).show();
				if (oneway_return == 1) {
					Intent intent = new Intent(AirTicketReserveActivity.this, AirTicketOrderActivity.class);
					intent.putExtra("oneway_return", 1);
					AirTicketReserveActivity.this.startActivity(intent);
				} else if (oneway_return == 2) {
					Intent intent = new Intent(AirTicketReserveActivity.this, AirTicketListActivity.class);
					intent.putExtra("oneway_return", 3);
					intent.putExtra("Departure", Destination);
					intent.putExtra("Destination", Departure);
					AirTicketReserveActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(AirTicketReserveActivity.this, AirTicketOrderActivity.class);
					intent.putExtra("oneway_return", 2);
					AirTicketReserveActivity.this.startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};

	public void backOnclick(View view) {
		this.finish();
	}
	
	/**
	 * onResume also runs after returning from a screen started here, so the title is recomputed
	 * from the same intent each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		bindInit();
	}
}
