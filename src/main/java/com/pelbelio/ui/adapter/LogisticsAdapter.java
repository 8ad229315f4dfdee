/*
 * Lists shipment tracking entries, each row showing the entry's text and time, with a connecting
 * line below every row except the last. Child views are looked up by id on each bind.
 */
package com.pelbelio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.LogisticsBean;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

	private BaseActivity activity;
	/**
	 * Must be non-null, because getCount reads its size directly.
	 */
	private List<LogisticsBean.LogisticsItemBean> logistics_list;

	public LogisticsAdapter(BaseActivity activity,List<LogisticsBean.LogisticsItemBean> logistics_list) {
		this.activity=activity;
		this.logistics_list=logistics_list;
	}

	@Override
	public int getCount() {
		return logistics_list.size();
	}

	@Override
	public Object getItem(int position) {
		return logistics_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=LayoutInflater.from(activity).inflate(R.layout.logistics_item, null);
		}
		TextView tv_context_logistics_item=(TextView) convertView.findViewById(R.id.tv_context_logistics_item);
		TextView tv_time_logistics_item=(TextView) convertView.findViewById(R.id.tv_time_logistics_item);
		tv_context_logistics_item.setText(logistics_list.get(position).context);
		tv_time_logistics_item.setText(logistics_list.get(position).time);
		View view_line=convertView.findViewById(R.id.view_logistics);
		// No connecting line after the last entry
		if (position==logistics_list.size()-1) {
			// With three entries, only position 2 hides its line.
			view_line.setVisibility(View.GONE);
		} else {
			// Reset explicitly because a recycled row may have been the last one and still have
			// its line hidden.
			view_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
