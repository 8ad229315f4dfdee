/*
 * A LinearLayout that passes each of its size changes, the new and old width and height, to one
 * listener set with setOnResizeListener; with no listener set it behaves as a plain LinearLayout.
 */
package com.pelbelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 报告自身大小变化(软键盘弹出/收起)的布局
 */
public class MyView extends LinearLayout {

	private OnResizeListener listener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.OnResize(w, h, oldw, oldh);
		}
	}
}
