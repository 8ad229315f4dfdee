/*
 * Builds a horizontal strip with one image per member, in list order. Each image is a quarter of
 * the screen width wide and 0.6 of that high. It is tagged with its member index and gets the
 * shared press animation and click routing.
 */
package com.pelbelio.ui.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.FloorItemBean;

/**
 * Horizontal模板.
 */
public class HorizontalTemplate extends BaseTemplate {
	/** moduleBean对象实体. */
	private FloorItemBean moduleBean;
	/** BaseActivity实体. */
	private BaseActivity activity;
	/** 水平View. */
	private View horixontalView;
	/** 屏幕宽的参数. */
	private int screenWidth;
	/** width宽度. */
	private int width; // ************************************
	/**
	 * Item width as a fraction of screen width; scaleHW below gives item height as a fraction of
	 * item width.
	 */
	private float scaleWS = (float) 0.25;
	private int height;
	private float scaleHW = (float) 0.6;

	@Override
	public View getView(BaseActivity activity, FloorItemBean moduleBean) {
		this.activity = activity;
		this.moduleBean = moduleBean;
		// 获取屏幕宽高*************************************
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// On a 1080 px wide screen: width 270, height (int) 162.0 = 162.
		width = (int) (screenWidth * scaleWS);
		height = (int) (width * scaleHW);
		horixontalView = LayoutInflater.from(activity).inflate(R.layout.home_horixontalview, null);

		LinearLayout layout_horixontal = (LinearLayout) horixontalView.findViewById(R.id.layout_horixontal);

		// 设置图片***************************************
		for (int i = 0; i < moduleBean.members.size(); i++) {
			addview(layout_horixontal, i);
		}
		return horixontalView;
	}

	/**
	 * 水平滚动条的imageview实体
	 * @param layout_horixontal LinearLayout控件
	 * @param position 显示图片的位置
	 */
	private void addview(LinearLayout layout_horixontal, int position) {
		ImageView iv = new ImageView(activity);
		// setOnClickListener reads this tag as the member index.
		iv.setTag(position);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		disposeDisplayImage(activity, iv, moduleBean, position, R.drawable.logo_bg, R.drawable.logo_bg);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layout_horixontal.addView(iv, layoutParams);

		setOnClickListener(iv);
	}

	/**
	 * 点击按钮的动画效果
	 * @param view view.
	 */
	private void setOnClickListener(View view) {
		int position = (Integer) view.getTag();
		// For images made by addview the position is below size, so the member is passed on.
		if (moduleBean.members.size() > position) {
			addCustomOnClickListener(activity, view, moduleBean.members.get(position));
		} else {
			addCustomOnClickListener(activity, view, null);
		}
	}
}
