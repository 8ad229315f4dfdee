/*
 * Fills a grid with one text cell per hot search keyword, showing HotKeyWordsItemBean.keyword and
 * reusing convertView when one is given. A null list counts as no cells.
 */
package com.pelbelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.bean.restapibean.HotKeyWordsItemBean;

import java.util.List;

/**
 * 热门搜索关键词
 */
public class SearchGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<HotKeyWordsItemBean> data;

	public SearchGridViewAdapter(Context context, List<HotKeyWordsItemBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.search_gridview_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_title_search_gridview_item);
		// Only the keyword is bound to the cell; the position doubles as the item id.
		tv.setText(data.get(position).keyword);
		return convertView;
	}
}
