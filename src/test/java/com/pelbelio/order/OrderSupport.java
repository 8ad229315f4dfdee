/*
 * Gathers the steps the order tests share: building the main screen as the logged-in seed user,
 * catching the screen the app asks for next, reading the latest toast and dialog, inflating every
 * row of a list, and reading carts and order states straight from the server's data. Reads of
 * server data hold the ShopData instance's lock for their whole length, as the tests' own reads
 * do.
 */
package com.pelbelio.order;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bralemex.app.mall.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexActivity;

import shopserver.ShopData;

/** Steps the order tests share: the main screen, the next screen, the server's carts and orders. */
final class OrderSupport {
	private OrderSupport() {
	}

	/** The main screen with the seed user logged in, after a tap on the given tab. */
	static BralemexActivity main(int tab) {
		// The server is started and the user logged in before the main screen is built, so the
		// screen is set up already logged in.
		TestSupport.server();
		TestSupport.login();
		BralemexActivity main = Robolectric.buildActivity(BralemexActivity.class).setup().get();
		main.findViewById(tab).performClick();
		return main;
	}

	/** Starts the screen the app asked for last; fails when it asked for another one. */
	static <T extends Activity> T next(Class<T> type) {
		// TestSupport.next supplies the intent and fails on a wrong screen; the activity is then
		// built and set up from that intent.
		return Robolectric.buildActivity(type, TestSupport.next(type)).setup().get();
	}

	/** The next screen the activity asked for with startActivityForResult, skipping others asked for before. */
	static Intent forResult(Activity activity, Class<?> type) {
		// Each pass waits for a pending request, takes it off the shadow's queue, and drops it
		// unless it names the wanted class, so the loop ends only on that screen and never returns
		// an earlier one.
		while (true) {
			TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
			Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
			if (type.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog dialogView() {
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the app's simple dialog (MyDialogMessage) that shows last, or null. */
	static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog stays the latest one, so isShowing is checked; a shown dialog without
		// the message view also gives null.
		View message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_message_dialog);
		return message == null ? null : ((TextView) message).getText().toString();
	}

	/** The row views of a list, laid out by its adapter. */
	static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		// getView with a null convertView inflates a new view per position, so the rows don't
		// depend on what is on screen; with no adapter the result is an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** The ids of zhangsan's cart lines on the server. */
	static String cartIds() {
		synchronized (ShopData.get()) {
			List<String> ids = new ArrayList<String>();
			for (JsonElement line : ShopData.get().object("carts").getAsJsonArray("zhangsan")) {
				ids.add(ShopData.text(line.getAsJsonObject(), "id"));
			}
			// The ids come back in List.toString form, such as "[3, 7]", so a test can compare
			// them as one string.
			return ids.toString();
		}
	}

	/** The state of an order on the server ("unpaid", "to_ship", ...), null when there is none. */
	static String state(String orderNo) {
		synchronized (ShopData.get()) {
			JsonObject order = ShopData.find(ShopData.get().array("orders"), "order_no", orderNo);
			return order == null ? null : ShopData.text(order, "state");
		}
	}
}
