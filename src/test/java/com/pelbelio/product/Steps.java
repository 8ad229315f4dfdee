package com.pelbelio.product;

import java.util.ArrayList;
import java.util.List;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelio.TestSupport;

/** Steps of the product tests: a finger's pull on a pull-to-refresh view, the texts rows show. */
final class Steps {

	private Steps() {
	}

	/** Drags down (reload) or up (next page) by 180 px and lets go. */
	static void pull(View view, boolean down) {
		long time = SystemClock.uptimeMillis();
		float[] ys = down ? new float[] { 100, 140, 500 } : new float[] { 500, 460, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(time, time + i * 20, actions[i], 50, ys[Math.min(i, 2)], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** The shown texts of the views with this id inside the group, in layout order. */
	static List<String> texts(View group, int id) {
		List<String> texts = new ArrayList<String>();
		collect(group, id, texts);
		return texts;
	}

	private static void collect(View view, int id, List<String> texts) {
		if (view.getId() == id && view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, texts);
			}
		}
	}

	/** Waits until the group shows n views with this id. */
	static List<String> waitTexts(View group, int id, int n) {
		TestSupport.waitUntil(() -> texts(group, id).size() == n);
		return texts(group, id);
	}
}
