/*
 * Shows a brand's products either one per row (isChange true) or two per row (false). Both layouts
 * live in the same inflated view, and each bind hides one of them. In two-per-row mode, row
 * position p covers items 2p and 2p+1, so getCount halves the size rounding up, and the last row
 * hides its right cell when the count is odd. Tapping a product starts ProductDetailActivity with
 * the item's id as product_id and stroe_id as store_id.
 */
package com.pelbelio.ui.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.bean.restapibean.BrandDataBean;
import com.pelbelio.utils.Tools;

import java.text.DecimalFormat;
import java.util.List;

public class BrandAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<BrandDataBean> items;
	/**
	 * Passed unchanged as the "store_id" extra on every product click.
	 */
	private String stroe_id;
	//true是列表显示，false是每行两个
	private boolean isChange;

	public BrandAdapter(BaseActivity activity,
			List<BrandDataBean> items, boolean isChange,String stroe_id) {
		this.activity = activity;
		this.items = items;
		this.isChange = isChange;
		this.stroe_id = stroe_id;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never reached.
		if(items == null){
			return 0;
		}
		if(!isChange){
			// Rows hold two items each, rounded up: 5 items give 3 rows, 4 items give 2.
			if(items.size() % 2 > 0){
				return items.size()/2 + 1;
			}else{
				return items.size()/2;
			}
		}else{
			return items.size();	
		}
		
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.productlist_lv_item, null);
		}
		LinearLayout ll_lie_brand = (LinearLayout) convertView
				.findViewById(R.id.ll_lie_brand);
		LinearLayout ll_ge_brand = (LinearLayout) convertView
				.findViewById(R.id.ll_ge_brand);
		if(isChange){
			ll_lie_brand.setVisibility(View.VISIBLE);
			ll_ge_brand.setVisibility(View.GONE);
			//价格
			TextView tv_old_price_product_lv_item = (TextView) convertView
					.findViewById(R.id.tv_old_price_product_lv_item);
			// Strike-through marks the original price; ANTI_ALIAS_FLAG is set together with it
			// because setFlags replaces all paint flags.
			tv_old_price_product_lv_item.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// price must parse as a double or parseDouble throws; "#0.00" turns 12.5 into "12.50"
			// and 0.3 into "0.30".
			tv_old_price_product_lv_item.setText(new DecimalFormat("#0.00").format(Double.parseDouble(items.get(position).price)));
			TextView tv_new_price_productlist_lv_item = (TextView) convertView
					.findViewById(R.id.tv_new_price_productlist_lv_item);
			tv_new_price_productlist_lv_item.setText(Tools.getBeforeDot(items.get(position).sku_price));
			TextView tv_dot_product_lv_item =  (TextView) convertView
					.findViewById(R.id.tv_dot_product_lv_item);
			tv_dot_product_lv_item.setText(Tools.getAfterDot(items.get(position).sku_price));
			//标题
			TextView tv_titile_productlist_lv_item = (TextView) convertView
					.findViewById(R.id.tv_titile_productlist_lv_item);
			// Removes the two-character sequence backslash-n (not real newlines) from the name,
			// then trims it.
			tv_titile_productlist_lv_item.setText(items.get(position).name.replace("\\n", "").trim());
			//图片
			ImageView iv_pic_productlist_lv_item = (ImageView) convertView
					.findViewById(R.id.iv_pic_productlist_lv_item);
			activity.smallChangeBig(items.get(position).image,iv_pic_productlist_lv_item);
			
			// The listener is replaced on every bind, so a recycled row opens the item it now
			// shows and not the one it showed before.
			ll_lie_brand.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,ProductDetailActivity.class);
					intent.putExtra("store_id", stroe_id);
					intent.putExtra("product_id", items.get(position).id);
					activity.startActivity(intent);
				}
			});
			
		}else{
			ll_lie_brand.setVisibility(View.GONE);
			ll_ge_brand.setVisibility(View.VISIBLE);
			//左边
			TextView tv_price_brand_left_gv_item = (TextView) convertView
			.findViewById(R.id.tv_price_brand_left_gv_item);
			tv_price_brand_left_gv_item.setText("\u00A5"+new DecimalFormat("#0.00").format(Double.parseDouble(items.get(position * 2 ).sku_price)));
			//图片
			ImageView iv_pic_brand_left_gv_item = (ImageView) convertView
					.findViewById(R.id.iv_pic_brand_left_gv_item);
			activity.smallChangeBig(items.get(position * 2).image,iv_pic_brand_left_gv_item);
			//点击事件
			RelativeLayout rl_brand_left_gv_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_brand_left_gv_item);
			// The item index is kept in the tag, and the click handler reads it back instead of
			// recomputing it from position.
			rl_brand_left_gv_item.setTag(position * 2);
			rl_brand_left_gv_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					Intent intent = new Intent(activity,ProductDetailActivity.class);
					intent.putExtra("product_id", items.get(pos).id );
					intent.putExtra("store_id", stroe_id);
					activity.startActivity(intent);
				}
			});
			//判断是否存在右边
			boolean isRightEmpty = (items.size() % 2 > 0) & (items.size()/2 == position);
			// INVISIBLE rather than GONE keeps the right cell's space in the layout. Setting
			// VISIBLE again matters because a recycled row may have been hidden before.
			convertView.findViewById(R.id.rl_brand_right_gv_item).setVisibility(isRightEmpty ? View.INVISIBLE : View.VISIBLE);
			if(!isRightEmpty){
				//右边
				TextView tv_price_brand_right_gv_item = (TextView) convertView
				.findViewById(R.id.tv_price_brand_right_gv_item);
				tv_price_brand_right_gv_item.setText("\u00A5"+new DecimalFormat("#0.00").format(Double.parseDouble(items.get(position * 2 + 1).sku_price)));
				//图片
				ImageView iv_pic_brand_right_gv_item = (ImageView) convertView
						.findViewById(R.id.iv_pic_brand_right_gv_item);
				activity.smallChangeBig(items.get(position * 2 + 1).image,iv_pic_brand_right_gv_item);
				//点击事件
				RelativeLayout rl_brand_right_gv_item = (RelativeLayout) convertView
						.findViewById(R.id.rl_brand_right_gv_item);
				// Same tag scheme as the left cell, here holding index 2p+1.
				rl_brand_right_gv_item.setTag(position * 2 + 1);
				rl_brand_right_gv_item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						Intent intent = new Intent(activity,ProductDetailActivity.class);
						intent.putExtra("product_id", items.get(pos).id );
						intent.putExtra("store_id", stroe_id);
						activity.startActivity(intent);
					}
				});
			}
			
			
		}
		
		return convertView;
	}
}
