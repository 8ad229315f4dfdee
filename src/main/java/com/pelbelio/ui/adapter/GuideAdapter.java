/*
 * Supplies the three guide pages from GUIDE_IMAGES, each an image in guide_item. The entry button
 * is visible only on the last page.
 */
package com.pelbelio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralemex.app.mall.R;

/**
 * 启动页的三张引导图，最后一张有“立即体验”按钮(android:onClick="intoOnClick"，进入主页)
 */
public class GuideAdapter extends BaseAdapter {

	private static final int[] GUIDE_IMAGES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };

	private Context context;

	public GuideAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return GUIDE_IMAGES.length;
	}

	@Override
	public Object getItem(int position) {
		return GUIDE_IMAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.guide_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_guide)).setImageResource(GUIDE_IMAGES[position]);
		// Set on every bind, both ways, because a recycled view from the last page would otherwise
		// keep showing the button.
		convertView.findViewById(R.id.btn_into).setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
