/*
 * Supplies square, full-width image views for a Gallery of product pictures, one per URL in the
 * array. A single layout-params object sized from the screen width is shared by every view.
 * Recycled ImageViews are reused as they come.
 */
package com.pelbelio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pelbelio.ui.activity.BaseActivity;

public class DetailsAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private LayoutInflater mInflater;
	private BaseActivity activity;
	private String[] pic_list;
	private Gallery.LayoutParams layoutParams;

	public DetailsAdapter(BaseActivity activity,String[] pic_list) {
		this.activity=activity;
		this.pic_list=pic_list;
		// Square images: as tall as the screen is wide
		layoutParams=new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, activity.getResources().getDisplayMetrics().widthPixels);
	}

	@Override
	public int getCount() {
		// A null array counts as zero pictures.
		return pic_list==null?0:pic_list.length;
	}

	@Override
	public Object getItem(int position) {
		return pic_list[position];
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell pictures apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView==null) {
			iv=new ImageView(activity);
		}else {
			iv=(ImageView) convertView;
		}
		iv.setLayoutParams(layoutParams);
		// FIT_XY stretches each picture to fill the square exactly, without keeping its aspect
		// ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Loading is handed to the activity, which gets the URL at this position and the view to
		// fill.
		activity.smallChangeBig(pic_list[position], iv);
		return iv;
	}



}
