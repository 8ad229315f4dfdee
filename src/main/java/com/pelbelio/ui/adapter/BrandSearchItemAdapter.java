/*
 * Lists child brand names and lets the user pick one as a search term. A tap puts the chosen name
 * into an Intent under "searchname", sets it as the hosting activity's result and finishes that
 * activity. Row views are cached in a ViewHolder stored in the view's tag, so findViewById runs
 * only when a row is inflated.
 */
package com.pelbelio.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.BrandChildrenBean;

import java.util.List;

public class BrandSearchItemAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<BrandChildrenBean> secondary;

	public BrandSearchItemAdapter(BaseActivity activity, List<BrandChildrenBean> secondary) {
		super();
		this.activity = activity;
		this.secondary = secondary;
	}

	@Override
	public int getCount() {
		return secondary.size();
	}

	@Override
	public Object getItem(int position) {
		return secondary.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).
					inflate(R.layout.brand_search_item_item, null);
			holder.tv_title_brand_search_item_item = (TextView)
					convertView.findViewById(R.id.tv_title_brand_search_item_item);
			holder.ll_brand_item_item = (LinearLayout) convertView.findViewById(R.id.ll_brand_item_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title_brand_search_item_item.setText(secondary.get(position).name);
		// A new listener is set on every bind so that a recycled row returns the name at its
		// current position.
		holder.ll_brand_item_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("searchname", secondary.get(position).name);
				// The name is sent with result code RESULT_CANCELED, not RESULT_OK, so it only
				// reaches a receiver that reads the data for that code.
				activity.setResult(Activity.RESULT_CANCELED, intent);
				activity.finish();
			}
		});
		return convertView;
	}

	/**
	 * Created once per inflated row and reused through convertView's tag.
	 */
	public class ViewHolder {
		TextView tv_title_brand_search_item_item;
		LinearLayout ll_brand_item_item;
	}
}
