/*
 * Supplies one reserve row per AirTicketListBean and wires each row's booking button to a single
 * listener supplied by the screen. That listener can tell which row was tapped only by reading the
 * button's Integer tag, so one listener instance serves the whole list.
 */
package com.pelbelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.bean.AirTicketListBean;

import java.util.List;

/**
 * 航班舱位列表适配器, 每行的"订"按钮带行号tag, 点击交给界面的监听
 * 
 */
public class AirTicketReserveListAdapter extends BaseAdapter {
	private Context context;
	private List<AirTicketListBean> data;
	private View.OnClickListener clickLis;

	public AirTicketReserveListAdapter(Context context, List<AirTicketListBean> data, View.OnClickListener clickLis) {
		this.context = context;
		this.data = data;
		this.clickLis = clickLis;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.air_ticket_reserve_list_item, parent, false);
		}
		Button bt_ding = (Button) convertView.findViewById(R.id.air_ticket_reverse_list_item_bt_ding);
		// The same listener instance goes to every row; the position set next is its only link to
		// the data.
		bt_ding.setOnClickListener(clickLis);
		// The tag is set on every bind, so a recycled row's button carries its new position.
		bt_ding.setTag(position);
		return convertView;
	}
}
