/*
 * Backs a list with one airticket_list_item row per AirTicketListBean, reusing convertView when
 * the list offers one, with the position serving as the item id.
 */
package com.pelbelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.bean.AirTicketListBean;

import java.util.List;

/**
 * 机票列表适配器, 每个实体一行(行内容在布局中)
 * 
 */
public class AirTicketListAdapter extends BaseAdapter {
	private Context context;
	private List<AirTicketListBean> data;

	public AirTicketListAdapter(Context context, List<AirTicketListBean> data) {
		this.context = context;
		this.data = data;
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
			// Inflated against parent with attachToRoot false, so the row layout's own size
			// attributes apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.airticket_list_item, parent, false);
		}
		return convertView;
	}
}
