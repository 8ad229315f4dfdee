/*
 * Starts every activity the app's manifest declares under Robolectric, each with the intent extras
 * listed for it in extras(), and gathers every failure instead of stopping at the first. Server
 * and login setup run once, before the loop, so all screens share the state they leave. Each
 * activity is set up, kept alive for about 300 ms of wall-clock time, then paused, stopped and
 * destroyed. Any throwable is recorded with the class name, and one assertion at the end reports
 * all broken screens together.
 */
package com.pelbelio.start;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.bean.OrderQueryBean;
import com.pelbelio.ui.bean.restapibean.BrandCategoriesBean;
import com.pelbelio.ui.bean.restapibean.HotKeyWordsItemBean;
import com.pelbelio.ui.bean.restapibean.ProductDetailAttributesBean;

/** Issue 2: every activity of the manifest opens, with the extras its starters put (no layout, view or class is missing). */
@RunWith(AppTestRunner.class)
public class AllScreensTest {

	/**
	 * Lenient JSON with unquoted keys and single quotes, which Gson.fromJson accepts by default;
	 * it becomes the "order" extra of the three order screens.
	 */
	private static final String ORDER = "{order_id:'1',order_no:'117369000001001',order_state:'1',subtotal:'184.80',brand_id:'3',brand_name:'三只松鼠',"
			+ "address:{receiver:'张三',mobile_no:'13800138000',addr_detail:'建国路88号'},"
			+ "product_list:[{product_id:'1007',sku_id:'100701',price:'119.00',count:1,name:'每日坚果',property:['颜色','原味']}]}";

	/** Activity (simple name), then extra name and value pairs, as the screens that start it put them. */
	private static Object[][] extras() {
		Gson gson = new Gson();
		// One parsed order object is put into the intents of all three order rows.
		Serializable order = gson.fromJson(ORDER, OrderQueryBean.OrderBean.class);
		// In each row, index 0 is matched against an activity's simple class name, and the odd
		// indexes after it hold extra names with their values at the next index. A row must stay
		// odd in length, because the loop reads row[i + 1] for every i. An activity with no row is
		// started with an empty intent.
		return new Object[][] {
				{ "AirTicketListActivity", "Departure", "北京", "Destination", "上海", "oneway_return", 1 },
				{ "AirTicketOrderActivity", "Departure", "北京", "Destination", "上海", "oneway_return", 1 },
				{ "AirTicketReserveActivity", "Departure", "北京", "Destination", "上海", "oneway_return", 1 },
				{ "AirTicketOneWaySelectDateActivity", "b_year", "2025", "b_month", "3", "b_day", "10", "oneway_list", 1 },
				{ "AirTicketReturnSelectDateActivity", "b_year_s", "2025", "b_month_s", "3", "b_day_s", "10", "b_week_s", "周一",
						"b_year_e", "2025", "b_month_e", "3", "b_day_e", "12", "b_week_e", "周三", "swich", 0 },
				{ "AirportActivity", "sw", 1, "sw_airport", 1 },
				{ "BralemexLinkActivity", "topics", 1 },
				{ "BralemexLinkAnotherActivity", "topics", 2 },
				{ "BrandActivity", "store_id", "1" },
				{ "BrandSearchActivity", "categories", gson.fromJson("[{id:'1',name:'男鞋',children:[]}]", new TypeToken<ArrayList<BrandCategoriesBean>>() {
				}.getType()) },
				{ "ConfirmOrderActivity", "isBuyNow", true, "is_oovip", false, "brand_id", "1", "product_id", "1001", "sku_id", "100101", "count", 1 },
				{ "DetailSkuActivity", "skus", gson.fromJson("{id:1001,name:'跑步鞋',price:'299.00',images:['/uploads/items/1001_1.jpg'],"
						+ "skus:[{id:100101,price:299,quantity:'30',sku_info:{name:'尺码',value:'41'}}]}", ProductDetailAttributesBean.class),
						"product_id", 1001, "store_id", "1", "sort", 1 },
				{ "LogisticsActivity", "order", order },
				{ "OrderAssessActivity", "order", order },
				{ "OrderDatailActivity", "order", order, "position", 0 },
				{ "NewAddressActivity", "type", "add" },
				{ "OrderQueryActivity", "tag", 0 },
				{ "PayOrderActivity", "order_no", "117369000001001", "is_oovip", false },
				{ "ProductDetailActivity", "product_id", 1001, "store_id", "1" },
				{ "ProductListingsActivity", "searchname", "跑步鞋" },
				{ "SearchActivity", "hot_search", gson.fromJson("[{id:1,keyword:'跑步鞋',sort:1}]", new TypeToken<ArrayList<HotKeyWordsItemBean>>() {
				}.getType()) },
				{ "TwoDimensionalResultActivity", "content", "http://www.mall.example/item/index/1001" },
				{ "UpdateAppActivity", "url", "http://mall-api.example/download/mall.apk" },
				{ "WebViewActivity", "title", "示例商城", "load_type", 1, "data", "http://www.mall.example/", "isDetail", false } };
	}

	@Test
	public void everyActivityOpens() throws Exception {
		TestSupport.server();
		TestSupport.login();
		Context context = TestSupport.context();
		Object[][] extras = extras();
		List<String> failures = new ArrayList<String>();
		for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			// A fresh intent for each activity keeps one row's extras out of the next activity's
			// intent.
			Intent intent = new Intent().setClassName(context, info.name);
			for (Object[] row : extras) {
				// The name test sits in the loop condition, so the body never runs for other rows.
				// The simple name is the text after the last '.', e.g.
				// "com.pelbelio.ui.activity.SearchActivity" gives "SearchActivity".
				for (int i = 1; row[0].equals(info.name.substring(info.name.lastIndexOf('.') + 1)) && i < row.length; i += 2) {
					putExtra(intent, (String) row[i], row[i + 1]);
				}
			}
			try {
				// setup() runs the lifecycle through create, start and resume. asSubclass throws
				// ClassCastException for a manifest class that is not an Activity, and that
				// exception is caught below.
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
				long end = System.currentTimeMillis() + 300;
				// The condition ignores the activity and only turns true once 300 ms of wall-clock
				// time have passed, so the screen stays alive through that much of waitUntil
				// before teardown.
				TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
				// Driving the rest of the lifecycle also catches failures in onPause, onStop and
				// onDestroy.
				controller.pause().stop().destroy();
			} catch (Throwable e) {
				failures.add(info.name + ": " + e);
			}
		}
		// Comparing with "" makes a failing assertion print every recorded failure, one per line.
		assertEquals("", String.join("\n", failures));
	}

	/**
	 * Dispatches on runtime type because Intent.putExtra has no Object overload. Any other value
	 * is cast to Serializable, so a value that is not Serializable throws ClassCastException here.
	 * That call runs before the try in everyActivityOpens, so it fails the whole test at once.
	 */
	private static void putExtra(Intent intent, String name, Object value) {
		if (value instanceof Integer) {
			intent.putExtra(name, (Integer) value);
		} else if (value instanceof Boolean) {
			intent.putExtra(name, (Boolean) value);
		} else if (value instanceof String) {
			intent.putExtra(name, (String) value);
		} else {
			intent.putExtra(name, (Serializable) value);
		}
	}
}
