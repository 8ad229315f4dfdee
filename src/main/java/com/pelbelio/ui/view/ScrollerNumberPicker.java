/*
 * A wheel picker for region names. Its styling comes from the NumberPicker attributes, and setData
 * fills it from RegionBean names. Touches accumulate into an offset, and scrollBy turns that
 * offset into whole-row steps, reporting each change of row through selecting. On release the
 * offset is cleared, so the chosen row snaps to the centre, and endSelect is called. onDraw places
 * rows around the centre, frames the middle row with two lines and covers the top and bottom with
 * translucent masks.
 */
package com.pelbelio.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.bean.RegionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 */
public class ScrollerNumberPicker extends View {

	private List<String> itemList = new ArrayList<String>();
	private int selected;
	/** 手指拖动的偏移 */
	private float offset;
	/**
	 * Y of the previous touch event; each move is applied as the increment since then, not as the
	 * distance from the down point.
	 */
	private float lastY;

	private int normalTextColor;
	private float normalTextSize;
	private int selecredTextColor;
	private float selecredTextSize;
	private float unitHight;
	private int itemNumber;
	private int lineColor;
	/**
	 * Height of each fading band at the top and at the bottom.
	 */
	private float maskHight;
	private boolean noEmpty;
	/**
	 * When false, touches are consumed but ignored, so the wheel cannot be turned.
	 */
	private boolean isEnable;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private Paint maskPaint = new Paint();
	private OnSelectListener onSelectListener;

	public interface OnSelectListener {
		/** 选中项变化 */
		public void selecting(int id, String text);

		/** 滑动结束 */
		public void endSelect(int id, String text);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NumberPicker);
		// Dimension defaults are given in dp and scaled to pixels by the display density.
		float density = getResources().getDisplayMetrics().density;
		normalTextColor = a.getColor(R.styleable.NumberPicker_normalTextColor,
				0xff333333);
		normalTextSize = a.getDimension(
				R.styleable.NumberPicker_normalTextSize, 14 * density);
		selecredTextColor = a.getColor(
				R.styleable.NumberPicker_selecredTextColor, 0xff000000);
		selecredTextSize = a.getDimension(
				R.styleable.NumberPicker_selecredTextSize, 18 * density);
		unitHight = a.getDimension(R.styleable.NumberPicker_unitHight,
				40 * density);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xffcccccc);
		// Read after unitHight so that its default of two rows can use the row height.
		maskHight = a.getDimension(R.styleable.NumberPicker_maskHight,
				unitHight * 2);
		noEmpty = a.getBoolean(R.styleable.NumberPicker_noEmpty, true);
		isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		// The TypedArray must be recycled once all attributes have been read.
		a.recycle();
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(lineColor);
		// A partly transparent white, drawn over the outer rows to fade them.
		maskPaint.setColor(0x99ffffff);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/**
	 * Only region_name is kept, so an index reported to the listener is the position in the list
	 * given here; the selection and offset reset to the first item.
	 */
	public void setData(List<RegionBean> data) {
		itemList.clear();
		for (RegionBean region : data) {
			itemList.add(region.region_name);
		}
		selected = 0;
		offset = 0;
		invalidate();
	}

	public void setDefault(int index) {
		if (index >= 0 && index < itemList.size()) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	private String getSelectedText() {
		// Covers the empty list, where selected stays 0 but there is no item to return.
		return selected < itemList.size() ? itemList.get(selected) : "";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is itemNumber rows unless the parent sets it exactly, e.g. 5 rows of 80px
		// give 400px.
		int height = (int) (unitHight * itemNumber);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(
				getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		for (int i = 0; i < itemList.size(); i++) {
			float y = centerY + (i - selected) * unitHight + offset;
			if (y < -unitHight || y > getHeight() + unitHight) {
				continue;
			}
			boolean isSelected = i == selected;
			textPaint.setColor(isSelected ? selecredTextColor : normalTextColor);
			textPaint.setTextSize(isSelected ? selecredTextSize : normalTextSize);
			// Subtracting half of descent plus ascent centres the glyphs vertically on y, since
			// ascent is negative.
			canvas.drawText(itemList.get(i), getWidth() / 2f,
					y - (textPaint.descent() + textPaint.ascent()) / 2,
					textPaint);
		}
		canvas.drawLine(0, centerY - unitHight / 2, getWidth(), centerY
				- unitHight / 2, linePaint);
		canvas.drawLine(0, centerY + unitHight / 2, getWidth(), centerY
				+ unitHight / 2, linePaint);
		// With the default two-row masks and five rows visible, only the middle row is left
		// uncovered.
		canvas.drawRect(0, 0, getWidth(), maskHight, maskPaint);
		canvas.drawRect(0, getHeight() - maskHight, getWidth(), getHeight(),
				maskPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable || itemList.isEmpty()) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The last movement is applied before snapping, so a quick release still counts.
			scrollBy(event.getY() - lastY);
			offset = 0;
			invalidate();
			// With noEmpty on, an empty selected text never reaches endSelect.
			if (noEmpty && getSelectedText().length() == 0) {
				break;
			}
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		}
		return true;
	}

	/** 按拖动距离移动，越过半格即换选中项 */
	private void scrollBy(float dy) {
		int old = selected;
		// Each step moves one row and takes one row height off the offset. E.g. with 80px rows,
		// item 3 selected and offset 0, a drag of +100 gives 100 > 40, so selected becomes 2 and
		// the offset 20, where it stops.
		offset += dy;
		while (offset > unitHight / 2 && selected > 0) {
			selected--;
			offset -= unitHight;
		}
		while (offset < -unitHight / 2 && selected < itemList.size() - 1) {
			selected++;
			offset += unitHight;
		}
		// At the first or last item the loops cannot step, so the offset is clamped to half a row
		// and the wheel cannot slide past its ends.
		offset = Math.max(-unitHight / 2, Math.min(unitHight / 2, offset));
		invalidate();
		// selecting fires at most once per call, even if several rows were passed, and reports
		// only the final row.
		if (selected != old && onSelectListener != null) {
			onSelectListener.selecting(selected, getSelectedText());
		}
	}
}
