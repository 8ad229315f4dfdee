/*
 * Binds a floor of products: each row shows an image, the item name, the price of the first SKU,
 * and the original price struck through. Images come from a full URL or a path on the static host,
 * after img has been cleaned with StringUtil.replaceBlank and written back to the bean. A row tap
 * calls selectPostion. It sets the child's id from the url pattern, then starts BrandActivity,
 * ProductDetailActivity or a WebViewActivity page.
 */
package com.pelbelio.ui.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.activity.BrandActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.activity.WebViewActivity;
import com.pelbelio.ui.bean.restapibean.GroundFloorDataItemBean;
import com.pelbelio.utils.StringUtil;

import java.util.List;

public class TopicItemAdapter extends BaseAdapter{
	private List<GroundFloorDataItemBean> children;
	private BaseActivity activity;
	
	public TopicItemAdapter(List<GroundFloorDataItemBean> children,BaseActivity activity){
		this.children = children;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getItem(int position) {
		return children.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder  =new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.topic_image_item, null);
			holder.iv_topic_image_item = (ImageView) convertView.findViewById(R.id.iv_topic_image_item);
			holder.tv_name_topic_image_item = (TextView) convertView.findViewById(R.id.tv_name_topic_image_item);
			holder.tv_new_price_topic_image_item = (TextView) convertView.findViewById(R.id.tv_new_price_topic_image_item);
			holder.tv_old_price_topic_image_item = (TextView) convertView.findViewById(R.id.tv_old_price_topic_image_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Applied on every bind. setFlags replaces the paint's flags with strike-through plus
		// anti-aliasing.
		holder.tv_old_price_topic_image_item.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		children.get(position).img = StringUtil.replaceBlank(children.get(position).img);
		
		if(children.get(position).img.contains("http://")){
			activity.displayImage(holder.iv_topic_image_item, children.get(position).img, R.drawable.logo_bg, R.drawable.logo_bg);
		}else{
			activity.displayImage(holder.iv_topic_image_item, "http://static.mall.example/shop"+children.get(position).img, R.drawable.logo_bg, R.drawable.logo_bg);
		}
		
		// When item is null the three text views are not set, so a recycled row keeps its earlier
		// text.
		if(children.get(position).item!=null){
			holder.tv_old_price_topic_image_item.setText("原价："+children.get(position).item.attributes.price);
			// Reads the first SKU, so the item needs at least one. An empty skus list throws
			// IndexOutOfBoundsException.
			holder.tv_new_price_topic_image_item.setText("¥"+children.get(position).item.attributes.skus.get(0).price);
			holder.tv_name_topic_image_item.setText(StringUtil.replaceBlank(children.get(position).item.attributes.name));
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// position is final, so each bind attaches a listener for that row's own index.
				selectPostion(position);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView iv_topic_image_item;
		TextView tv_name_topic_image_item;
		TextView tv_new_price_topic_image_item;
		TextView tv_old_price_topic_image_item;
	}
	
	/**
	 * Checks the url in order (subject page, item page, store domain) and overwrites id with 8, 2
	 * or 1. With no match, the existing id decides, and a value other than these three opens
	 * nothing.
	 */
	private void selectPostion(int position){
		if(children.get(position).url.contains("/subject/index")){
			children.get(position).id = 8;
		}else if(children.get(position).url.contains("item/index/")){
			children.get(position).id = 2;
		}else if(children.get(position).url.contains(".mall.example/")){
			children.get(position).id = 1;
		}
		
		Intent intent = new Intent();
		switch (children.get(position).id) {
		case 1:
			
			intent.setClass(activity, BrandActivity.class);
			
			int length = "http://".length();
			String url = children.get(position).url;
			children.get(position).url = children.get(position).url.substring(length);
			int pos = children.get(position).url.indexOf(".mall.example/");
			String web_shop = children.get(position).url.substring(0,pos);
			intent.putExtra("store_id", web_shop);
			children.get(position).url = url;
			activity.startActivity(intent);
			
			break;
		case 2:
			intent.setClass(activity , ProductDetailActivity.class);
			int size = "http://www.mall.example/item/index/".length();
			String product_id = children.get(position).url.substring(size);
			intent.putExtra("self","http://labs.mall.example:8001/items/"+product_id);
			activity.startActivity(intent);
			break;
		case 8:
			WebViewActivity.invokeStartActivity(activity, "商城", WebViewActivity.LOAD_TYPE_URL, children.get(position).url, false);
			break;
		default:
			break;
		}
	}
	
}
