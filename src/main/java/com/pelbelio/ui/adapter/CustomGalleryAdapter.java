/*
 * Sizes every banner image to the full screen width and a height of width times scale. Each image
 * is loaded through the activity's displayImage, with logo_bg as both placeholder and error image.
 * The very large virtual position range is mapped back onto members by modulo.
 */
package com.pelbelio.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.MembersItemBean;

import java.util.List;

/**
 * 首页Banner的Gallery适配器。有数据时报告Integer.MAX_VALUE项，使Banner可以无限滚动，
 * 第position项显示members.get(position % members.size())的图片。点击由Gallery的OnItemClickListener处理。
 */
@SuppressWarnings("deprecation")
public class CustomGalleryAdapter extends BaseAdapter {

	//图片比例(高/宽)
	private float scale = 0.306f;
	private BaseActivity mActivity;
	private List<MembersItemBean> members;
	private Gallery.LayoutParams layoutParams;

	public CustomGalleryAdapter(BaseActivity activity, List<MembersItemBean> members) {
		this.mActivity = activity;
		this.members = members;
		//屏幕宽度
		int width = mActivity.getResources().getDisplayMetrics().widthPixels;
		// For a 1080-pixel-wide screen the height is (int)(1080 * 0.306) = 330.
		layoutParams = new Gallery.LayoutParams(width, (int) (width * scale));
	}

	@Override
	public int getCount() {
		// An empty or null list reports 0 items, so the Gallery asks for no position and the
		// modulo by size is never reached through it.
		return members == null || members.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return members.get(position % members.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView != null) {
			// This adapter only ever creates plain ImageViews, so a recycled view can be cast and
			// simply given a new image.
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mActivity);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		mActivity.displayImage(imageView, "http://amanage.mall.example" + members.get(position % members.size()).focus_img, R.drawable.logo_bg, R.drawable.logo_bg);
		return imageView;
	}
}
