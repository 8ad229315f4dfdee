/*
 * Minimal template whose getView returns a new empty TextView and reads nothing from moduleBean.
 */
package com.pelbelio.ui.template;

import android.view.View;
import android.widget.TextView;

import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.bean.restapibean.FloorItemBean;

/**
 * 样本模板.
 */
public class SampleTemplate extends BaseTemplate {
	@Override
	public View getView(BaseActivity activity, FloorItemBean moduleBean) {
		TextView tv = new TextView(activity);
		return tv;
	}
}
