/*
 * Opens the system chooser for a plain-text share whose subject is the title and whose body is the
 * title, a space and the url.
 */
package com.pelbelio.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享
 */
public class ShareUtils {

	/**
	 * 以系统分享发出标题和链接
	 */
	public static void execShare(Activity activity, String url, String image, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
