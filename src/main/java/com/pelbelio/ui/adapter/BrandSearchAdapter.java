/*
 * Shows each top-level shop category as a row with a nested list of its children, which a checkbox
 * expands and collapses. getView binds the title and builds a BrandSearchItemAdapter for the
 * children. It sizes the nested ListView to its full content and makes a tap on the row header
 * toggle the checkbox, whose listener shows or hides the nested list. Every bind starts collapsed,
 * so a row loses its expansion when it scrolls away.
 */
package com.pelbelio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.BrandCategoriesBean;

import java.util.List;

/**
 * 店铺分类：一级分类一行，点击展开其下的二级分类
 */
public class BrandSearchAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<BrandCategoriesBean> categories_list;

	public BrandSearchAdapter(BaseActivity activity, List<BrandCategoriesBean> categories_list) {
		this.activity = activity;
		this.categories_list = categories_list;
	}

	@Override
	public int getCount() {
		return categories_list == null ? 0 : categories_list.size();
	}

	@Override
	public Object getItem(int position) {
		return categories_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.brand_search_item, null);
		}
		LinearLayout ll_search_history = (LinearLayout) convertView.findViewById(R.id.ll_search_history_brand_search_item);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title_brand_search_item);
		final CheckBox cb_down = (CheckBox) convertView.findViewById(R.id.cb_down_brand_search_item);
		final ListView lv_item = (ListView) convertView.findViewById(R.id.lv_brand_search_item);
		BrandCategoriesBean category = categories_list.get(position);
		tv_title.setText(category.name);
		// The listener is cleared first, so resetting the check on a recycled row does not fire
		// the previous row's handler.
		cb_down.setOnCheckedChangeListener(null);
		cb_down.setChecked(false);
		lv_item.setVisibility(View.GONE);
		if (category.children != null) {
			BrandSearchItemAdapter itemAdapter = new BrandSearchItemAdapter(activity, category.children);
			lv_item.setAdapter(itemAdapter);
			// 列表嵌在列表中，按全部子项设定高度
			int height = 0;
			for (int i = 0; i < itemAdapter.getCount(); i++) {
				View item = itemAdapter.getView(i, null, lv_item);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				height += item.getMeasuredHeight();
			}
			lv_item.getLayoutParams().height = height + lv_item.getDividerHeight() * itemAdapter.getCount();
		}
		cb_down.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				lv_item.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		ll_search_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling goes through the checkbox, so its listener alone decides visibility.
				cb_down.toggle();
			}
		});
		return convertView;
	}
}
