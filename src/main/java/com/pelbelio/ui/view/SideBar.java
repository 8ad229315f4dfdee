/*
 * A vertical strip of the 26 letters A to Z. A touch maps to a letter by its height on the strip,
 * and that letter is highlighted in red and reported once each time it changes. Lifting the finger
 * clears the highlight. Drawing and hit testing share the same even split of the height.
 */
package com.pelbelio.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条, 按下或滑过某个字母时通知监听者
 * 
 */
public class SideBar extends View {
	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * 当前按住的字母, -1 表示没有按住
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This is integer division, so 520px of height gives each letter 20px and 16px text; any
		// remainder is left empty at the bottom.
		int singleHeight = getHeight() / letters.length;
		paint.setAntiAlias(true);
		paint.setTextSize(singleHeight * 0.8f);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			float x = (getWidth() - paint.measureText(letters[i])) / 2;
			// y is the baseline at the bottom of each slot, so letter i is drawn in slot i.
			canvas.drawText(letters[i], x, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The letter is the one under the finger: the bar's height is split evenly among the 26
		// letters.
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The index falls outside 0 to 25 when the finger slides above or below the bar, and
			// such touches are ignored; staying on the same letter does not call the listener
			// again.
			if (index != choose && index >= 0 && index < letters.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
				}
				invalidate();
			}
			break;
		default:
			// Any other action, such as up or cancel, clears the highlight without telling the
			// listener.
			choose = -1;
			invalidate();
			break;
		}
		return true;
	}
}
