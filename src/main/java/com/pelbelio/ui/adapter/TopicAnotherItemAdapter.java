/*
 * Binds topic child images into rows sized from the screen width, and loads each image from either
 * a full URL or a path on the static host. The constructor fixes the size once: width is 32% of
 * the screen width and height is 1.36 times that. getView cleans each child's img with
 * StringUtil.replaceBlank and stores the result back in the bean. selectPostion maps a child's url
 * to a store, product or web page and starts the matching screen.
 */
package com.pelbelio.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.activity.BrandActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.activity.WebViewActivity;
import com.pelbelio.ui.bean.restapibean.TopicChildrenItemBean;
import com.pelbelio.utils.StringUtil;

import java.util.List;

public class TopicAnotherItemAdapter extends BaseAdapter {
	private List<TopicChildrenItemBean> children;
	private BaseActivity activity;
	
	private float scaleWS = 0.32f;
	private float scaleHW = 1.36f;
	
	private int width;
	private int height;
	
	private int screenWidth;
	
	public TopicAnotherItemAdapter(List<TopicChildrenItemBean> children,BaseActivity activity){
		this.children = children;
		this.activity = activity;
		
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		
		// Example: a 1080-pixel screen gives width (int)345.6 = 345 and height (int)469.2 = 469.
		width = (int) (screenWidth * scaleWS);
		height = (int) (width * scaleHW);
	}

	@Override
	public int getCount() {
		return children.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder  =new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.topic_another_item, null);
			holder.iv_topic_another_item = (ImageView) convertView.findViewById(R.id.iv_topic_another_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The cleaned string is written back, so later binds and checks see the same value.
		children.get(position).img = StringUtil.replaceBlank(children.get(position).img);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.leftMargin = 20;
		
		if(children.get(position).img.contains("http://")){
			activity.displayImage(holder.iv_topic_another_item, children.get(position).img, R.drawable.logo_bg, R.drawable.logo_bg);
		}else{
			activity.displayImage(holder.iv_topic_another_item, "http://static.mall.example/shop"+children.get(position).img, R.drawable.logo_bg, R.drawable.logo_bg);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView iv_topic_another_item;
	}
	
	/**
	 * Checks the url in order (subject page, item page, store domain) and overwrites id with 8, 2
	 * or 1. If nothing matches, the existing id decides, and any other value opens nothing.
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
