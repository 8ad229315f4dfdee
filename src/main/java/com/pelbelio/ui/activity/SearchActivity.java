/*
 * Shows a search screen with saved history from DBTool and a grid of hot keywords taken from the
 * "hot_search" extra. Tapping a keyword, tapping a history row or pressing the keyboard search
 * action all end here: the screen finishes without a transition and ProductListingsActivity opens
 * with the term in "searchname". Only typed searches are written to history. Hot keyword strings
 * are split into single words and shown six at a time, and the change-batch control moves to the
 * next six.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bralemex.app.mall.R;
import com.pelbelio.ui.adapter.SearchAdapter;
import com.pelbelio.ui.adapter.SearchGridViewAdapter;
import com.pelbelio.ui.bean.SearchBean;
import com.pelbelio.ui.bean.restapibean.HotKeyWordsItemBean;
import com.pelbelio.ui.view.EditTextWithDelete;
import com.pelbelio.utils.DBTool;
import com.pelbelio.utils.DateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements OnClickListener,
		OnEditorActionListener {
	@ViewInject(R.id.bt_home_delete)
	private Button bt_delete;
	@ViewInject(R.id.et_home_search)
	private EditTextWithDelete et_home_search;
	@ViewInject(R.id.gv_search_popupwindow)
	private GridView gv;
	@ViewInject(R.id.lv_search_popupwindow)
	private ListView lv;
	@ViewInject(R.id.change_batch_search)
	private LinearLayout change_batch_search;
	@ViewInject(R.id.ll_search_history)
	private LinearLayout ll_search_history;

	private BaseAdapter adapterGv;
	private BaseAdapter adapterLv;
	/**
	 * History rows from the database; may be empty, which hides the history section.
	 */
	private List<SearchBean> searchData;
	private List<HotKeyWordsItemBean> hot_keywords;
	/**
	 * Reused list holding the page currently shown in the grid; initGvData clears and refills it.
	 */
	private List<HotKeyWordsItemBean> gvData = new ArrayList<HotKeyWordsItemBean>();
	/**
	 * Flattened single-word keywords built once by initKeys.
	 */
	private List<HotKeyWordsItemBean> keys = new ArrayList<HotKeyWordsItemBean>();
	/**
	 * Index of the next page of six to show; wraps to zero after the last full page.
	 */
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_popupwindow);
		ViewUtils.inject(this);
		// initData also sets up listeners and the entry animation, since those need the adapters
		// in place.
		initData();
		openInput();
	}

	private void initListener() {
		bt_delete.setOnClickListener(this);
		change_batch_search.setOnClickListener(this);
		et_home_search.setOnEditorActionListener(this);
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 转场到新的页面，销毁当前页面
				DismissInput();
				// Finishing first with a zero transition makes the jump to the results screen look
				// like a single replacement.
				finish();
				overridePendingTransition(0, 0);
				Intent intent = new Intent(SearchActivity.this,
						ProductListingsActivity.class);
				intent.putExtra("searchname", gvData.get(position).keyword);
				startActivity(intent);
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows beyond the end of the history list are ignored.
				if (position >= searchData.size())
					return;
				DismissInput();
				finish();
				overridePendingTransition(0, 0);
				Intent intent = new Intent(SearchActivity.this,
						ProductListingsActivity.class);
				intent.putExtra("searchname", searchData.get(position).search_name);
				startActivity(intent);

			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		hot_keywords = new ArrayList<HotKeyWordsItemBean>();
		// Null if the extra is missing; initKeys checks for that.
		hot_keywords = (List<HotKeyWordsItemBean>) intent
				.getSerializableExtra("hot_search");
		searchData = DBTool.query(SearchActivity.this);
		adapterLv = new SearchAdapter(SearchActivity.this, searchData);
		lv.setAdapter(adapterLv);
		initKeys();
		adapterGv = new SearchGridViewAdapter(SearchActivity.this,
				initGvData());
		gv.setAdapter(adapterGv);
		if (searchData == null || searchData.size() == 0)
			ll_search_history.setVisibility(View.GONE);
		else
			ll_search_history.setVisibility(View.VISIBLE);
		initListener();
		setAni();
	}

	private void initKeys() {
		if (hot_keywords != null) {
			for (int i = 0; i < hot_keywords.size(); i++) {
				// Each hot keyword entry may hold several words separated by "、", and each word
				// becomes its own item. The id is the word's position within its source string, so
				// ids repeat across entries.
				String[] strs = hot_keywords.get(i).keyword.split("、");
				for (int j = 0; j < strs.length; j++) {
					HotKeyWordsItemBean item = new HotKeyWordsItemBean();
					item.id = j;
					item.keyword = strs[j];
					keys.add(item);
				}
			}
		}
	}

	/**
	 * 每次取6个关键词，轮流换一批
	 */
	private List<HotKeyWordsItemBean> initGvData() {
		// With 14 keys, j is 2. The first call shows keys 0–5 and the second shows 6–11. On the
		// third call time equals j, so it resets to 0 and shows 0–5 again; keys 12–13 never enter
		// a page. With fewer than six keys, all are shown every time.
		int i = keys.size() % 6;
		int j = keys.size() / 6;
		gvData.clear();
		if (j <= 0) {
			gvData.addAll(keys);
			return gvData;
		} else {
			if (time < j) {
				for (int k = time * 6; k < (time + 1) * 6; k++) {
					HotKeyWordsItemBean item = new HotKeyWordsItemBean();
					item = keys.get(k);
					gvData.add(item);
				}
				time++;
			} else {
				time = 0;
				for (int k = time * 6; k < (time + 1) * 6; k++) {
					HotKeyWordsItemBean item = new HotKeyWordsItemBean();
					item = keys.get(k);
					gvData.add(item);
				}
				time++;
			}

			return gvData;
		}
	}

	private void setAni() {
		AnimationSet as = new AnimationSet(false);
		// Scales from 80% to full size around a point 30% in from the left and top while fading in
		// from 0.2. fillAfter keeps the end state after the one-second run.
		ScaleAnimation ta = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.3f, Animation.RELATIVE_TO_SELF, 0.3f);
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		as.addAnimation(aa);
		as.addAnimation(ta);
		as.setDuration(1000);
		as.setFillAfter(true);
		et_home_search.startAnimation(as);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_home_delete:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.change_batch_search:
			// A new adapter is built because gvData is refilled in place by initGvData.
			adapterGv = new SearchGridViewAdapter(this, initGvData());
			gv.setAdapter(adapterGv);
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity; the zero transition removes the exit animation.
		super.onBackPressed();
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			// Blank or whitespace-only input does nothing. The trimmed text is saved with the
			// current time and then passed on as the search term.
			if (!et_home_search.getText().toString().trim().equals("")) {
				SearchBean item = new SearchBean();
				item.search_name = et_home_search.getText().toString()
						.trim();
				item.search_time = DateUtil.getCurrentTime();
				DBTool.insert(SearchActivity.this, item);
				DismissInput();
				finish();
				overridePendingTransition(0, 0);
				Intent intent = new Intent(SearchActivity.this,
						ProductListingsActivity.class);
				intent.putExtra("searchname", et_home_search.getText()
						.toString().trim());
				startActivity(intent);
			}
			break;
		}
		// Returning true consumes every editor action, not only search.
		return true;
	}

	/**
	 * 更新搜索的历史记录
	 * 
	 * @param position
	 */
	public void updateSearchHistory(int position) {
		// Re-reads the whole history and rebinds a new adapter; the position argument is not used.
		searchData = DBTool.query(SearchActivity.this);
		adapterLv = new SearchAdapter(this, searchData);
		lv.setAdapter(adapterLv);
	}

	public void hideSearchHistory() {
		ll_search_history.setVisibility(View.GONE);
	}
}
