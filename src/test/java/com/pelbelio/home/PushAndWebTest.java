/*
 * Tests the push-message service with its notifications and unread store, and the web page
 * screen's handling of item, shop and other links. The service's polling thread is interrupted to
 * skip its initial wait and interrupted again once the service is destroyed. The notification's
 * saved intent is then used to open the message list, where tapping a row marks only that message
 * read. The web tests call the page client's onPageStarted directly to simulate links.
 */
package com.pelbelio.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.service.DaemonServices;
import com.pelbelio.ui.activity.BrandActivity;
import com.pelbelio.ui.activity.MyMessageActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.activity.WebViewActivity;
import com.pelbelio.utils.MessageUtil;

/** Job 7 (push messages) and job 8 (web page). */
@RunWith(AppTestRunner.class)
public class PushAndWebTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void pushedMessagesStayUnreadRecentOnesAreNotifiedAndATapOpensThem() {
		// Creates the service and delivers one start command.
		ServiceController<DaemonServices> service = Robolectric.buildService(DaemonServices.class).create().startCommand(0, 1);
		// The service's polling thread is reached by reflection through its "thread" field.
		Thread poll = ReflectionHelpers.getField(service.get(), "thread");
		poll.interrupt(); // skips the 10 s wait before the first poll
		NotificationManager manager = (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Two messages qualify for a notification, so the wait ends once both are posted.
		TestSupport.waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 2);
		service.destroy();
		// Interrupts again after destroy, so the thread is not left waiting for a later poll.
		poll.interrupt();
		// messages 3 (today) and 2 (two days ago) are notified; 1 is older than 14 days; 4 is not issued yet
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals("坚果生鲜 满99包邮", shadowOf(shown.get(0)).getContentText().toString());
		assertEquals("春季焕新运动季开幕", shadowOf(shown.get(1)).getContentText().toString());
		for (String id : new String[] { "1", "2", "3" }) {
			assertTrue(MessageUtil.isUnreadMsg(TestSupport.context(), id));
		}
		// Message 4 is not stored, so it never counts as unread.
		assertFalse(MessageUtil.isUnreadMsg(TestSupport.context(), "4"));
		// All stored ids are returned with the newest first.
		assertEquals("[3, 2, 1]", Arrays.toString(MessageUtil.getAllMsg(TestSupport.context())));

		// Tapping the notification would open the message list with this saved intent.
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(MyMessageActivity.class.getName(), tap.getComponent().getClassName());
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, tap).setup().get();
		LinearLayout rows = (LinearLayout) messages.findViewById(R.id.mymessageLayout);
		// The message rows are filled asynchronously; three are expected.
		TestSupport.waitUntil(() -> rows.getChildCount() == 3);
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.mymessage_item_picture).getVisibility());
		rows.getChildAt(0).performClick();
		// Opening a row marks only that message read; message 2 stays unread.
		assertFalse(MessageUtil.isUnreadMsg(TestSupport.context(), "3"));
		assertTrue(MessageUtil.isUnreadMsg(TestSupport.context(), "2"));
	}

	/**
	 * load_type 1 with a URL in data makes the screen load that page; isDetail marks a product
	 * page.
	 */
	private static WebViewActivity web(String data, boolean isDetail) {
		Intent intent = new Intent(TestSupport.context(), WebViewActivity.class).putExtra("title", "春季焕新").putExtra("load_type", 1)
				.putExtra("data", data).putExtra("isDetail", isDetail);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void webPageShowsItsTitleLoadsItsUrlAndOpensItemAndShopLinks() {
		WebViewActivity a = web("http://www.shop.example/subject/index/1", false);
		WebView view = (WebView) a.findViewById(R.id.wv);
		assertEquals("春季焕新", TestSupport.text(a, R.id.tv_title));
		assertEquals("http://www.shop.example/subject/index/1", shadowOf(view).getLastLoadedUrl());
		// An item URL opens the product detail with its id and API link, while the web view stays
		// on its page.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://www.shop.example/item/index/1004", null);
		Intent detail = TestSupport.nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1004, detail.getIntExtra("product_id", 0));
		assertEquals("http://labs.shop.example:8001/items/1004", detail.getStringExtra("self"));
		assertEquals("http://www.shop.example/subject/index/1", shadowOf(view).getLastLoadedUrl());
		// A trailing slash, query and fragment are ignored when the item id is read.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://www.shop.example/item/index/1005/?from=app#top", null);
		assertEquals("http://labs.shop.example:8001/items/1005", TestSupport.next(ProductDetailActivity.class).getStringExtra("self"));
		// A shop's subdomain opens its brand page, with the subdomain as store_id.
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://lining.shop.example/", null);
		Intent brand = TestSupport.nextStarted();
		assertEquals(BrandActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("lining", brand.getStringExtra("store_id"));
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://www.shop.example/subject/index/2", null);
		// Another subject page opens no screen.
		assertNull(TestSupport.nextStarted());

		WebViewActivity detailPage = web("http://www.shop.example/item/index/1004", true);
		WebView detailView = (WebView) detailPage.findViewById(R.id.wv);
		shadowOf(detailView).getWebViewClient().onPageStarted(detailView, "http://www.shop.example/item/index/1005", null);
		// On a detail page, item links start no new screen.
		assertNull(TestSupport.nextStarted());

		// Without data the screen shows the toast saying the load type is wrong or there is no
		// data.
		web(null, false);
		assertEquals("加载类型错误或没有加载数据！", ShadowToast.getTextOfLatestToast());
	}
}
