/*
 * A Gallery that accepts key presses sent with a null event only for the left and right arrows.
 * Automatic scrolling can therefore step one item at a time, while any other keycode sent this way
 * is refused with false.
 */
package com.pelbelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * Banner和引导页的Gallery。自动滚动时调用onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null)翻到下一项，
 * event为null。
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * event为null时只处理左右方向键(Gallery移动一项，不读event)，其它键不处理。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event == null && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
