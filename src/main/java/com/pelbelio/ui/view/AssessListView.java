/*
 * ListView that reports the full height of all its rows, so a surrounding ScrollView does the
 * scrolling instead of the list; only the height spec passed to onMeasure changes.
 */
package com.pelbelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义ListView 解决和scrollView嵌套不显示的问题
 *
 */
public class AssessListView extends ListView {

	public AssessListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AssessListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AssessListView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 重写onMeasure方法，以AT_MOST和极大的高度测量，使ListView展开显示全部条目

		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		// Shifting by two keeps the size, 2^29-1, inside the 30 size bits that MeasureSpec leaves
		// below its two mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
