/*
 * A single-column wheel, three rows tall, that draws a list of strings with the selected one in
 * the middle in black. ACTION_DOWN records the start point and the selection, and each ACTION_MOVE
 * works out the selection again from the total drag since then, reporting changes through
 * selecting. Lifting the finger snaps the wheel onto the chosen row and reports it through
 * endSelect. setData replaces the list and resets the choice to the first item, while setDefault
 * moves the choice without notifying anyone.
 */
package com.pelbelio.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 单列滚轮: 上下拖动选择一项, 松手后停在最近的一项并通知 endSelect
 * 
 */
public class HangweiScrollerNumberPicker extends View {
	/**
	 * 同时显示的行数, 中间一行是选中项
	 */
	private static final int SHOW_COUNT = 3;
	/**
	 * Replaced by reference in setData; the wheel only reads from it.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private OnSelectListener onSelectListener;
	private int selected = 0;
	private float itemHeight;
	/**
	 * 拖动中的偏移(像素), 松手时归零
	 */
	private float moveY = 0;
	private float downY;
	private int downSelected;
	private Paint paint = new Paint();

	public interface OnSelectListener {
		public void selecting(int id, String text);

		public void endSelect(int id, String text);
	}

	public HangweiScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each row is 40dp in pixels and the text is half a row high, e.g. 80px rows and 40px text
		// at density 2.
		itemHeight = 40 * context.getResources().getDisplayMetrics().density;
		paint.setAntiAlias(true);
		paint.setTextSize(itemHeight / 2);
	}

	public void setData(ArrayList<String> data) {
		dataList = data;
		selected = 0;
		invalidate();
	}

	public void setDefault(int index) {
		if (index >= 0 && index < dataList.size()) {
			selected = index;
			invalidate();
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is always three rows, whatever the parent asked for; the width keeps the default
		// measurement.
		setMeasuredDimension(getMeasuredWidth(), (int) (itemHeight * SHOW_COUNT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2;
		for (int i = 0; i < dataList.size(); i++) {
			// Rows are placed relative to the centre, so the selected row sits at the centre
			// shifted by the drag offset, and rows more than a row outside the view are skipped.
			float y = centerY + (i - selected) * itemHeight + moveY;
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
			String text = dataList.get(i);
			// Text is centred horizontally, and a third of the text size is added to move the
			// baseline down so the glyphs sit roughly on the row centre.
			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, y + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dataList.isEmpty()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downSelected = selected;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up by one row height moves the choice one item down the list, within its
			// ends.
			float distance = event.getY() - downY;
			int index = Math.max(0, Math.min(dataList.size() - 1, downSelected - Math.round(distance / itemHeight)));
			// moveY is the drag left over after the rows already stepped. E.g. with 40px rows and
			// a drag of -50px from item 2, index is 3 and moveY = -50 - (2 - 3) * 40 = -10. At
			// either end of the list the index is clamped, so all the excess stays in moveY.
			moveY = distance - (downSelected - index) * itemHeight;
			if (index != selected) {
				selected = index;
				if (onSelectListener != null) {
					onSelectListener.selecting(selected, dataList.get(selected));
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the offset snaps the wheel onto the selected row; endSelect fires on every
			// release, even when the choice did not change.
			moveY = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, dataList.get(selected));
			}
			break;
		}
		return true;
	}
}
