/*
 * Tests the two topic screens, each opened with a topics number. The first template has floors of
 * tiles, a banner or a banner of topics, and a floors popup that scrolls to a chosen floor. The
 * other template has a ground-floor gallery and tabbed floors in a pager; the floors page by
 * pull-up and reload by pull-down. Each tile must start the right screen with the right extra: a
 * product by its self link, a store by store_id, a web page by data, or another topic. Some tests
 * edit ShopData's topic_pages before building the activity, so the first load reads the change.
 */
package com.pelbelio.product;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.bralemex.app.mall.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexLinkActivity;
import com.pelbelio.ui.activity.BralemexLinkAnotherActivity;
import com.pelbelio.ui.activity.BrandActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.activity.WebViewActivity;

import shopserver.ShopData;

@RunWith(AppTestRunner.class)
public class TopicTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void templateOneShowsFloorsOfTilesThatOpenTheirLinks() {
		Intent intent = new Intent(TestSupport.context(), BralemexLinkActivity.class).putExtra("topics", 1);
		BralemexLinkActivity a = Robolectric.buildActivity(BralemexLinkActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_title_kouclolink).length() > 0);
		// The wait ends when the title has text. The idle then lets the floor grids lay out before
		// their children are read.
		TestSupport.idleFor(100);
		assertEquals("春季焕新 运动季", TestSupport.text(a, R.id.tv_title_kouclolink));
		View content = a.findViewById(R.id.ll_topic_item_topic_content);
		assertEquals("[跑步装备, 运动服饰]", Steps.texts(content, R.id.tv_title_topic_item).toString());
		assertEquals("[轻质透气 畅快奔跑, 春季新款]", Steps.texts(content, R.id.tv_title_describe_topic_item).toString());
		// Names in layout order. The empty entries are tiles whose name is empty, among them the
		// third tile, which opens a store below.
		assertEquals("[李宁男子跑步鞋轻质透气, 韩都衣舍碎花连衣裙春夏新款, , 李宁女子运动卫衣春季新款, ]", Steps.texts(content, R.id.tv_name_topic_image_item).toString());
		assertEquals("¥299.0", Steps.texts(content, R.id.tv_new_price_topic_image_item).get(0));
		GridView floor = (GridView) content.findViewById(R.id.gv_topic_item);
		floor.getChildAt(0).performClick();
		assertEquals("http://labs.mall.example:8001/items/1001", TestSupport.next(ProductDetailActivity.class).getStringExtra("self"));
		floor.getChildAt(2).performClick();
		assertEquals("lining", TestSupport.next(BrandActivity.class).getStringExtra("store_id"));
		// The second floor is the content's second child.
		GridView second = (GridView) ((ViewGroup) ((ViewGroup) content).getChildAt(1)).findViewById(R.id.gv_topic_item);
		second.getChildAt(1).performClick();
		assertEquals("http://www.mall.example/subject/index/2", TestSupport.next(WebViewActivity.class).getStringExtra("data"));
		// the one banner opens its product
		a.findViewById(R.id.iv_topic_content).performClick();
		assertEquals("http://api.mall.example:8001/items/1001", TestSupport.next(ProductDetailActivity.class).getStringExtra("self"));

		// the floors popup: a floor scrolls the page to it
		a.findViewById(R.id.iv_kouclolink_popop).performClick();
		// The popup is read from the application's shadow as the latest one shown.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TestSupport.idleFor(100);
		ListView floors = (ListView) pop.getContentView().findViewById(R.id.lv_kouclolinkpopop);
		assertEquals("[跑步装备, 运动服饰]", Steps.texts(floors, R.id.tv_name_kouclolink_pop_item).toString());
		floors.performItemClick(floors.getChildAt(1), 1, 1);
		assertFalse(pop.isShowing());
		ScrollView page = (ScrollView) ((ViewGroup) a.findViewById(R.id.sv_topic)).getChildAt(1);
		// The floor's top inside the content, plus the content's own top, gives the wanted scroll.
		// It is capped at the farthest the ScrollView can go, its child's height minus its own
		// height, because scrolling stops at the end.
		int floorTop = ((ViewGroup) content).getChildAt(1).getTop() + content.getTop();
		assertEquals(Math.min(floorTop, page.getChildAt(0).getHeight() - page.getHeight()), page.getScrollY());
	}

	@Test
	public void aBannerOfTopicsOpensTheTopicOfItsTemplate() {
		// Topic 3 shows a banner of topics instead of the single banner image.
		Intent intent = new Intent(TestSupport.context(), BralemexLinkActivity.class).putExtra("topics", 3);
		ActivityController<BralemexLinkActivity> controller = Robolectric.buildActivity(BralemexLinkActivity.class, intent).setup();
		BralemexLinkActivity a = controller.get();
		TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_title_kouclolink).length() > 0);
		TestSupport.idleFor(100);
		ViewGroup banner = (ViewGroup) a.findViewById(R.id.viewpager_topics_banner);
		assertTrue(banner.isShown());
		assertFalse(a.findViewById(R.id.iv_topic_content).isShown());
		banner.getChildAt(0).performClick();
		// The first banner page opens topic 1 in the same activity type.
		assertEquals(1, TestSupport.next(BralemexLinkActivity.class).getIntExtra("topics", 0));

		// a reload whose topic has no banner list, then the screen goes (as on a rotation): the banner's loop stops
		ShopData.get().edit(root -> ShopData.find(root.getAsJsonArray("topic_pages"), "topic_id", "3").add("features", JsonNull.INSTANCE));
		// The pull-down reloads the topic with features set to JSON null.
		TestSupport.drag(a.findViewById(R.id.sv_topic), 100, 500);
		TestSupport.settle();
		// The idle lets any callbacks posted for the banner run after the reload. The banner stays
		// shown.
		TestSupport.idleFor(3100);
		assertTrue(banner.isShown());
		controller.pause().stop().destroy();
		// The handler field is read by reflection, and no runGo callback may remain on it once the
		// activity is destroyed.
		assertFalse(((Handler) ReflectionHelpers.getField(a, "handler")).hasCallbacks(a.runGo));
	}

	@Test
	public void otherTemplatesShowTheGroundFloorAndAPagedFloorPerTab() {
		// Topic 2 opens in the other template's activity.
		Intent intent = new Intent(TestSupport.context(), BralemexLinkAnotherActivity.class).putExtra("topics", 2);
		BralemexLinkAnotherActivity a = Robolectric.buildActivity(BralemexLinkAnotherActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_title_kouclolinkanother).length() > 0);
		TestSupport.idleFor(100);
		assertEquals("品牌家电 特惠专场", TestSupport.text(a, R.id.tv_title_kouclolinkanother));
		assertEquals("品牌推荐", TestSupport.text(a, R.id.tv_title_topic_another));
		ViewGroup ground = (ViewGroup) a.findViewById(R.id.ll_gallery_content_topic_another);
		assertEquals(3, ground.getChildCount());
		// Three ground tiles: the first opens a store and the second a product by its self link.
		ground.getChildAt(0).performClick();
		assertEquals("haier", TestSupport.next(BrandActivity.class).getStringExtra("store_id"));
		ground.getChildAt(1).performClick();
		assertEquals("http://labs.mk.example:8001/items/1005", TestSupport.next(ProductDetailActivity.class).getStringExtra("self"));

		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.radiogroup_size_goods_detail);
		assertEquals("大家电", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertEquals("生活家居", ((RadioButton) tabs.getChildAt(2)).getText().toString());
		// The first tab starts checked, and its floor shows 10 tiles.
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
		View pager = a.findViewById(R.id.viewpager_topic_content_another);
		assertEquals(10, Steps.texts(pager, R.id.tv_name_topic_another_image_item).size());
		ScrollView scroll = (ScrollView) a.findViewById(R.id.sv_topic_another);
		// A scroll value far past the end scrolls to the bottom, and the moving copy of the tabs
		// then shows.
		scroll.scrollTo(0, 100000);
		TestSupport.idleFor(100);
		assertTrue(a.findViewById(R.id.radiogroup_topic_move_view).isShown());
		// The pull is given to the ScrollView's parent. An upward drag at the end loads the
		// floor's next page, going from 10 to 12 tiles.
		TestSupport.drag((View) scroll.getParent(), 500, 100);
		TestSupport.waitUntil(() -> Steps.texts(pager, R.id.tv_name_topic_another_image_item).size() == 12);
		assertEquals("韩都衣舍高腰牛仔裤修身", Steps.texts(pager, R.id.tv_name_topic_another_image_item).get(11));

		tabs.getChildAt(2).performClick();
		TestSupport.waitUntil(() -> Steps.texts(pager, R.id.tv_name_topic_another_image_item).contains("联家环保乳胶漆5升"));
		// The third tab shows as pager page 1. Its 3 tiles are counted along with the first
		// floor's 12, which stay in the pager.
		assertEquals(1, ((ViewPager) pager).getCurrentItem());
		assertTrue(((RadioButton) tabs.getChildAt(2)).isChecked());
		assertEquals(12 + 3, Steps.texts(pager, R.id.tv_name_topic_another_image_item).size());

		// pulling down reloads the topic on its first floor, and a pull-up adds that floor's next page
		scroll.scrollTo(0, 0);
		TestSupport.drag((View) scroll.getParent(), 100, 500);
		// The reload starts again from the first floor's first page of 10 tiles, and the other
		// floor's tiles are gone.
		TestSupport.waitUntil(() -> Steps.texts(pager, R.id.tv_name_topic_another_image_item).size() == 10);
		scroll.scrollTo(0, 100000);
		TestSupport.idleFor(100);
		TestSupport.drag((View) scroll.getParent(), 500, 100);
		TestSupport.waitUntil(() -> Steps.texts(pager, R.id.tv_name_topic_another_image_item).size() > 10);
		// The pull-up pages the first floor again while the pager stays on item 0.
		assertEquals(0, ((ViewPager) pager).getCurrentItem());
		assertEquals("韩都衣舍高腰牛仔裤修身", Steps.texts(pager, R.id.tv_name_topic_another_image_item).get(11));
	}

	@Test
	public void anEmptyFirstFloorHasNoNextPage() {
		// Floor index 1 of topic 2 has its tiles emptied before the screen loads.
		ShopData.get().edit(root -> ShopData.find(root.getAsJsonArray("topic_pages"), "topic_id", "2").getAsJsonArray("floors").get(1)
				.getAsJsonObject().add("tiles", new JsonArray()));
		Intent intent = new Intent(TestSupport.context(), BralemexLinkAnotherActivity.class).putExtra("topics", 2);
		BralemexLinkAnotherActivity a = Robolectric.buildActivity(BralemexLinkAnotherActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_title_kouclolinkanother).length() > 0);
		// Scrolling to the end makes the upward drag below a pull-up.
		a.findViewById(R.id.sv_topic_another).scrollTo(0, 100000);
		ViewGroup page = (ViewGroup) a.findViewById(R.id.sv_topic_another).getParent();
		TestSupport.drag(page, 500, 100);
		TestSupport.idleFor(100);
		assertEquals(0, page.getChildAt(2).getHeight()); // the footer closes
		// With no tiles on the floor, the pull-up adds nothing, and no tile names show.
		assertEquals(0, Steps.texts(a.findViewById(R.id.viewpager_topic_content_another), R.id.tv_name_topic_another_image_item).size());
	}
}
