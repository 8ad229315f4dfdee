/*
 * Drives the favourites screen end to end. The home activity's my page opens it, and its goods
 * grid and shop list are checked against the seeded shop data. Their pictures open the detail and
 * store screens, and the heart buttons delete entries after a confirm dialog. setUp starts the
 * test server and logs in before every test, so the favourites read and deleted belong to the
 * logged-in user. The static confirm helper expects a delete dialog to be the latest one shown.
 */
package com.pelbelio.product;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexActivity;
import com.pelbelio.ui.activity.BrandActivity;
import com.pelbelio.ui.activity.CollectActivity;

import shopserver.ShopData;

@RunWith(AppTestRunner.class)
public class CollectTest {

	@Before
	public void setUp() {
		TestSupport.server();
		TestSupport.login();
	}

	static void confirm() {
		// The toast is reset first so that a delete toast left from an earlier step cannot satisfy
		// the wait below. The short idle afterwards lets the lists refresh before the caller reads
		// them.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure_order).performClick();
		TestSupport.waitUntil(() -> "删除收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.idleFor(100);
	}

	@Test
	public void goodsAndShopsFromTheMyPageAndTheHeartDeletesOne() {
		BralemexActivity home = Robolectric.buildActivity(BralemexActivity.class).setup().get();
		home.myOnClick(null);
		TestSupport.idleFor(500);
		// Reads and drops the intent started so far, so the next one read comes from the collect
		// row.
		TestSupport.nextStarted();
		home.findViewById(R.id.ll_collect).performClick();
		Intent intent = TestSupport.nextStarted();
		assertEquals(CollectActivity.class.getName(), intent.getComponent().getClassName());
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
		GridView goods = (GridView) a.findViewById(R.id.gv_goodsfragment_gridview);
		assertEquals("[2499.00, 159.00]", Steps.waitTexts(goods, R.id.tv_price_goods_child_item, 2).toString());
		goods.getChildAt(1).findViewById(R.id.iv_pic_good_child_item).performClick();
		Intent detail = TestSupport.nextStarted();
		// The second grid cell is product 1010 in store 4, and its picture click sends both ids to
		// the detail screen.
		assertEquals(1010, detail.getIntExtra("product_id", 0));
		assertEquals("4", detail.getStringExtra("store_id"));

		((CheckBox) a.findViewById(R.id.cb_collect_checkBox)).setChecked(true);
		// Checking the box switches the screen from goods to shops, and the idle lets the shop
		// list lay out.
		TestSupport.idleFor(100);
		ListView shops = (ListView) a.findViewById(R.id.lv_shop_item_listview);
		assertEquals("[李宁官方旗舰店]", Steps.texts(shops, R.id.tv_store_name_shop_child_item).toString());
		shops.getChildAt(0).findViewById(R.id.iv_pic_shop_child_item).performClick();
		Intent store = TestSupport.nextStarted();
		assertEquals(BrandActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("store_id"));
		// the shop's heart deletes the shop, and the goods stay
		shops.getChildAt(0).findViewById(R.id.iv_like_shop_child_item).performClick();
		confirm();
		// Deleting the only shop shows the empty-shops view. Unchecking the box then shows that
		// both goods are still there.
		assertTrue(a.findViewById(R.id.ll_no_shops).isShown());
		((CheckBox) a.findViewById(R.id.cb_collect_checkBox)).setChecked(false);
		TestSupport.idleFor(100);
		assertEquals("[2499.00, 159.00]", Steps.texts(goods, R.id.tv_price_goods_child_item).toString());

		goods.getChildAt(0).findViewById(R.id.iv_like_goods_child_item).performClick();
		confirm();
		assertEquals("[159.00]", Steps.texts(goods, R.id.tv_price_goods_child_item).toString());
		// The server data agrees: after one shop and one good are deleted, one favourite is left
		// for the user, and the goods grid is not empty.
		assertEquals(1, ShopData.get().object("favourites").getAsJsonArray("zhangsan").size());
		assertFalse(a.findViewById(R.id.ll_no_goods).isShown());
	}
}
