/*
 * Shows search-history entries followed by one extra "clear history" row, and edits that history
 * through DBTool. getCount adds the extra row only when there is at least one entry, and getView
 * uses position == data.size() to choose which of the two row layouts to show. The delete icon
 * removes one stored entry and then calls SearchActivity.updateSearchHistory(position). The clear
 * row empties the "search" history and calls hideSearchHistory. Both click handlers cast the
 * activity to SearchActivity, so the adapter must be created with one.
 */
package com.pelbelio.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.activity.SearchActivity;
import com.pelbelio.ui.bean.SearchBean;
import com.pelbelio.utils.DBTool;

import java.util.List;

public class SearchAdapter extends BaseAdapter{

	private BaseActivity activity;
	/**
	 * Entries shown in order; data.size() is also the index of the trailing clear row.
	 */
	private List<SearchBean> data;
	
	public SearchAdapter(BaseActivity activity, List<SearchBean> data){
		this.activity=activity;
		this.data=data;
	}
	
	@Override
	public int getCount() {
		// one extra row at the end for the "clear history" entry
		return (data == null || data.size() == 0) ? 0 : data.size() + 1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// No view holder is kept, so every bind looks up each child view again with
			// findViewById.
			convertView=LinearLayout.inflate(activity,R.layout.search_item, null);
		}
		//清空历史记录
		TextView tv_search=(TextView)convertView.findViewById(R.id.tv_clear_search_history_search_popupwindow);
		// Re-attached on every bind. It deletes every entry stored under "search", then asks the
		// activity to hide the history list.
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBTool.clear(activity,"search");
				((SearchActivity)activity).hideSearchHistory();
			}
		});
		
		//商品名字
		TextView tv=(TextView)convertView.findViewById(R.id.tv_title_search_item);
		
		//删除
		ImageView iv=(ImageView)convertView.findViewById(R.id.iv_delete_search_item);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is final and captured at bind time. The stored entry is deleted by
				// its search_id, and the same index is passed on so the activity can update its
				// list.
				DBTool.deleteOne(activity,data.get(position).search_id);
				((SearchActivity)activity).updateSearchHistory(position);
			}
		});
		LinearLayout ll_search_histroy=(LinearLayout)convertView.findViewById(R.id.ll_search_history_search_item);
		LinearLayout ll_clear_histroy=(LinearLayout)convertView.findViewById(R.id.ll_clear_histroy_search_itme);
		// Example: with 3 entries getCount is 4. Positions 0 to 2 show names, and position 3 shows
		// only the clear section.
		if(position==data.size()){
			ll_search_histroy.setVisibility(View.GONE);
			ll_clear_histroy.setVisibility(View.VISIBLE);
		}else{
			ll_search_histroy.setVisibility(View.VISIBLE);
			ll_clear_histroy.setVisibility(View.GONE);
			tv.setText(data.get(position).search_name);
		}
		return convertView;
	}

}
