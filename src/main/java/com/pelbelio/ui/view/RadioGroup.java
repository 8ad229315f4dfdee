/*
 * Keeps RadioButtons exclusive even when they sit inside nested layouts. Every child added is
 * searched recursively, and each RadioButton found gets this group as its click listener. A click
 * then walks the whole tree and unchecks every button except the one clicked.
 */
package com.pelbelio.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 竖直排列的单选组，RadioButton可以嵌套在每一行的布局里，整组只能选中一个
 */
public class RadioGroup extends LinearLayout implements View.OnClickListener {

	public RadioGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Only buttons already in the child's tree at the moment it is added get the listener;
		// buttons placed into a nested layout afterwards are not wired.
		super.addView(child, index, params);
		listen(child);
	}

	private void listen(View view) {
		if (view instanceof RadioButton) {
			// This replaces any click listener the button already had.
			view.setOnClickListener(this);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				listen(group.getChildAt(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 点击的按钮已选中，取消组内其他按钮
		uncheckOthers(this, v);
	}

	private void uncheckOthers(View view, View checked) {
		if (view instanceof RadioButton) {
			if (view != checked) {
				((RadioButton) view).setChecked(false);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				uncheckOthers(group.getChildAt(i), checked);
			}
		}
	}
}
