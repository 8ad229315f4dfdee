/*
 * Lets one cart row scroll sideways. Its content view is stretched to the full width of the row,
 * so the buttons after it start off screen. On release the row snaps fully open or fully closed,
 * and setScroll(false) turns swiping off for the row.
 */
package com.pelbelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 购物车商品条目的侧滑：左滑露出删除和收藏，松手时按滑出的多少打开或合上
 */
public class Shopcartscollview extends HorizontalScrollView {

	// 是否可以侧滑(失效商品不可以)
	private boolean scroll = true;

	public Shopcartscollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 商品内容占满一屏宽，侧滑按钮在屏幕之外
		ViewGroup content = (ViewGroup) getChildAt(0);
		if (content != null && content.getChildCount() > 0
				&& MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			// Forces the first inner child to the width this view is given; this is skipped when
			// the width is UNSPECIFIED and carries no size.
			content.getChildAt(0).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scroll) {
			// Returning false leaves the touch unconsumed here.
			return false;
		}
		boolean result = super.onTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// menuWidth is how far the row can scroll, e.g. 900px of content in a 720px row gives
			// 180, so a release past 90 opens the row and anything less closes it.
			int menuWidth = getChildAt(0).getWidth() - getWidth();
			smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
		}
		return result;
	}
}
