/*
 * Every touch event that reaches this layout, each move included, writes 1 into the hosting
 * BaseActivity's flag before any child sees the event. Interception and touch handling stay as in
 * RelativeLayout.
 */
package com.pelbelio.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.pelbelio.ui.activity.BaseActivity;

/**   
 * Description :最外层相对布局，分发触摸事件时设置所在BaseActivity的flag
 */
public class FindRelativeLayout extends RelativeLayout {
	private Context context;

	public FindRelativeLayout(Context context) {
		this(context, null);
	}

	public FindRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@SuppressLint("NewApi")
	public FindRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Kept only for the cast in dispatchTouchEvent, so the layout must be created with a
		// BaseActivity context or every touch throws ClassCastException.
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		((BaseActivity) context).flag = 1;
		return super.dispatchTouchEvent(ev);
	}

}
