/*
 * Lists product comments, each row showing the commenter's nick, a star rating, the comment text
 * and one more text field. Child views are cached in a ViewHolder that is attached as the row's
 * tag when the layout is first inflated. The star value arrives as a string and is parsed on every
 * bind, with a fixed fallback when it is absent.
 */
package com.pelbelio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.CommentsRelationshipsBean;

import java.util.List;

public class DetailassessAdapter extends BaseAdapter {
	private BaseActivity activity;
	/**
	 * Read directly without a null check, so it must hold a list before the list view asks for a
	 * count.
	 */
	private List<CommentsRelationshipsBean> comments;
	public DetailassessAdapter(BaseActivity activity,List<CommentsRelationshipsBean> comments) {
		this.activity = activity;
		this.comments = comments;
	}
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.product_detail_access_item, null);

			holder.tv_tel_product_detail_access_item=(TextView) convertView.findViewById(R.id.tv_tel_product_detail_access_item);
			holder.rb=(RatingBar) convertView.findViewById(R.id.rab_assess_product_detail_assess_item);

			holder.tv_assess_product_detail_assess_item=(TextView) convertView.findViewById(R.id.tv_assess_product_detail_assess_item);
			holder.tv_date_product_detail_assess_item=(TextView) convertView.findViewById(R.id.tv_date_product_detail_assess_item);
			holder.tv_type_product_detail_assess_item=(TextView) convertView.findViewById(R.id.tv_type_product_detail_assess_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_tel_product_detail_access_item.setText(comments.get(position).nick);
		// Missing rating defaults to five stars
		if (comments.get(position).biz_star==null|"".equals(comments.get(position).biz_star)) {
			holder.rb.setRating(5);
		} else {
			// A present biz_star must be a whole-number string; "4" gives four stars.
			int grade=Integer.parseInt(comments.get(position).biz_star);
			holder.rb.setRating(grade);
		}
		holder.tv_assess_product_detail_assess_item.setText(comments.get(position).biz_ct);
		holder.tv_date_product_detail_assess_item.setText(comments.get(position).user_star);

		return convertView;
	}

	/**
	 * Cached child views of one row, reused whenever the list recycles that row.
	 */
	private class ViewHolder {
		TextView tv_tel_product_detail_access_item;
		RatingBar rb;
		TextView tv_assess_product_detail_assess_item;
		TextView tv_type_product_detail_assess_item;
		TextView tv_date_product_detail_assess_item;
	}
}
