/*
 * Supplies city rows and sticky letter headers to a StickyListHeaders list. getHeaderId turns each
 * city into the character code of its pinyin initial. The list shows one header for each run of
 * equal ids, and getHeaderView renders that header from the same code. Runs are contiguous only in
 * sorted data, so data must keep the pinyin order described on the field.
 */
package com.pelbelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.pelbelio.utils.PinyinUtils;

import java.util.ArrayList;

/**
 * 城市列表适配器: 城市按拼音首字母分组, 每组上方是字母标题
 * 
 */
public class AirportBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private Context context;
	/**
	 * 已按拼音排好序的城市名
	 */
	private ArrayList<String> data;

	public AirportBaseAdapter(Context context, ArrayList<String> data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.airport_list_item_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_airport_item)).setText(data.get(position));
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.airport_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(String.valueOf((char) getHeaderId(position)));
		return convertView;
	}

	/**
	 * 拼音首字母, 如 "北京" 为 'B'
	 */
	@Override
	public long getHeaderId(int position) {
		// Requires getAlpha to return a non-empty string. The header id is the numeric code of its
		// first character.
		return PinyinUtils.getInstance().getAlpha(data.get(position)).charAt(0);
	}
}
