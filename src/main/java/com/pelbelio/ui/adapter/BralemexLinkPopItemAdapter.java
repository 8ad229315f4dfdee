/*
 * Lists the floors of a topic page in a popup, one text row per GroundFloorBean showing
 * data.attributes.name. A null list yields no rows. Once a list is set, every floor needs data and
 * attributes filled, since getView follows that chain directly.
 */
package com.pelbelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.bean.restapibean.GroundFloorBean;

import java.util.List;

/**
 * 专题楼层导航弹窗，一行一个楼层名
 */
public class BralemexLinkPopItemAdapter extends BaseAdapter {

	private List<GroundFloorBean> floors;
	private Context context;

	public BralemexLinkPopItemAdapter(List<GroundFloorBean> floors, Context context) {
		this.floors = floors;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty rather than failing.
		return floors == null ? 0 : floors.size();
	}

	@Override
	public Object getItem(int position) {
		return floors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kouclolink_pop_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_name_kouclolink_pop_item);
		tv.setText(floors.get(position).data.attributes.name);
		return convertView;
	}
}
