/*
 * Covers the main screen against the served shop data: the category menu, the version check and
 * download, the home banner and floors, the pull-to-refresh reload, the offline panel and the find
 * page's channel pages. Each test starts a fresh server and reaches the screen through Main.start,
 * whose argument says whether the home page or an update dialog is awaited. Tests that need
 * different data edit ShopData before starting or before a reload. Screens opened from a tile are
 * read back as intents through TestSupport.nextStarted.
 */
package com.pelbelio.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexActivity;
import com.pelbelio.ui.activity.BralemexLinkActivity;
import com.pelbelio.ui.activity.ProductListingsActivity;
import com.pelbelio.ui.activity.UpdateAppActivity;
import com.pelbelio.ui.bean.restapibean.HotKeyWordsItemBean;
import com.pelbelio.ui.template.BannerTemplate;
import com.pelbelio.ui.template.TemplateConstructor;
import com.pelbelio.ui.view.SlidingMenu;
import com.pelbelio.utils.Tools;

import shopserver.ShopData;

/** Jobs 1 to 4 of the main screen: category menu, version check and update, home page, find. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		// A fresh server for every test, so edits made by one test do not carry into the next.
		TestSupport.server();
	}

	@Test
	public void categoryMenuOpensAGroupAtATimeAndAChildOpensItsProducts() {
		BralemexActivity a = Main.start(true);
		// Opens the category menu from the home page's 分类 entry.
		TestSupport.withText(a.findViewById(R.id.home_fragment), "分类").performClick();
		assertTrue(((SlidingMenu) a.findViewById(R.id.id_menu)).isOpen);
		ExpandableListView menu = (ExpandableListView) a.findViewById(R.id.elv_layout_menu);
		assertEquals(15, menu.getExpandableListAdapter().getGroupCount());
		assertEquals("女装", ((TextView) menu.getChildAt(0).findViewById(R.id.tv_menu_category)).getText().toString());
		// Expands group 1 first so that the next click can show it collapsing.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		assertTrue(menu.isGroupExpanded(1));
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		assertTrue(menu.isGroupExpanded(0));
		// Expanding group 0 collapses group 1: only one group is open at a time.
		assertFalse(menu.isGroupExpanded(1));
		// Clicks child 1 of group 0 through its flat list position; no view is needed for the
		// listener.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1);
		assertFalse(((SlidingMenu) a.findViewById(R.id.id_menu)).isOpen);
		// The child closes the menu and opens the product list, searching by the child's name.
		Intent list = TestSupport.nextStarted();
		assertEquals(ProductListingsActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("T恤", list.getStringExtra("searchname"));
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedDownloadedAndInstalled() {
		// Adds V1.0.8 to the served versions so that the check finds a newer one.
		ShopData.get().edit(root -> {
			JsonObject v = new JsonObject();
			v.addProperty("id", 5);
			v.addProperty("terrace", "android");
			v.addProperty("version", "V1.0.8");
			v.addProperty("update_content", "1.新版本");
			v.addProperty("create_tiem", "2025-03-01");
			v.addProperty("refresh_address", "http://mall-api.example/download/bralemex_mall_1.0.8.apk");
			root.getAsJsonArray("app_versions").add(v);
		});
		// With a newer version served, start waits for the dialog instead of the home page.
		BralemexActivity a = Main.start(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The home page stays empty while the update is being offered.
		assertEquals(0, Main.home(a).getChildCount());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, which starts the update screen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = TestSupport.nextStarted();
		assertEquals(UpdateAppActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("http://mall-api.example/download/bralemex_mall_1.0.8.apk", update.getStringExtra("url"));

		UpdateAppActivity download = Robolectric.buildActivity(UpdateAppActivity.class, update).setup().get();
		// The download screen finishes itself once the file is complete.
		TestSupport.waitUntil(download::isFinishing);
		assertEquals("正在下载更新...100%", TestSupport.text(download, R.id.tv_update));
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.pb_update)).getProgress());
		Intent install = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file is named after the last part of the download URL and saved under the app's
		// storage path.
		assertEquals(Tools.getBralemexStoragePath() + "/bralemex_mall_1.0.8.apk", apk.getPath());
		assertTrue(apk.length() > 48 * 1024);
	}

	@Test
	public void homeShowsTheBannerAndFloorsAndOpensWhatATileNames() {
		BralemexActivity a = Main.start(true);
		ViewGroup page = (ViewGroup) Main.home(a).getChildAt(0);
		assertEquals(6, page.getChildCount()); // banner and five floors
		Gallery banner = (Gallery) page.findViewById(R.id.viewpager_home_banner);
		ViewGroup dots = (ViewGroup) page.findViewById(R.id.ll_home_banner_dian);
		assertEquals(4, dots.getChildCount()); // the open features
		// The selected position is taken modulo the four dots, so 0 means the first feature.
		assertEquals(0, banner.getSelectedItemPosition() % 4);
		banner.performItemClick(banner.getSelectedView(), banner.getSelectedItemPosition(), 0);
		Intent topic = TestSupport.nextStarted(); // topic 1 is of type 1
		assertEquals(BralemexLinkActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(1, topic.getIntExtra("topics", 0));
		// Just over 3 s of frames lets the banner advance one feature.
		Main.frames(3100);
		assertEquals(1, banner.getSelectedItemPosition() % 4);
		// The dot of the current feature uses the dian_true background.
		assertEquals(R.drawable.dian_true, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		banner.performItemClick(banner.getSelectedView(), banner.getSelectedItemPosition(), 0);
		assertEquals("http://labs.mall.example:8001/items/1004", TestSupport.nextStarted().getStringExtra("self"));

		assertEquals("积分兑换", TestSupport.text(a, R.id.tv_jifen));
		// Tiles open on a touch, so Main.tap is used and not performClick.
		Main.tap(page.findViewById(R.id.ll_jifen));
		assertEquals("http://www.mall.example/subject/index/3", TestSupport.nextStarted().getStringExtra("data"));
		Main.tap(page.findViewById(R.id.ll_jiancai));
		assertEquals("建材", TestSupport.nextStarted().getStringExtra("searchname"));
		// The first tile of the top layout opens an item, and the first of the horizontal layout
		// opens a store.
		Main.tap(((ViewGroup) page.findViewById(R.id.layout_top)).getChildAt(0));
		assertEquals("http://labs.mall.example:8001/items/1001", TestSupport.nextStarted().getStringExtra("self"));
		Main.tap(((ViewGroup) page.findViewById(R.id.layout_horixontal)).getChildAt(0));
		assertEquals("lining", TestSupport.nextStarted().getStringExtra("store_id"));

		a.findViewById(R.id.bt_home_search).performClick();
		@SuppressWarnings("unchecked")
		List<HotKeyWordsItemBean> hot = (List<HotKeyWordsItemBean>) TestSupport.nextStarted().getSerializableExtra("hot_search");
		assertEquals("运动鞋、洗衣机、坚果", hot.get(0).keyword);
	}

	@Test
	public void pullingDownReloadsTheHomePage() {
		BralemexActivity a = Main.start(true);
		// The banner template is read before the reload so that the replaced one can be checked
		// afterwards.
		BannerTemplate banner = TemplateConstructor.getInstanse().getBannerTemplate();
		ShopData.get().edit(root -> {
			// Renames the first member of the first floor and removes its fourth member.
			JsonArray members = root.getAsJsonObject("home").getAsJsonArray("floors").get(0).getAsJsonObject().getAsJsonArray("members");
			members.get(0).getAsJsonObject().addProperty("con_name", "积分商城");
			members.remove(3); // a floor of four buttons with three members
		});
		// Dragging the scroll view down from y 20 to 400 triggers the reload.
		TestSupport.drag(a.findViewById(R.id.sv_home), 20, 400);
		TestSupport.waitUntil(() -> "积分商城".equals(TestSupport.text(a, R.id.tv_jifen)));
		// With the member removed, the 机票 slot's label is left empty.
		assertEquals("", TestSupport.text(a, R.id.tv_feiji));
		Main.frames(3100);
		// After 3 s the old banner's handler holds no pending runGo.
		assertFalse(banner.handler.hasCallbacks(banner.runGo)); // the replaced banner stops rolling
	}

	@Test
	public void withoutNetworkThePanelOpensTheSystemSettings() {
		BralemexActivity a = Main.start(true);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.iv_navigation_home).performClick();
		View panel = a.findViewById(R.id.ll_set_network);
		// Going home while offline shows the settings panel.
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.performClick();
		assertEquals(Settings.ACTION_SETTINGS, TestSupport.nextStarted().getAction());
	}

	@Test
	public void findShowsSixChannelsThenTheNextSixAndOpensOne() {
		BralemexActivity a = Main.start(true);
		View find = a.findViewById(R.id.find_fragment);
		find.findViewById(R.id.iv_findfragment_refresh).performClick(); // before any data: nothing to show
		a.findViewById(R.id.iv_navigation_find).performClick();
		TestSupport.waitUntil(() -> find.findViewById(R.id.tv_titile_first_findfragment) != null
				&& "潮流跑鞋".equals(((TextView) find.findViewById(R.id.tv_titile_first_findfragment)).getText().toString()));
		assertEquals("即热热水器", ((TextView) find.findViewById(R.id.tv_titile_six_findfragment)).getText().toString());
		find.findViewById(R.id.iv_findfragment_refresh).performClick();
		assertEquals("每日坚果", ((TextView) find.findViewById(R.id.tv_titile_first_findfragment)).getText().toString());
		find.findViewById(R.id.iv_findfragment_refresh).performClick(); // 13 channels: two pages of six, then again
		assertEquals("潮流跑鞋", ((TextView) find.findViewById(R.id.tv_titile_first_findfragment)).getText().toString());
		find.findViewById(R.id.iv_findfragment_refresh).performClick();
		assertEquals("每日坚果", ((TextView) find.findViewById(R.id.tv_titile_first_findfragment)).getText().toString());
		find.findViewById(R.id.ll_findfragment_child2).performClick();
		assertEquals("http://labs.mall.example:8001/items/1008", TestSupport.nextStarted().getStringExtra("self"));
	}

	@Test
	public void findWithFewerThanSixChannelsShowsThemOnEachRefresh() {
		// Channels with sort above 3 get status 0 and the rest 1, leaving fewer than six to show.
		ShopData.get().edit(root -> root.getAsJsonArray("channels").forEach(c -> c.getAsJsonObject().addProperty("status", c.getAsJsonObject().get("sort").getAsInt() > 3 ? 0 : 1)));
		BralemexActivity a = Main.start(true);
		View find = a.findViewById(R.id.find_fragment);
		a.findViewById(R.id.iv_navigation_find).performClick();
		// Waits until the third slot shows, so the page has loaded before refreshing.
		TestSupport.waitUntil(() -> TestSupport.shown(find.findViewById(R.id.tv_titile_three_findfragment)));
		find.findViewById(R.id.iv_findfragment_refresh).performClick();
		assertEquals("篮球装备", TestSupport.text(find, R.id.tv_titile_three_findfragment));
		// The unused fourth slot stays empty, and tapping it opens nothing.
		assertEquals("", TestSupport.text(find, R.id.tv_titile_four_findfragment));
		find.findViewById(R.id.ll_findfragment_child4).performClick();
		assertNull(TestSupport.nextStarted());
		find.findViewById(R.id.ll_findfragment_child3).performClick();
		assertEquals("http://labs.mall.example:8001/items/1003", TestSupport.nextStarted().getStringExtra("self"));
	}
}
