/*
 * Watches the SMS store and, on each change, reads the body of the newest unread inbox message and
 * puts its first run of four digits into verifyText. onChange runs on the thread of the Handler
 * given to the constructor, so that Handler must belong to the main thread for setText to be
 * allowed. When the query returns no cursor or no unread message, the field is left unchanged.
 */
package com.pelbelio.getphonenumb;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库，把收到的验证码填入输入框
 */
public class SmsContent extends ContentObserver {

	private Activity activity;
	private EditText verifyText;

	public SmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(
				Uri.parse("content://sms/inbox"), new String[] { "body" },
				"read = ?", new String[] { "0" }, "date desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			// find takes the first four consecutive digits anywhere in the body, so a body
			// containing 123456 yields 1234.
			Matcher matcher = Pattern.compile("\\d{4}").matcher(
					cursor.getString(0));
			if (matcher.find()) {
				verifyText.setText(matcher.group());
			}
		}
		cursor.close();
	}
}
