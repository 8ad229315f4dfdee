/*
 * Tests the product list screen that a search term opens. It covers the newest and price sort
 * orders, paging by pulls on the pull-to-refresh list, and the two-column picture wall. It also
 * covers a new search from the screen's own field, search-server replies that carry no results,
 * and the empty state. open starts the screen with the term in the searchname extra, the same
 * extra the search screen sends. Some tests edit ShopData before opening, or queue one-off replies
 * on ShopServer, so that the screen's first request sees the change.
 */
package com.pelbelio.product;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bralemex.app.mall.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.activity.ProductListingsActivity;

import shopserver.Reply;
import shopserver.ShopData;
import shopserver.ShopServer;

@RunWith(AppTestRunner.class)
public class ProductListTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static ProductListingsActivity open(String searchname) {
		Intent intent = new Intent(TestSupport.context(), ProductListingsActivity.class).putExtra("searchname", searchname);
		return Robolectric.buildActivity(ProductListingsActivity.class, intent).setup().get();
	}

	@Test
	public void newestAndPriceOrderAndRowOpensDetail() {
		// Three items match. Newest order puts the basketball first.
		ProductListingsActivity a = open("李宁");
		View list = a.findViewById(R.id.lv_productlist);
		assertEquals(Arrays.asList("李宁篮球 7号比赛用球", "李宁女子运动卫衣 春季新款", "李宁男子跑步鞋 轻质透气"),
				Steps.waitTexts(list, R.id.tv_titile_productlist_lv_item, 3));
		assertEquals("[129, 199, 299]", Steps.texts(list, R.id.tv_new_price_productlist_lv_item).toString());
		assertEquals("[.00, .00, .00]", Steps.texts(list, R.id.tv_dot_product_lv_item).toString());
		// price: first highest first (the running shoe has a 309 sku), back to newest, then highest and lowest first
		a.priceOnClik(null);
		TestSupport.waitUntil(() -> Steps.texts(list, R.id.tv_titile_productlist_lv_item).get(0).startsWith("李宁男子"));
		assertEquals("[299, 199, 129]", Steps.texts(list, R.id.tv_new_price_productlist_lv_item).toString());
		((View) a.findViewById(R.id.tv_new_productlist).getParent()).performClick();
		TestSupport.waitUntil(() -> Steps.texts(list, R.id.tv_titile_productlist_lv_item).get(0).startsWith("李宁篮球"));
		assertFalse(a.findViewById(R.id.ll_price_productlist).isShown());
		// After a return to newest, the first price click again gives highest first and the second
		// gives lowest first.
		a.priceOnClik(null);
		TestSupport.waitUntil(() -> Steps.texts(list, R.id.tv_titile_productlist_lv_item).get(0).startsWith("李宁男子"));
		a.priceOnClik(null);
		TestSupport.waitUntil(() -> Steps.texts(list, R.id.tv_titile_productlist_lv_item).get(0).startsWith("李宁篮球"));
		assertEquals("[129, 199, 299]", Steps.texts(list, R.id.tv_new_price_productlist_lv_item).toString());

		// Child 1 of the pull view is its ListView. In lowest-first order, row 2 is the running
		// shoe, item 1001 in store 1.
		ListView lv = (ListView) ((ViewGroup) list).getChildAt(1);
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Intent detail = TestSupport.nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1001, detail.getIntExtra("product_id", -1));
		assertEquals("1", detail.getStringExtra("store_id"));

		EditText et = (EditText) a.findViewById(R.id.et_productlist_search);
		et.setText("海尔");
		// The search action with new text reloads the list, and three items match it.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitUntil(() -> Steps.texts(list, R.id.tv_titile_productlist_lv_item).get(0).startsWith("海尔"));
		assertEquals(3, Steps.texts(list, R.id.tv_titile_productlist_lv_item).size());
		// the search went back to newest, and a pull down keeps that order
		TestSupport.drag(list, 100, 500);
		TestSupport.settle();
		assertEquals("[1099, 3299, 2499]", Steps.texts(list, R.id.tv_new_price_productlist_lv_item).toString());
	}

	@Test
	public void pagesByPullUpReloadsByPullDownAndSwitchesToWall() {
		// Adds 23 items whose names share one prefix. Item i has a single SKU priced i and a
		// larger create_time for a larger i, so newest order puts item 23 first and lowest-price
		// order puts item 1 first.
		ShopData.get().edit(root -> {
			JsonArray items = root.getAsJsonArray("items");
			for (int i = 1; i <= 23; i++) {
				JsonObject item = JsonParser.parseString("{\"store_id\":1,\"price\":\"10.00\",\"district\":\"北京\",\"sales\":1,"
						+ "\"images\":[\"/uploads/items/t.jpg\"],\"skus\":[{\"id\":" + (9000 + i) + ",\"price\":" + i + "}]}").getAsJsonObject();
				item.addProperty("id", 2000 + i);
				item.addProperty("name", "测试商品" + i);
				item.addProperty("create_time", 1700000000 + i);
				items.add(item);
			}
		});
		ProductListingsActivity a = open("测试商品");
		ViewGroup pull = (ViewGroup) a.findViewById(R.id.lv_productlist);
		ListView lv = (ListView) pull.getChildAt(1);
		// The first page holds 20 rows.
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 20);
		// Selecting the last row puts the list at its end, so the upward drag counts as a pull-up.
		// It loads the next page: 20 + 3 = 23 rows.
		lv.setSelection(19);
		TestSupport.idleFor(100);
		TestSupport.drag(pull, 500, 100);
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 23);
		lv.setSelection(22);
		TestSupport.idleFor(100);
		// The last row in newest order is the oldest item, item 1.
		assertEquals("测试商品1", Steps.texts(lv, R.id.tv_titile_productlist_lv_item).get(Steps.texts(lv, R.id.tv_titile_productlist_lv_item).size() - 1));
		// the end of the list: a further pull finds no more, closes at once and the rows stay
		TestSupport.drag(pull, 500, 100);
		assertEquals(0, pull.getChildAt(2).getLayoutParams().height);
		// The idle gives time for any late reply. The rows must still be 23, with no empty state.
		TestSupport.idleFor(1500);
		assertTrue(lv.isShown());
		assertFalse(a.findViewById(R.id.ll_product_list_no_product).isShown());
		assertEquals(23, lv.getAdapter().getCount());

		// changeOnClik swaps the list for the wall. The 23 rows are split into 12 cards on the
		// left and 11 on the right.
		a.changeOnClik(null);
		View wall = a.findViewById(R.id.scrollview_productlist);
		assertTrue(wall.isShown() && !lv.isShown());
		assertEquals(12, ((ViewGroup) a.findViewById(R.id.ll_left_pic_productlist)).getChildCount());
		assertEquals(11, ((ViewGroup) a.findViewById(R.id.ll_right_pic_productlist)).getChildCount());
		assertEquals("[测试商品]", Steps.texts(wall, R.id.bn_gv_item_productlist).toString());
		// The first card is the newest item, 23, shown at its SKU price.
		assertEquals("¥23.00", Steps.texts(wall, R.id.tv_price_productlist_gv_item).get(0));
		// A pull-down on the wall reloads the first page: 20 cards, 10 per column.
		TestSupport.drag(wall, 100, 500);
		TestSupport.waitUntil(() -> ((ViewGroup) a.findViewById(R.id.ll_left_pic_productlist)).getChildCount() == 10);
		assertEquals(10, ((ViewGroup) a.findViewById(R.id.ll_right_pic_productlist)).getChildCount());
		a.findViewById(R.id.rl_content_productlist).performClick();
		// The content click opens item 2023, the newest one.
		assertEquals(2023, TestSupport.nextStarted().getIntExtra("product_id", -1));
		// back in the list, lowest price first and its next page: the wall shows that order from its first card
		a.changeOnClik(null);
		a.priceOnClik(null);
		TestSupport.settle();
		// The first price click gives highest first, and settle lets that reply land. The second
		// click gives lowest first, so item 1 leads.
		a.priceOnClik(null);
		TestSupport.waitUntil(() -> "测试商品1".equals(Steps.texts(lv, R.id.tv_titile_productlist_lv_item).get(0)));
		lv.setSelection(19);
		TestSupport.idleFor(100);
		TestSupport.drag(pull, 500, 100);
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 23);
		a.changeOnClik(null);
		// The wall is rebuilt from the 23 rows, again as 12 and 11, with the ¥1.00 item on the
		// first card.
		assertEquals(12, ((ViewGroup) a.findViewById(R.id.ll_left_pic_productlist)).getChildCount());
		assertEquals("¥1.00", Steps.texts(wall, R.id.tv_price_productlist_gv_item).get(0));
	}

	@Test
	public void aReplyWithoutGroupsOrBodyEndsTheLoadingAndTheNextTapLoads() {
		// This is the search server's select path. replyOnce serves one canned reply, and the last
		// step shows that the following request gets the seeded result again.
		String select = "/solr/collection1/select";
		// The reply has only a header and no groups, and the loading dialog must still close.
		ShopServer.start().replyOnce(ShopServer.SOLR, select, Reply.json(JsonParser.parseString("{\"responseHeader\":{\"status\":0}}")));
		ProductListingsActivity a = open("李宁");
		TestSupport.waitUntil(() -> !a.mLoadingDialog.isShowing());
		// Next comes an empty 200 reply, which ends in the unparseable-data toast.
		ShopServer.start().replyOnce(ShopServer.SOLR, select, Reply.status(200));
		a.priceOnClik(null);
		TestSupport.waitUntil(() -> "无法解析数据".equals(ShadowToast.getTextOfLatestToast()));
		a.priceOnClik(null);
		// The third request gets the real data, and three rows show.
		Steps.waitTexts(a.findViewById(R.id.lv_productlist), R.id.tv_titile_productlist_lv_item, 3);
	}

	@Test
	public void noMatchShowsTheEmptyState() {
		// No item matches this term, so the empty view shows and the result layout is hidden.
		ProductListingsActivity a = open("没有这种东西");
		TestSupport.waitUntil(() -> a.findViewById(R.id.ll_product_list_no_product).isShown());
		assertFalse(a.findViewById(R.id.rl_product_list_have).isShown());
	}
}
