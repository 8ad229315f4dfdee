/*
 * A root LinearLayout whose only added behaviour is in dispatchTouchEvent: the hosting
 * BaseActivity's flag becomes 1 on each touch event, whether down, move or up, before the event
 * goes on to the children.
 */
package com.pelbelio.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.pelbelio.ui.activity.BaseActivity;

/**   
 * Description : 最外层线性布局，分发触摸事件时设置所在BaseActivity的flag
 */
public class ShopCarLinearLayout extends LinearLayout {
	private Context context;

	public ShopCarLinearLayout(Context context) {
		this(context, null);
	}

	public ShopCarLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public ShopCarLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stored for that cast; a context that is not a BaseActivity makes each touch throw
		// ClassCastException.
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
