/*
 * Shows the user's favorite products as tiles with a picture and the first SKU's price, each with
 * an icon that deletes the favorite. Tapping the like icon opens a PromptDialog for deleting that
 * favorite by its id and records the tapped position on the owning CollectActivity. Tapping the
 * picture opens the product's detail screen. Listeners are replaced on every bind, so a recycled
 * tile always acts on its current position.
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
import com.pelbelio.ui.activity.CollectActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.bean.restapibean.FavoritesItemBean;
import com.pelbelio.ui.view.PromptDialog;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsFragmentAdapter extends BaseAdapter {
	private List<FavoritesItemBean> favorites_list;
	private CollectActivity activity;
	
	/**
	 * Holds only the most recently opened delete dialog; each tap replaces it.
	 */
	private PromptDialog promptDialog;
	
	public GoodsFragmentAdapter(CollectActivity activity,List<FavoritesItemBean> favorites_list) { 
		
		this.favorites_list = favorites_list;
		this.activity = activity;
	}

	private class ViewHolder {
		ImageView iv_pic_good_child_item;
		ImageView iv_like_goods_child_item;
		TextView tv_price_goods_child_item;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero tiles.
		return favorites_list == null || favorites_list.size() == 0 ? 0 : favorites_list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.goods_child_item, null);
			holder = new ViewHolder();
			holder.iv_pic_good_child_item = (ImageView) convertView.findViewById(R.id.iv_pic_good_child_item);
			holder.iv_like_goods_child_item = (ImageView) convertView.findViewById(R.id.iv_like_goods_child_item);
			holder.tv_price_goods_child_item = (TextView) convertView.findViewById(R.id.tv_price_goods_child_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each favorite needs at least one image and one SKU, since only the first of each is
		// read.
		activity.smallChangeBig(favorites_list.get(position).item.attributes.images[0], holder.iv_pic_good_child_item);
		holder.tv_price_goods_child_item.setText(new DecimalFormat("#0.00").format(favorites_list.get(position).item.attributes.skus.get(0).price));
		
		holder.iv_like_goods_child_item.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// The dialog gets the favorite's own id, not the list position, as the record to
				// delete.
				promptDialog = new PromptDialog(activity, R.style.add_dialog, PromptDialog.DELDETE_FAVORITES, null, 0, favorites_list.get(position).id);
				promptDialog.show();
				activity.position=position;
			}
		});
		holder.iv_pic_good_child_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				intent.putExtra("product_id", favorites_list.get(position).item.id);
				// The item carries no store field here, so the store id is cut out of the item's
				// self link.
				intent.putExtra("store_id", storeId(favorites_list.get(position).item.links.self));
				activity.startActivity(intent);
			}
		});
		
		
		return convertView;
	}
	
	// Extracts the store id from an item link of the form <base>/stores/<id>/item...
	private String storeId(String str) {
		// For "<base>/stores/42/items/7", to is the start of "/items" and the start index falls
		// just after "/stores/", so the result is "42".
		int to = str.indexOf("/item"); 
		return str.substring(str.indexOf("/stores/") + "/stores/".length(), to);
	}

}
