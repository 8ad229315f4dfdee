// Stand-in for the app's customised pull-to-refresh library (PullToRefreshScrollView): the
// pull-to-refresh layout around a ScrollView, declared in XML or wrapped around a given one.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshScrollView(Context context, ScrollView scrollView, int mode, OnRefreshListener down, OnRefreshListener up) {
		super(context, scrollView, mode, down, up);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight();
	}
}
