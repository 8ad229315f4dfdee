/*
 * Keeps the right compound drawable in step with focus and text. onTextChanged and onFocusChanged
 * both call setDeleteVisible. onTouchEvent clears the text when a touch ends over that drawable,
 * and the cleared text then hides the icon through onTextChanged.
 */
package com.pelbelio.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bralemex.app.mall.R;

/**
 * 带删除按钮的输入框：有内容且获得焦点时右侧显示删除图标，点击图标清空内容
 */
public class EditTextWithDelete extends EditText {

	private Drawable imgDelete;

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		imgDelete = context.getResources().getDrawable(R.drawable.search_delete);
		// Bounds are needed because setCompoundDrawables draws at the drawable's current bounds,
		// not its intrinsic size.
		imgDelete.setBounds(0, 0, imgDelete.getIntrinsicWidth(), imgDelete.getIntrinsicHeight());
		setDeleteVisible(false);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setDeleteVisible(hasFocus() && text.length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setDeleteVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起的位置落在删除图标上时清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// getTotalPaddingRight includes the drawable's width, so the hit area is a strip at
			// the right edge. With a width of 600 and 60 of total right padding, releases past x =
			// 540 clear the text.
			setText("");
		}
		return super.onTouchEvent(event);
	}

	private void setDeleteVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged; only slot 2, the right
		// drawable, is swapped.
		setCompoundDrawables(drawables[0], drawables[1], visible ? imgDelete : null, drawables[3]);
	}
}
