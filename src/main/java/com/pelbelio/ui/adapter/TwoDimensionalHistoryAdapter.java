/*
 * Binds a list of scanned-code history records to list rows. getCount sizes the list from the
 * record list, and getView inflates or recycles a row. For a fresh row it caches the four child
 * views in a ViewHolder stored as the view's tag. It then fills the image, content text, time and
 * a scan-type label from the record at that position. The activity supplies both the layout
 * inflater service and the image loading.
 */
package com.pelbelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.TwoDimensionalBean;

import java.util.ArrayList;

/**
 * 二维码历史记录h适配器
 * 
 */
public class TwoDimensionalHistoryAdapter extends BaseAdapter {
	/**
	 * 主界面对象
	 */
	private BaseActivity activity;
	/**
	 * 有内容的Item数据集合
	 */
	private ArrayList<TwoDimensionalBean> list;

	/**
	 * 构造方法
	 */
	public TwoDimensionalHistoryAdapter(BaseActivity activity,
			ArrayList<TwoDimensionalBean> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list shows empty instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holderItem = null;
		// Only a fresh row is inflated and searched for its children; a recycled row reuses the
		// holder saved in its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holderItem = new ViewHolder();
			// Passing the parent with attachToRoot false lets the layout's params apply while
			// leaving attachment to the list itself.
			convertView = ((LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.two_dimensional_history_list, parent,
							false);
			holderItem.type = (TextView) convertView
					.findViewById(R.id.two_historary_type);
			holderItem.time = (TextView) convertView
					.findViewById(R.id.two_history_date);
			holderItem.name = (TextView) convertView
					.findViewById(R.id.two_history_content);
			holderItem.img = (ImageView) convertView
					.findViewById(R.id.two_history_img);
			convertView.setTag(holderItem);
		} else {
			holderItem = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		activity.displayImage(holderItem.img, list.get(position).image,
				R.drawable.logo_bg, R.drawable.logo_bg);
		holderItem.name.setText(list.get(position).argument);
		holderItem.time.setText(list.get(position).time);
		// Types 1, 2 and 3 choose the product, store and web-address scan labels; for example, a
		// record with type 2 gets the store label.
		if (list.get(position).type == 1) {
			holderItem.type.setText("商品扫描");
		} else if (list.get(position).type == 2) {
			holderItem.type.setText("店铺扫描");
		} else if (list.get(position).type == 3) {
			holderItem.type.setText("网址扫描");
		}
		return convertView;
	}

	/**
	 * Per-row cache of child views, kept in the row's tag between getView calls.
	 */
	class ViewHolder {
		/**
		 * Item的图片
		 */
		public ImageView img;
		public TextView time;
		public TextView type;
		public TextView name;
	}
}
