/*
 * Backs an expandable category menu in which each group row is a top category with an icon and an
 * expand indicator, and its children are subcategory names. Group rows switch text color, icon and
 * indicator according to whether the group is expanded. The public position fields are shared
 * state read and written from outside the adapter; -1 marks none, and getChildView compares each
 * child against the checked pair. Ids are plain positions, which is why hasStableIds reports
 * false.
 */
package com.pelbelio.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.CategoriesBean;

import java.util.List;

public class MenuCategoryAdapter extends BaseExpandableListAdapter {
	private BaseActivity activity;
	private List<CategoriesBean> categories;
	/**
	 * A child counts as checked only when both its group index and its child index match these two
	 * fields.
	 */
	public int checkedGroupPosition = -1;
	public int checkedChildPosition = -1;
	public int openedGroupPosition=-1;
	
	public MenuCategoryAdapter(BaseActivity activity,List<CategoriesBean> categories) {
		this.activity = activity;
		this.categories = categories;
	}

	@Override
	public int getGroupCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list or a category with null child_categories both yield zero children.
		return categories == null ? 0 : (categories.get(groupPosition).child_categories == null ? 0 : categories.get(groupPosition).child_categories.size());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return categories.get(groupPosition).child_categories.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart from 0 in each group, so they are unique only within one group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.menu_category_list_group_item, null);
		}
		
		TextView tv=(TextView)convertView.findViewById(R.id.tv_menu_category);
		tv.setText(categories.get(groupPosition).category_name);
		
		ImageView iv=(ImageView)convertView.findViewById(R.id.iv_menu_category);
		ImageView iv_select=(ImageView) convertView.findViewById(R.id.iv_select_menu_category);
		
		if(isExpanded){
			convertView.setBackgroundColor(Color.parseColor("#1A1A18"));
			tv.setTextColor(activity.getResources().getColor(R.color.menu_classify_text_selected));
			// imageList must hold at least two resource ids: index 1 for the expanded state and
			// index 0 for the collapsed state.
			iv.setImageResource(categories.get(groupPosition).imageList[1]);
			iv_select.setImageResource(R.drawable.jian);
		}else{
			convertView.setBackgroundColor(Color.parseColor("#1A1A18"));
			tv.setTextColor(activity.getResources().getColor(R.color.menu_classify_text_normal));
			iv.setImageResource(categories.get(groupPosition).imageList[0]);
			iv_select.setImageResource(R.drawable.add);
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.menu_category_list_child_item, null);
		}
		
		TextView tv=(TextView)convertView.findViewById(R.id.tv_child_menu_category);
		tv.setText(categories.get(groupPosition).child_categories.get(childPosition).name);
		
		// Child indexes repeat across groups, so the check needs both indexes to single out one
		// row.
		if(groupPosition==checkedGroupPosition&&childPosition==checkedChildPosition){
			convertView.setBackgroundColor(Color.parseColor("#1A1A18"));
		}else{
			convertView.setBackgroundColor(Color.parseColor("#1A1A18"));
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on subcategory rows reach the list's child click listener.
		return true;
	}
	
}
