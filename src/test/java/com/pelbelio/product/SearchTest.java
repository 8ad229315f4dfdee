/*
 * Tests the search screen. Hot keywords come from the caller in a hot_search list, and the grid
 * shows them in batches of six. Typed terms are trimmed and kept in a history list whose rows
 * open, delete and clear. Each choice starts the product list with the term in searchname. open
 * builds the screen and idles briefly so its lists are laid out. rows reads the shown texts of
 * direct children, and hot builds the launching intent. History outlives a single screen, which
 * the history test relies on when it opens screens in turn.
 */
package com.pelbelio.product;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.AppTestRunner;
import com.pelbelio.TestSupport;
import com.pelbelio.ui.activity.BralemexActivity;
import com.pelbelio.ui.activity.ProductListingsActivity;
import com.pelbelio.ui.activity.SearchActivity;
import com.pelbelio.ui.bean.restapibean.HotKeyWordsItemBean;

@RunWith(AppTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	static SearchActivity open(Intent intent) {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// The short idle lets the adapter views lay out their rows before callers read children.
		TestSupport.idleFor(100);
		return a;
	}

	/** The texts the rows of an adapter view show, by the id of the row's text. */
	static List<String> rows(ViewGroup list, int textId) {
		List<String> texts = new ArrayList<String>();
		// Only direct children are read, so for an AdapterView these are the rows on screen, not
		// the adapter's full count. Rows whose text view is missing or hidden are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(textId);
			if (row != null && row.isShown()) {
				texts.add(((TextView) row).getText().toString());
			}
		}
		return texts;
	}

	static Intent hot(String... groups) {
		ArrayList<HotKeyWordsItemBean> list = new ArrayList<HotKeyWordsItemBean>();
		for (String group : groups) {
			// Each group string becomes one bean's keyword. A group may hold several words joined
			// by "、", which the screen shows as separate cells, as the batch test below shows.
			HotKeyWordsItemBean bean = new HotKeyWordsItemBean();
			bean.keyword = group;
			list.add(bean);
		}
		return new Intent(TestSupport.context(), SearchActivity.class).putExtra("hot_search", list);
	}

	@Test
	public void hotKeywordFromHomeBarOpensProductList() {
		BralemexActivity home = Robolectric.buildActivity(BralemexActivity.class).setup().get();
		ViewGroup floors = (ViewGroup) home.findViewById(R.id.home_fragment).findViewById(R.id.ll_home);
		TestSupport.waitUntil(() -> floors.getChildCount() > 0);
		// Reads and drops an intent started while the home screen loads, so the next one read
		// comes from the search bar.
		TestSupport.nextStarted();
		home.findViewById(R.id.bt_home_search).performClick();
		SearchActivity a = open(TestSupport.nextStarted());
		GridView gv = (GridView) a.findViewById(R.id.gv_search_popupwindow);
		// The home screen's hot keywords reach the search screen through the intent and show as
		// six words.
		assertEquals("[运动鞋, 洗衣机, 坚果, 连衣裙, 羽绒服, 牛仔裤]", rows(gv, R.id.tv_title_search_gridview_item).toString());
		gv.performItemClick(gv.getChildAt(2), 2, 2);
		Intent list = TestSupport.nextStarted();
		assertEquals(ProductListingsActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("坚果", list.getStringExtra("searchname"));
		// Picking the third word opens the list with it, and the search screen finishes.
		assertTrue(a.isFinishing());
	}

	@Test
	public void typedTermIsKeptInHistoryThatOpensDeletesAndClears() {
		for (String term : new String[] { "李宁", "冰箱" }) {
			SearchActivity a = open(hot());
			EditText et = (EditText) a.findViewById(R.id.et_home_search);
			// Spaces around the term are trimmed before the list opens and before the term is
			// kept.
			et.setText(" " + term + " ");
			et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			assertEquals(term, TestSupport.nextStarted().getStringExtra("searchname"));
		}
		SearchActivity a = open(hot());
		ListView lv = (ListView) a.findViewById(R.id.lv_search_popupwindow);
		List<String> history = rows(lv, R.id.tv_title_search_item);
		// Two terms are kept, and their order is not asserted. Child 2, after the two term rows,
		// is the clear row.
		assertEquals(2, history.size());
		assertTrue(history.contains("李宁") && history.contains("冰箱"));
		assertTrue(TestSupport.shown(lv.getChildAt(2).findViewById(R.id.tv_clear_search_history_search_popupwindow)));
		// a row opens the list with its term
		int row = history.indexOf("冰箱");
		lv.performItemClick(lv.getChildAt(row), row, row);
		assertEquals("冰箱", TestSupport.nextStarted().getStringExtra("searchname"));

		a = open(hot());
		lv = (ListView) a.findViewById(R.id.lv_search_popupwindow);
		// A row's delete icon removes just that term. The clear row then moves up to child 1.
		lv.getChildAt(rows(lv, R.id.tv_title_search_item).indexOf("冰箱")).findViewById(R.id.iv_delete_search_item).performClick();
		TestSupport.idleFor(100);
		assertEquals("[李宁]", rows(lv, R.id.tv_title_search_item).toString());
		// a tap on the clear row beside its text opens nothing
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertNull(TestSupport.nextStarted());
		lv.getChildAt(1).findViewById(R.id.tv_clear_search_history_search_popupwindow).performClick();
		// The clear text itself empties the history. The history block hides, and it stays hidden
		// on a fresh screen, so the clearing is kept.
		assertFalse(TestSupport.shown(a.findViewById(R.id.ll_search_history)));
		assertFalse(TestSupport.shown(open(hot()).findViewById(R.id.ll_search_history)));
	}

	@Test
	public void batchStripCyclesSixAtATimeAndFewKeywordsStillOpen() {
		// Two groups give twelve words, and the grid shows six at a time.
		SearchActivity a = open(hot("一、二、三、四、五、六", "七、八、九、十、十一、十二"));
		GridView gv = (GridView) a.findViewById(R.id.gv_search_popupwindow);
		String first = "[一, 二, 三, 四, 五, 六]", second = "[七, 八, 九, 十, 十一, 十二]";
		assertEquals(first, rows(gv, R.id.tv_title_search_gridview_item).toString());
		// Each batch press moves on six words and wraps around: second, first, second.
		String[] expected = { second, first, second };
		for (String shown : expected) {
			a.findViewById(R.id.change_batch_search).performClick();
			TestSupport.idleFor(100);
			assertEquals(shown, rows(gv, R.id.tv_title_search_gridview_item).toString());
		}

		// A single group of two words still fills the grid, and its cells still open the list.
		a = open(hot("冰箱、地板"));
		gv = (GridView) a.findViewById(R.id.gv_search_popupwindow);
		assertEquals("[冰箱, 地板]", rows(gv, R.id.tv_title_search_gridview_item).toString());
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		assertEquals("地板", TestSupport.nextStarted().getStringExtra("searchname"));
	}
}
