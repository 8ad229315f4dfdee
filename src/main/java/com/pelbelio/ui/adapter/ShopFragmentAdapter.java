/*
 * Lists favorited stores, each row showing the store name and thumbnails of up to three of that
 * favorite's items. getView reuses rows through a tagged ViewHolder and loads images with
 * CollectActivity.smallChangeBig. It shows or hides the second and third slots according to how
 * many items there are. The like icon writes the row index to activity.position and opens a
 * PromptDialog in DELDETE_FAVORITES mode for that favorite's id. The store picture and the
 * thumbnails start BrandActivity or ProductDetailActivity, using a store id that storeId cuts out
 * of the item's self link.
 */
package com.pelbelio.ui.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BrandActivity;
import com.pelbelio.ui.activity.CollectActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.bean.restapibean.FavoritesItemBean;
import com.pelbelio.ui.view.PromptDialog;

import java.util.List;

public class ShopFragmentAdapter extends BaseAdapter{
	
	private List<FavoritesItemBean> favorites_list;
	private CollectActivity activity;
	/**
	 * Replaced with a new dialog on every like tap; it holds only the latest one.
	 */
	private PromptDialog promptDialog;
	
	public ShopFragmentAdapter(CollectActivity activity,List<FavoritesItemBean> favorites_list){
		this.favorites_list = favorites_list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return favorites_list == null || favorites_list.size()==0 ? 0 : favorites_list.size();
	}

	@Override
	public Object getItem(int position) {
		return favorites_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder caches child lookups, so a recycled row skips findViewById and takes its
		// holder from the view tag.
		ViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.shop_child_item,
					null);
			holder = new ViewHolder();
			holder.iv_pic_shop_child_item = (ImageView) convertView
					.findViewById(R.id.iv_pic_shop_child_item);
			holder.iv_like_shop_child_item = (ImageView) convertView
					.findViewById(R.id.iv_like_shop_child_item);
			holder.tv_store_name_shop_child_item = (TextView) convertView
					.findViewById(R.id.tv_store_name_shop_child_item);

			holder.iv_fisrt_shop_child_item = (ImageView) convertView
					.findViewById(R.id.iv_first_shop_child_item);
			holder.iv_two_shop_child_item = (ImageView) convertView
					.findViewById(R.id.iv_two_shop_child_item);
			holder.iv_thress_shop_child_item = (ImageView) convertView
					.findViewById(R.id.iv_thress_shop_child_item);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//图片
		if(favorites_list.get(position).items!=null){
			// With three or more items only the first three are shown. Slots two and three are
			// made visible again because a recycled row may have hidden them. A slot is loaded
			// only when its item has at least one image.
			if(favorites_list.get(position).items.size()>=3){
				holder.iv_two_shop_child_item.setVisibility(View.VISIBLE);
				holder.iv_thress_shop_child_item.setVisibility(View.VISIBLE);
				if(favorites_list.get(position).items.get(0).attributes.images.length>=1){
					activity.smallChangeBig(favorites_list.get(position).items.get(0).attributes.images[0], holder.iv_fisrt_shop_child_item);
				}
				if(favorites_list.get(position).items.get(1).attributes.images.length>=1){
					activity.smallChangeBig(favorites_list.get(position).items.get(1).attributes.images[0], holder.iv_two_shop_child_item);
				}
				if(favorites_list.get(position).items.get(2).attributes.images.length>=1){
					activity.smallChangeBig(favorites_list.get(position).items.get(2).attributes.images[0], holder.iv_thress_shop_child_item);
				}
			}else if(favorites_list.get(position).items.size() == 2){
				holder.iv_two_shop_child_item.setVisibility(View.VISIBLE);
				if(favorites_list.get(position).items.get(0).attributes.images.length>=1){
					activity.smallChangeBig(favorites_list.get(position).items.get(0).attributes.images[0], holder.iv_fisrt_shop_child_item);
				}
				if(favorites_list.get(position).items.get(1).attributes.images.length>=1){
					activity.smallChangeBig(favorites_list.get(position).items.get(1).attributes.images[0], holder.iv_two_shop_child_item);
				}
				holder.iv_thress_shop_child_item.setVisibility(View.GONE);
			}else if(favorites_list.get(position).items.size() == 1){
				if(favorites_list.get(position).items.get(0).attributes.images.length>=1){
					activity.smallChangeBig(favorites_list.get(position).items.get(0).attributes.images[0], holder.iv_fisrt_shop_child_item);
				}
				holder.iv_two_shop_child_item.setVisibility(View.GONE);
				holder.iv_thress_shop_child_item.setVisibility(View.GONE);
			}
		}
		
		//商店名字
		holder.tv_store_name_shop_child_item.setText(favorites_list.get(position).store.attributes.store_name);
		
		//喜欢
		holder.iv_like_shop_child_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The row index goes to the activity both before and after building the dialog.
				// The dialog carries this favorite's id.
				activity.position = position;
				promptDialog = new PromptDialog(activity,R.style.add_dialog,PromptDialog.DELDETE_FAVORITES,null,0,favorites_list.get(position).id);
				promptDialog.show();
				activity.position = position;
			}
		});
		
		//商店
		holder.iv_pic_shop_child_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, BrandActivity.class);
				// The store picture takes the store id from the first item's self link.
				intent.putExtra("store_id", storeId(favorites_list.get(position).items.get(0).links.self));
				activity.startActivity(intent);
			}
		});
		
		holder.iv_fisrt_shop_child_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,ProductDetailActivity.class);
				// Each thumbnail slot opens the item at the same index (slot one is item 0),
				// passing the item id and the store id parsed from that item's link.
				intent.putExtra("product_id", favorites_list.get(position).items.get(0).id);
				intent.putExtra("store_id", storeId(favorites_list.get(position).items.get(0).links.self));
				activity.startActivity(intent);
			}
		});
		
		holder.iv_two_shop_child_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,ProductDetailActivity.class);
				intent.putExtra("product_id", favorites_list.get(position).items.get(1).id);
				intent.putExtra("store_id", storeId(favorites_list.get(position).items.get(1).links.self));
				activity.startActivity(intent);
			}
		});
		
		holder.iv_thress_shop_child_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,ProductDetailActivity.class);
				intent.putExtra("product_id", favorites_list.get(position).items.get(2).id);
				intent.putExtra("store_id", storeId(favorites_list.get(position).items.get(2).links.self));
				activity.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the six child views found once per inflated row.
	 */
	private class ViewHolder {
		ImageView iv_like_shop_child_item;
		ImageView iv_pic_shop_child_item;
		ImageView iv_fisrt_shop_child_item;
		ImageView iv_two_shop_child_item;
		ImageView iv_thress_shop_child_item;
		TextView tv_store_name_shop_child_item;
	}
	
	// extracts the store id between the stores prefix and "/item"
	private String storeId(String str){
		Log.e("str", str+"");
		int to = str.indexOf("/item");
		return str.substring(str.indexOf("/stores/") + "/stores/".length(), to);
	}

}
