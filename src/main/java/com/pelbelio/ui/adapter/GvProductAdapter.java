/*
 * Fills a grid of recommended products, where each cell shows the first image, name and price and
 * opens the product detail screen when tapped. Views are looked up by id on every bind. The click
 * listener is replaced each time, so it uses the cell's current position.
 */
package com.pelbelio.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.bean.restapibean.RecommendationsItemBean;

import java.text.DecimalFormat;
import java.util.List;

public class GvProductAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<RecommendationsItemBean> recommend_list;

	public GvProductAdapter(BaseActivity activity,List<RecommendationsItemBean> recommend_list) {
		this.activity=activity;
		this.recommend_list=recommend_list;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty grid.
		return recommend_list==null?0:recommend_list.size();
	}

	@Override
	public Object getItem(int position) {
		return recommend_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=LayoutInflater.from(activity).inflate(R.layout.gv_item_product_detail, null);
		}
		ImageView iv_pic=(ImageView) convertView.findViewById(R.id.iv_gv_item_product_detial);
		TextView tv_name=(TextView) convertView.findViewById(R.id.tv_title_gv_item_product_detail);
		TextView tv_price=(TextView) convertView.findViewById(R.id.tv_price_gv_item_product_detail);
		// Image loading is skipped when the product has no images.
		if (recommend_list.get(position).images!=null&&recommend_list.get(position).images.length!=0) {
			activity.smallChangeBig(recommend_list.get(position).images[0], iv_pic);
		}
		tv_name.setText(recommend_list.get(position).name);
		// price is a string that must parse as a number; "12.5" is shown as "¥12.50".
		tv_price.setText("¥"+new DecimalFormat("#0.00").format(Double.parseDouble(recommend_list.get(position).price)));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailActivity.class);
                // The detail screen receives both the store id and the product id, under the same
                // extra keys the favorites tiles use.
                intent.putExtra("store_id", recommend_list.get(position).store);
				intent.putExtra("product_id", recommend_list.get(position).id);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

}
