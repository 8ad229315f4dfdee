/*
 * Tests the product detail screen against the test server. It covers loading by product and store
 * ids or by a self link, and what the header, price, gallery counter, description web view and the
 * recommended and review pager show. It also covers praise, favourites behind a login, following
 * the store, and the reload view for an unknown item. Both open overloads build the activity and
 * wait until the load has ended either way, so callers, DetailSkuTest among them, get a settled
 * screen. image reads which drawable resource an ImageView was built from, so the heart's state
 * can be asserted.
 */
package com.pelbelio.product;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.activity.RegisterLoginActivity;
import com.pelbelio.ui.view.RotateAnimation;

import shopserver.ShopData;

@RunWith(AppTestRunner.class)
public class ProductDetailTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static ProductDetailActivity open(Intent intent) {
		// setClass fills in the component, so an intent carrying only extras can be passed in.
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent.setClass(TestSupport.context(), ProductDetailActivity.class)).setup().get();
		// The wait ends on success, when the title has text, or on failure, when the reload view
		// shows, so a failed load also returns a screen.
		TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_title_prodcut_detail).length() > 0 || a.findViewById(R.id.tv_reload_product_detail).isShown());
		return a;
	}

	static ProductDetailActivity open(int product, String store) {
		return open(new Intent().putExtra("product_id", product).putExtra("store_id", store));
	}

	static int image(Activity a, int id) {
		// The Robolectric shadow records the resource id the drawable was created from. Comparing
		// it with R.drawable values tells which heart is shown.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsProductAndPraisesIt() {
		TestSupport.login();
		TestSupport.touchMode();
		ProductDetailActivity a = open(1001, "1");
		assertEquals("李宁男子跑步鞋 轻质透气", TestSupport.text(a, R.id.tv_title_prodcut_detail));
		assertEquals("李宁官方旗舰店", TestSupport.text(a, R.id.tv_brand_title_product_detail));
		// The counter is split over two views. Joined, they read 1/2: the first of two images.
		assertEquals("1/2", TestSupport.text(a, R.id.details_img_number) + TestSupport.text(a, R.id.details_img_count));
		// The price is split over two views, so they are concatenated here before the comparison.
		assertEquals("299.00", TestSupport.text(a, R.id.tv_price_product_detail) + TestSupport.text(a, R.id.tv_dot_product_detail_information));
		assertEquals("299.00元", TestSupport.text(a, R.id.tv_old_price_product_detail));
		assertEquals("发货地：北京", TestSupport.text(a, R.id.tv_addr_prodcut_detail));
		// This item has no promotion, so the voucher row is hidden.
		assertFalse(a.findViewById(R.id.ll_voucher_product_detail).isShown());
		assertEquals("http://app.mall.example/desc/mall/1001/new", shadowOf((WebView) a.findViewById(R.id.webview_product_detail)).getLastLoadedUrl());
		View page = a.findViewById(R.id.viewpager_product_detail);
		TestSupport.idleFor(100);
		assertEquals("[李宁女子运动卫衣 春季新款, 李宁篮球 7号比赛用球]", Steps.texts(page, R.id.tv_title_gv_item_product_detail).toString());
		// the page opens at its top, not scrolled to the recommended grid
		assertEquals(0, TestSupport.scrolled(a.findViewById(R.id.tv_title_prodcut_detail)));
		// The review tab switches the pager to reviews. The detail tab then switches it back
		// before praise is checked.
		a.findViewById(R.id.tv_assess_product_detail).performClick();
		TestSupport.idleFor(100);
		assertEquals("[跑步达人, 小王]", Steps.texts(page, R.id.tv_tel_product_detail_access_item).toString());
		a.findViewById(R.id.tv_detail_product_detail).performClick();

		assertEquals("126", TestSupport.text(a, R.id.rb_praise_product_detail_information));
		a.findViewById(R.id.rb_praise_product_detail_information).performClick();
		// The praise count changes only once the server replies, so the test waits for 126 to
		// become 127. The server's item then holds 127 as well.
		TestSupport.waitUntil(() -> TestSupport.text(a, R.id.rb_praise_product_detail_information).equals("127"));
		assertTrue(a.findViewById(R.id.tv_add_praise_product_detail_information).isShown());
		assertEquals("127", ShopData.text(ShopData.find(ShopData.get().array("items"), "id", "1001"), "praise"));
	}

	@Test
	public void everySelfLinkGivesItsOwnProductAndSharesIt() {
		// Three self links on different hosts. Each must load the item named by the id at the end
		// of its path.
		String[] links = { "http://api.mall.example:8001/items/1007", "http://labs.mk.example:8001/items/1005", "http://labs.mall.example:8001/items/1008" };
		String[] titles = { "三只松鼠 每日坚果 750克 30袋", "海尔 双开门冰箱 节能静音", "三只松鼠 碧根果 210克" };
		// After the loop, a is the last screen opened, item 1008, which the checks below use.
		ProductDetailActivity a = null;
		for (int i = 0; i < links.length; i++) {
			a = open(new Intent().putExtra("self", links[i]));
			assertEquals(titles[i], TestSupport.text(a, R.id.tv_title_prodcut_detail));
		}
		// the nuts have a promotion: its price and its text
		assertEquals("23.92", TestSupport.text(a, R.id.tv_price_product_detail) + TestSupport.text(a, R.id.tv_dot_product_detail_information));
		assertEquals("限购8.0折", TestSupport.text(a, R.id.tv_voucher_prodcut_detail));
		a.findViewById(R.id.iv_share_product_detail_information).performClick();
		// The share click starts a chooser. Its EXTRA_INTENT is the SEND intent, whose text is the
		// title followed by the item's web page link.
		Intent share = TestSupport.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("三只松鼠 碧根果 210克 http://www.mall.example/item/index/1008", share.getStringExtra(Intent.EXTRA_TEXT));
		// praise needs a user: logged out nothing is sent
		a.findViewById(R.id.rb_praise_product_detail_information).performClick();
		// An idle is used rather than a wait, because nothing should change. The shown praise must
		// still equal the server's value.
		TestSupport.idleFor(500);
		String praise = ShopData.text(ShopData.find(ShopData.get().array("items"), "id", "1008"), "praise");
		assertEquals(praise, TestSupport.text(a, R.id.rb_praise_product_detail_information));

		// Item 999 is not in the data, so the reload view shows and the content is hidden.
		a = open(new Intent().putExtra("self", "http://api.mall.example:8001/items/999"));
		assertTrue(a.findViewById(R.id.tv_reload_product_detail).isShown());
		assertFalse(a.findViewById(R.id.ll_content_product_detail).isShown());
	}

	@Test
	public void favouriteAfterLoginTurnsTheHeartAndFollowsTheStore() {
		// Logged out, the heart click starts the login screen for a result. Returning RESULT_OK
		// after logging in carries the favourite through.
		ProductDetailActivity a = open(1011, "4");
		a.findViewById(R.id.iv_favorites_product_detail).performClick();
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RegisterLoginActivity.class.getName(), login.getComponent().getClassName());
		TestSupport.login();
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		TestSupport.waitUntil(() -> image(a, R.id.iv_favorites_product_detail) == R.drawable.add_like_product_true);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A successful favourite also starts a RotateAnimation on the heart.
		assertTrue(a.findViewById(R.id.iv_favorites_product_detail).getAnimation() instanceof RotateAnimation);
		assertNotNull(ShopData.find(ShopData.get().object("favourites").getAsJsonArray("zhangsan"), "item", "1011"));

		a.findViewById(R.id.iv_favorites_product_detail).performClick();
		// A second click removes the favourite. The heart drawable goes back, and the server no
		// longer lists the item.
		TestSupport.waitUntil(() -> image(a, R.id.iv_favorites_product_detail) == R.drawable.add_like_product);
		assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
		assertNull(ShopData.find(ShopData.get().object("favourites").getAsJsonArray("zhangsan"), "item", "1011"));

		a.findViewById(R.id.tv_brand_favorites_product_detail).performClick();
		// Follow toggles on one text view: "已关注" after the first click and "关注" after the second.
		TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_brand_favorites_product_detail).equals("已关注"));
		a.findViewById(R.id.tv_brand_favorites_product_detail).performClick();
		TestSupport.waitUntil(() -> TestSupport.text(a, R.id.tv_brand_favorites_product_detail).equals("关注"));
	}

	@Test
	public void aFavouriteAlreadyAddedSaysSo() {
		TestSupport.login();
		ProductDetailActivity a = open(1004, "2");
		a.findViewById(R.id.iv_favorites_product_detail).performClick();
		TestSupport.waitUntil(() -> image(a, R.id.iv_favorites_product_detail) == R.drawable.add_like_product_true);
		// The seeded favourites already hold three entries, since CollectTest's two deletes bring
		// them down to one. A count of three after the click therefore means no duplicate was
		// added.
		assertEquals(3, ShopData.get().object("favourites").getAsJsonArray("zhangsan").size());
	}
}
