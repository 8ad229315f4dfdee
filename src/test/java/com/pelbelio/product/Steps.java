/*
 * Shared helpers for reading what the product screens show. texts walks a view tree and collects
 * the text of every shown TextView with a given id. waitTexts holds until that collection reaches
 * a given size and then returns it.
 */
package com.pelbelio.product;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelio.TestSupport;

/** Steps of the product tests: a finger's pull on a pull-to-refresh view, the texts rows show. */
final class Steps {

	private Steps() {
	}

	/** The shown texts of the views with this id inside the group, in layout order. */
	static List<String> texts(View group, int id) {
		List<String> texts = new ArrayList<String>();
		collect(group, id, texts);
		return texts;
	}

	private static void collect(View view, int id, List<String> texts) {
		// A matching view's text is added before its children are walked, so the list keeps layout
		// order. isShown skips views hidden on their own or through an ancestor.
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
		// The texts are collected again after the wait, not kept from the last check.
		return texts(group, id);
	}
}
