/*
 * Builds a six-image block from members 0 to 5, sized from the screen width. The left column
 * stacks members 0, 1 and 3 at one unit each. The right column stacks member 2 at two units over
 * member 4 at one, so both columns are three units tall, and a full-width image for member 5 sits
 * below. Each image is tagged with its member index, and setOnClickListener uses the tag to attach
 * the shared press animation and click routing.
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
 * SixMingPin模板.
 */
public class SixMingPinTemplate extends BaseTemplate {
	/** 拿到moduleBean对象实体. */
	private FloorItemBean moduleBean;
	/** BaseActivity实体. */
	private BaseActivity activity;
	/**SixMingPin的view*/
	private View sixMingPinView;
	/** 屏幕宽. */
	private int width;
	/** 宽度比例. */
	private float scale = (float) 0.9; // ************************************
	/**
	 * scale shrinks the usable width before it is split into three units; scaleH sets the bottom
	 * image height from the same width.
	 */
	private float scaleH = (float) 0.1875;

	@Override
	public View getView(BaseActivity activity, FloorItemBean moduleBean) {
		this.moduleBean = moduleBean;
		sixMingPinView = LayoutInflater.from(activity).inflate(R.layout.home_sixmingpinview, null);
		this.activity = activity;
		// 获取屏幕宽高*************************************
		width = activity.getResources().getDisplayMetrics().widthPixels;
		// The cast applies before the integer division: on a 1080 px screen, 1062 * 0.9 = 955.8,
		// cast to 955, / 3 = 318.
		int moduleHeight = (int) ((width - 18) * scale) / 3;
		LinearLayout ll_left_top = (LinearLayout) sixMingPinView.findViewById(R.id.ll_left_top);
		addLeftTopView(ll_left_top, moduleHeight);

		LinearLayout ll_right_top = (LinearLayout) sixMingPinView.findViewById(R.id.ll_right_top);
		addRightTopView(ll_right_top, moduleHeight);

		// On the same 1080 px screen: 1062 * 0.1875 = 199.125, cast to 199.
		int moduleH = (int) ((width - 18) * scaleH);
		LinearLayout layout_bottom = (LinearLayout) sixMingPinView.findViewById(R.id.layout_bottom_SixMingPinTemplate);
		addBottomView(layout_bottom, moduleH);
		return sixMingPinView;
	}

	/**
	 * *************************************底部布局******
	 * @param layout_bottom 底部的ImageView
	 * @param moduleHeight Item 的高度
	 */
	// *******************************************************
	private void  addBottomView(LinearLayout layout_bottom, int moduleHeight) {
		ImageView iv = new ImageView(activity);
		// Tag and display position must match, since setOnClickListener picks the member by tag.
		iv.setTag(5);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		disposeDisplayImage(activity, iv, moduleBean, 5, R.drawable.logo_bg, R.drawable.logo_bg);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, moduleHeight);
		layout_bottom.addView(iv, layoutParams);
		setOnClickListener(iv);
	}

	/**
	 *************************************** 右上布局*****
	 ****************************************
	 * @param ll_right_top 右上布局
	 */
	private void addRightTopView(LinearLayout ll_right_top, int moduleHeight) {
		ImageView iv_top = new ImageView(activity);
		ImageView iv_bottom = new ImageView(activity);
		iv_top.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_bottom.setScaleType(ImageView.ScaleType.FIT_XY);
		disposeDisplayImage(activity, iv_top, moduleBean, 2, R.drawable.logo_bg, R.drawable.logo_bg);
		disposeDisplayImage(activity, iv_bottom, moduleBean, 4, R.drawable.logo_bg, R.drawable.logo_bg);
		iv_top.setTag(2);
		iv_bottom.setTag(4);
		// Two units over one unit match the left column's three single units.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, moduleHeight * 2);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, moduleHeight);
		ll_right_top.addView(iv_top, layoutParams);
		ll_right_top.addView(iv_bottom, layoutParam);

		setOnClickListener(iv_top);
		setOnClickListener(iv_bottom);
	}

	/**
	 *************************************** 左上布局*****
	 ****************************************
	 * @param ll_left_top 左上布局
	 */
	private void  addLeftTopView(LinearLayout ll_left_top, int moduleHeight) {
		ImageView iv_top = new ImageView(activity);
		// Tags 0, 1 and 3 fill the left column; 2 and 4 go to the right.
		iv_top.setTag(0);
		ImageView iv_center = new ImageView(activity);
		iv_center.setTag(1);
		ImageView iv_bottom = new ImageView(activity);
		iv_bottom.setTag(3);
		// One LayoutParams instance is shared by all three images, each one unit high.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, moduleHeight);

		iv_top.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_center.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_bottom.setScaleType(ImageView.ScaleType.FIT_XY);

		ll_left_top.addView(iv_top, layoutParams);
		ll_left_top.addView(iv_center, layoutParams);
		ll_left_top.addView(iv_bottom, layoutParams);

		disposeDisplayImage(activity, iv_top, moduleBean, 0, R.drawable.logo_bg, R.drawable.logo_bg);
		disposeDisplayImage(activity, iv_center, moduleBean, 1, R.drawable.logo_bg, R.drawable.logo_bg);
		disposeDisplayImage(activity, iv_bottom, moduleBean, 3, R.drawable.logo_bg, R.drawable.logo_bg);

		setOnClickListener(iv_top);
		setOnClickListener(iv_center);
		setOnClickListener(iv_bottom);
	}

	/**
	 *  点击事件动画
	 * @param view
	 */
	private void setOnClickListener(View view) {
		// The tag is unboxed as the member index; every view built here sets one first.
		int position = (Integer) view.getTag();
		// With fewer than six members the later slots get a null bean: they animate on press but
		// never navigate.
		if (moduleBean.members.size() > position) {
			addCustomOnClickListener(activity, view, moduleBean.members.get(position));
		} else {
			addCustomOnClickListener(activity, view, null);
		}
	}
}
