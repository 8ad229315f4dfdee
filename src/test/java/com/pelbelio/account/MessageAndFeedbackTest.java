/*
 * Covers the message list and the feedback form, each opened after the server setup and a login.
 * messages() opens a fresh MyMessageActivity and waits for its rows, so a second call shows the
 * list as it stands after earlier taps. The message test marks three ids unread, opens two rows
 * and reopens the list to see the read and unread styling. It then queues a one-time empty-array
 * reply to see the parse-failure dialog. The feedback tests fill the account and content fields,
 * then check either the stored feedback in ShopData or the refusals made on the screen.
 */
package com.pelbelio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.MyMessageActivity;
import com.pelbelio.ui.activity.OpinionBackActivity;
import com.pelbelio.ui.activity.WebViewActivity;
import com.pelbelio.utils.MessageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;

import shopserver.Reply;
import shopserver.ShopData;
import shopserver.ShopServer;

/** Messages (issue 6, job 8) and feedback (job 9), both opened from the my page. */
@RunWith(AppTestRunner.class)
public class MessageAndFeedbackTest {

	@Before
	public void server() {
		TestSupport.server();
		// Runs after the server setup, so both screens below are opened only once a user is logged
		// in.
		TestSupport.login();
	}

	private LinearLayout messages() {
		// A new activity is opened on each call, so a second call reflects the read state kept
		// from the earlier visit rather than the old views.
		MyMessageActivity activity = Robolectric.setupActivity(MyMessageActivity.class);
		LinearLayout rows = (LinearLayout) activity.findViewById(R.id.mymessageLayout);
		// Rows appear only after the list reply arrives, and returning earlier would give an empty
		// layout.
		TestSupport.waitUntil(() -> rows.getChildCount() > 0);
		return rows;
	}

	private TextView title(LinearLayout rows, int row) {
		return (TextView) rows.getChildAt(row).findViewById(R.id.mymessage_title);
	}

	@Test
	public void messagesShowNewestFirstAndOpenedOnesTurnGrey() {
		// All three ids start unread, so any later grey title or hidden picture comes from opening
		// the row.
		for (String id : new String[] { "1", "2", "3" }) {
			MessageUtil.addUnreadMsg(TestSupport.context(), id); // as the push service marks them
		}
		LinearLayout rows = messages();
		// The picture on the second row is the unread marker, and it is checked again after the
		// row is opened.
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.mymessage_item_picture).getVisibility());
		assertEquals(3, rows.getChildCount());
		assertEquals("坚果生鲜 满99包邮", title(rows, 0).getText().toString());
		// The newest message carries today's date in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				((TextView) rows.getChildAt(0).findViewById(R.id.mymessage_data)).getText().toString());
		assertEquals("春季焕新运动季开幕", title(rows, 1).getText().toString());
		rows.getChildAt(1).performClick();
		Intent page = TestSupport.nextStarted();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The second row opens with load_type 1 and a page address in data, while the first row
		// below opens with load_type 3.
		assertEquals(1, page.getIntExtra("load_type", 0));
		assertEquals("http://www.mall.example/subject/index/1", page.getStringExtra("data"));
		rows.getChildAt(0).performClick();
		assertEquals(3, TestSupport.nextStarted().getIntExtra("load_type", 0));

		rows = messages();
		// After reopening, the tapped second row is grey with its marker gone, while the third
		// row, never opened, keeps its colour.
		assertEquals(Color.LTGRAY, title(rows, 1).getCurrentTextColor());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.mymessage_item_picture).getVisibility());
		assertFalse(title(rows, 2).getCurrentTextColor() == Color.LTGRAY);

		// a bare list for a reply
		ShopServer.start().replyOnce(ShopServer.REST, "/notifications", Reply.json(new JsonArray()));
		// The queued reply answers only the next notifications request, so later screens get the
		// seeded list again.
		Robolectric.setupActivity(MyMessageActivity.class);
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The bare array makes the screen show its dialog with the parse-failure text instead of
		// rows.
		assertEquals("无法解析响应数据", TestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message_dialog));
	}

	@Test
	public void feedbackIsSent() {
		OpinionBackActivity activity = Robolectric.setupActivity(OpinionBackActivity.class);
		((EditText) activity.findViewById(R.id.et_opinionback_item_account)).setText("zhangsan@example.com");
		((EditText) activity.findViewById(R.id.et_opinionback_item_content)).setText("希望增加夜间模式");
		activity.findViewById(R.id.btn_opinionback_submit).performClick();
		// Finishing marks the server's acceptance, and only then is the stored feedback read.
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
		synchronized (ShopData.get()) {
			// The first entry of the feedback array is this submission, with the typed content
			// stored under details.
			assertEquals("希望增加夜间模式", ShopData.text(ShopData.get().array("feedback").get(0).getAsJsonObject(), "details"));
		}
	}

	@Test
	public void feedbackNeedsBothFieldsAndAPhoneOrEmail() {
		OpinionBackActivity activity = Robolectric.setupActivity(OpinionBackActivity.class);
		// a tap beside the fields leaves the keyboard closed
		activity.findViewById(R.id.ll_content_opinionback_item).performClick();
		// A tap on the surrounding layout must not bring up the soft keyboard.
		assertFalse(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		((EditText) activity.findViewById(R.id.et_opinionback_item_content)).setText("希望增加夜间模式");
		activity.findViewById(R.id.btn_opinionback_submit).performClick();
		// With the account field empty the form counts as incomplete.
		assertEquals("反馈信息不完整！", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_opinionback_item_account)).setText("zhangsan");
		activity.findViewById(R.id.btn_opinionback_submit).performClick();
		// zhangsan is neither a phone number nor an e-mail, so the contact check refuses it.
		assertEquals("联系方式不对！", ShadowToast.getTextOfLatestToast());
	}
}
