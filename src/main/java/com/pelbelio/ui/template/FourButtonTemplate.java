/*
 * Builds a row of four fixed slots, each showing the con_name and image of the member at the same
 * index, 0 to 3. Each slot's container is tagged with its index. setOnClickListener reads that tag
 * to give the container BaseTemplate's press animation and click routing. Members after the fourth
 * are not shown.
 */
package com.pelbelio.ui.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.FloorItemBean;

/**
 * FourButton模板.
 */
public class FourButtonTemplate extends BaseTemplate implements View.OnClickListener {
	/** moduleBean对象实体. */
	private FloorItemBean moduleBean;
	/** BaseActivity实体. */
	private BaseActivity activity;

	/**
	 * Fills four fixed slots from members 0 to 3. A slot without a member keeps an empty label, a
	 * white image and a click that opens nothing.
	 */
	@Override
	public View getView(BaseActivity activity, FloorItemBean moduleBean) {
		this.activity = activity;
		this.moduleBean = moduleBean;
		// Inflated without a parent; the caller attaches the returned view.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fourbutton, null);
		// image******************************************
		ImageView iv_jifen = (ImageView) ll.findViewById(R.id.iv_jifen);
		ImageView iv_jiancai = (ImageView) ll.findViewById(R.id.iv_jiancai);
		ImageView iv_shengxian = (ImageView) ll.findViewById(R.id.iv_shengxian);
		ImageView iv_feiji = (ImageView) ll.findViewById(R.id.iv_feiji);
		// text********************************************
		TextView tv_jifen = (TextView) ll.findViewById(R.id.tv_jifen);
		TextView tv_jiancai = (TextView) ll.findViewById(R.id.tv_jiancai);
		TextView tv_shengxian = (TextView) ll.findViewById(R.id.tv_shengxian);
		TextView tv_feiji = (TextView) ll.findViewById(R.id.tv_feiji);
		// Each size check keeps a list shorter than four from throwing.
		if (moduleBean.members.size() > 0) tv_jifen.setText(moduleBean.members.get(0).con_name);
		if (moduleBean.members.size() > 1) tv_jiancai.setText(moduleBean.members.get(1).con_name);
		if (moduleBean.members.size() > 2) tv_shengxian.setText(moduleBean.members.get(2).con_name);
		if (moduleBean.members.size() > 3) tv_feiji.setText(moduleBean.members.get(3).con_name);

		// The same drawable is both the loading and the error image.
		disposeDisplayImage(activity, iv_jifen, moduleBean, 0, R.drawable.logo_bg, R.drawable.logo_bg);
		disposeDisplayImage(activity, iv_jiancai, moduleBean, 1, R.drawable.logo_bg, R.drawable.logo_bg);
		disposeDisplayImage(activity, iv_shengxian, moduleBean, 2, R.drawable.logo_bg, R.drawable.logo_bg);
		disposeDisplayImage(activity, iv_feiji, moduleBean, 3, R.drawable.logo_bg, R.drawable.logo_bg);

		// ***************************************************
		LinearLayout ll_jifen = (LinearLayout) ll.findViewById(R.id.ll_jifen);
		// The tag must be set before setOnClickListener, which reads it as the member index.
		ll_jifen.setTag(0);
		setOnClickListener(ll_jifen);
		LinearLayout ll_jiancai = (LinearLayout) ll.findViewById(R.id.ll_jiancai);
		ll_jiancai.setTag(1);
		setOnClickListener(ll_jiancai);
		LinearLayout ll_shengxian = (LinearLayout) ll.findViewById(R.id.ll_shengxian);
		ll_shengxian.setTag(2);
		setOnClickListener(ll_shengxian);
		LinearLayout ll_feiji = (LinearLayout) ll.findViewById(R.id.ll_feiji);
		ll_feiji.setTag(3);
		setOnClickListener(ll_feiji);
		return ll;
	}

	/**
	 *  点击事件
	 */
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 点击动画
	 * @param view view.
	 */
	private void setOnClickListener(View view) {
		// Unboxes the index stored by getView; a view without an Integer tag would fail here.
		int position = (Integer) view.getTag();
		// A slot past the list gets a null bean, so it animates on press but disposeClick is never
		// called.
		if (moduleBean.members.size() > position) {
			addCustomOnClickListener(activity, view, moduleBean.members.get(position));
		} else {
			addCustomOnClickListener(activity, view, null);
		}
	}
}
