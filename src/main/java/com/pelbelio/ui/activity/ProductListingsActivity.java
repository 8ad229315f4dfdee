/*
 * Shows search results for a product name passed in as the "searchname" extra. Results appear
 * either as a single list or as a two-column picture wall, and tapping an item opens
 * ProductDetailActivity. Each request builds a query string for the "product_list" call that
 * matches goods_name, pages by 20 rows, sorts on start_time or sku_price, groups by goods_id, and
 * goes out through requestNetwork. Replies arrive in inflateContentViews, which keeps one document
 * per group in the shared docs list and rebuilds or extends the active view. The fields page,
 * state, price_state and isChange decide what the next pull, tab tap or search sends, and page
 * must be 0 for a reply to replace docs instead of appending.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.adapter.ProductListLvAdapter;
import com.pelbelio.ui.bean.ProductListsBean;
import com.pelbelio.ui.bean.productlist.DocsBean;
import com.pelbelio.ui.bean.productlist.ProductListBaseBean;
import com.pelbelio.ui.view.EditTextWithDelete;
import com.pelbelio.utils.LogPrinter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品列表
 * 
 * */
public class ProductListingsActivity extends BaseActivity implements TextView.OnEditorActionListener
{

	/**
	 * isUp flips on each price tap, so the first tap sorts descending and the next ascending;
	 * isChange is true in list mode and false in picture-wall mode.
	 */
	private boolean isUp = false, isChange = true;

	@ViewInject(R.id.et_productlist_search)
	private EditTextWithDelete et_productlist_search;

	private String searchname;

	private ListView lv_productlist;

	/**
	 * Last reply with grouped data; its goods_id match count decides whether pulling up may load
	 * another page.
	 */
	private ProductListBaseBean productListsBean;

	@ViewInject(R.id.lv_productlist)
	private PullToRefreshListView pullToRefreshListView;

	@ViewInject(R.id.scrollview_productlist)
	private PullToRefreshScrollView pullToRefreshScrollView;

	private ScrollView scrollview_productlist;

	private View gv_view;

	private BaseAdapter lvAdapter;

	/**
	 * Last query string built, for example
	 * q=goods_name:shoes&wt=json&start=0&rows=20&indent=true&sort=start_time+desc&group=true&group.field=goods_id.
	 */
	private String controlInfoJson;

	@ViewInject(R.id.ll_product_list_no_product)
	private LinearLayout ll_product_list_no_product;

	/**
	 * Zero-based page index; the query's start offset is page * 20, so page 2 asks from row 40.
	 */
	private Integer page = 0;

	/**
	 * One document per returned group, shared by the list adapter, the picture columns and every
	 * click handler, which index into it by position.
	 */
	private List<DocsBean> docs = new ArrayList<DocsBean>();

	// 新品按钮
	@ViewInject(R.id.tv_new_productlist)
	private TextView tv_new_productlist;

	@ViewInject(R.id.iv_new_down_productlist)
	private ImageView iv_new_down_productlist;

	/**
	 * True while the newest tab is selected, so tapping it again sends no request.
	 */
	private boolean isNew = true;

	// 价格按钮
	@ViewInject(R.id.tv_price_productlist)
	private TextView tv_price_productlist;

	// 向上向下箭头
	@ViewInject(R.id.iv_price_up_productlist)
	private ImageView iv_price_up_productlist;

	@ViewInject(R.id.iv_price_down_productlist)
	private ImageView iv_price_down_productlist;

	@ViewInject(R.id.ll_price_productlist)
	private LinearLayout ll_price_productlist;

	// 排序状态
	private int state = 0;
	/**
	 * state is 0 for newest-first and 1 for price order; price_state is 0 for descending and 1 for
	 * ascending, and is reused by refreshes without flipping.
	 */
	private int price_state = 0;

	// 切换方式
	@ViewInject(R.id.iv_change_productlist)
	private ImageView iv_change_productlist;

	@ViewInject(R.id.rl_product_list_have)
	private RelativeLayout rl_product_list_have;
	// 瀑布流横向布局
	private LinearLayout ll_right_pic_productlist;
	/**
	 * Picture-wall columns inside gv_view; even indexes go into the left one and odd indexes into
	 * the right one.
	 */
	private LinearLayout ll_left_pic_productlist;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list);
		ViewUtils.inject(this);
		// The search term also labels the first picture-wall item and is URL-encoded into every
		// query.
		searchname = getIntent().getStringExtra("searchname");

		lv_productlist = pullToRefreshListView.getRefreshableView();
		// The inherited pullToRefreshBase field is pointed at the list view only, not at the
		// scroll view.
		pullToRefreshBase = pullToRefreshListView;

		scrollview_productlist = pullToRefreshScrollView.getRefreshableView();
		// The two-column layout is inflated once and placed inside the scroll view, so later mode
		// switches only clear or refill its columns.
		gv_view = LayoutInflater.from(this).inflate(R.layout.gv_productlist, null);
		ll_left_pic_productlist = (LinearLayout) gv_view.findViewById(R.id.ll_left_pic_productlist);
		ll_right_pic_productlist = (LinearLayout) gv_view.findViewById(R.id.ll_right_pic_productlist);
		scrollview_productlist.addView(gv_view);
		// The first page loads newest-first with a loading dialog; later refreshes pass false.
		initNewProduct(true);
		initListener();
	}

	private void initListener()
	{
		et_productlist_search.setOnEditorActionListener(this);

		// Both widgets share one handler, so list and picture modes page the same way.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{

			@Override
			public void onRefresh(int currentMode)
			{
				pullToRefresh(currentMode);
			}
		});

		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{

			@Override
			public void onRefresh(int currentMode)
			{
				pullToRefresh(currentMode);
			}
		});

		lv_productlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Intent intent = new Intent(ProductListingsActivity.this, ProductDetailActivity.class);
				// arg2 is used directly as the index into docs, so the list rows must stay in docs
				// order.
				intent.putExtra("store_id", docs.get(arg2).store_id);
				intent.putExtra("product_id", docs.get(arg2).goods_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Mode 1 is a pull down that reloads from page 0, and mode 2 is a pull up that asks for the
	 * next page, both in the current sort order.
	 */
	private void pullToRefresh(int currentMode)
	{
		// 下拉刷新
		if (currentMode == 1)
		{
			page = 0;
			if (state == 0)
			{
				initNewProduct(false);
			}
			else
			{
				initRefreshPriceProduct(false);
			}
		}
		// 上拉加载
		else if (currentMode == 2)
		{
			// No new request before a first reply, or when the reported match count is not above
			// the number already loaded.
			if (productListsBean == null || Integer.valueOf(productListsBean.grouped.goods_id.matches) <= docs.size())
			{
				pullToRefreshScrollView.onRefreshComplete();
				pullToRefreshListView.onRefreshComplete();
			}
			else
			{
				// For example, with 45 matches and 40 docs loaded, page goes from 1 to 2 and the
				// request starts at row 40.
				page++;
				if (state == 0)
				{
					initNewProduct(false);
				}
				else
				{
					initRefreshPriceProduct(false);
				}
			}
		}
		else
		{
			LogPrinter.e("list pull mode is error");
		}
	}

	@Override
	public void inflateContentViews(ProductListBaseBean bean)
	{
		super.inflateContentViews(bean);
		// Both refresh indicators are stopped whatever the reply holds, because only one of the
		// two widgets is visible.
		pullToRefreshScrollView.onRefreshComplete();
		pullToRefreshListView.onRefreshComplete();
		if (bean.grouped != null)
		{
			productListsBean = bean;
			// Since && binds tighter than ||, the empty panel appears only when page 0 has no
			// groups; an empty later page keeps the current results visible.
			if (productListsBean == null || productListsBean.grouped.goods_id.groups.size() == 0 && page == 0)
			{
				rl_product_list_have.setVisibility(View.GONE);
				ll_product_list_no_product.setVisibility(View.VISIBLE);
			}
			else
			{
				rl_product_list_have.setVisibility(View.VISIBLE);
				ll_product_list_no_product.setVisibility(View.GONE);
			}

			// 刷新完成
			if (page == 0)
			{
				docs.clear();
				for (int i = 0; i < productListsBean.grouped.goods_id.groups.size(); i++)
				{
					// Only the first document of each goods_id group is kept, giving one entry per
					// product.
					docs.add(productListsBean.grouped.goods_id.groups.get(i).doclist.docs.get(0));
				}
				// 列表页面
				if (isChange)
				{
					// A fresh adapter is made for each page-0 reply, so later pages can only
					// notify it after docs has grown.
					lvAdapter = new ProductListLvAdapter(ProductListingsActivity.this, docs);
					lv_productlist.setAdapter(lvAdapter);
					lvAdapter.notifyDataSetChanged();
				}
				else // 瀑布流页面
				{
					addScollviewProductList();
				}
			}
			else
			{
				for (int i = 0; i < productListsBean.grouped.goods_id.groups.size(); i++)
				{
					docs.add(productListsBean.grouped.goods_id.groups.get(i).doclist.docs.get(0));
				}
				// In picture mode only the new tail of docs is added, because the columns already
				// hold the earlier items.
				if (!isChange)
				{
					addScollviewProductList();
				}
				else
				{
					lvAdapter.notifyDataSetChanged();
				}

			}

		}

	}

	/**
	 * Builds one picture-wall cell for docs[position] and appends it to the left column; the cell
	 * at index 0 also shows a button labelled with the search term.
	 */
	private void addLeftWallFall(final int position)
	{
		View convertViewLeft = LayoutInflater.from(ProductListingsActivity.this).inflate(
				R.layout.productlist_gv_item, null);

		Button bn_gv_item_productlist = (Button) convertViewLeft.findViewById(R.id.bn_gv_item_productlist);
		if (position == 0)
		{
			bn_gv_item_productlist.setVisibility(View.VISIBLE);
			bn_gv_item_productlist.setText(searchname);
		}
		else
		{
			bn_gv_item_productlist.setVisibility(View.GONE);
		}

		TextView tv_price_productlist_gv_item = (TextView) convertViewLeft
				.findViewById(R.id.tv_price_productlist_gv_item);
		// sku_price is a string parsed as a double and shown with two decimals, so "12.5" becomes
		// ¥12.50; a value that does not parse throws NumberFormatException.
		tv_price_productlist_gv_item.setText("¥"
				+ new DecimalFormat("#0.00").format(Double.parseDouble(docs.get(position).sku_price)));

		ImageView iv_pic_productlist_gv_item = (ImageView) convertViewLeft
				.findViewById(R.id.iv_pic_productlist_gv_item);
		// Only the first image of the document is used for the cell.
		smallChangeBig(docs.get(position).images[0], iv_pic_productlist_gv_item);
		RelativeLayout rl_content_productlist = (RelativeLayout) convertViewLeft
				.findViewById(R.id.rl_content_productlist);
		// The position is stored as the view's tag and read back on click, so the handler does not
		// depend on the captured parameter.
		rl_content_productlist.setTag(position);
		rl_content_productlist.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int position = (Integer) v.getTag();
				Intent intent = new Intent(ProductListingsActivity.this, ProductDetailActivity.class);
				intent.putExtra("store_id", docs.get(position).store_id);
				intent.putExtra("product_id", docs.get(position).goods_id);
				startActivity(intent);
			}
		});
		ll_left_pic_productlist.addView(convertViewLeft);
	}

	/**
	 * Same cell as the left column, except that the search-term button is always hidden.
	 */
	private void addRightWallFall(final int position)
	{
		View convertViewRight = LayoutInflater.from(ProductListingsActivity.this).inflate(
				R.layout.productlist_gv_item, null);
		Button bn_gv_item_productlist = (Button) convertViewRight.findViewById(R.id.bn_gv_item_productlist);
		bn_gv_item_productlist.setVisibility(View.GONE);

		TextView tv_price_productlist_gv_item = (TextView) convertViewRight
				.findViewById(R.id.tv_price_productlist_gv_item);
		tv_price_productlist_gv_item.setText("¥"
				+ new DecimalFormat("#0.00").format(Double.parseDouble(docs.get(position).sku_price)));
		ImageView iv_pic_productlist_gv_item = (ImageView) convertViewRight
				.findViewById(R.id.iv_pic_productlist_gv_item);
		smallChangeBig(docs.get(position).images[0], iv_pic_productlist_gv_item);
		RelativeLayout rl_content_productlist = (RelativeLayout) convertViewRight
				.findViewById(R.id.rl_content_productlist);
		rl_content_productlist.setTag(position);
		rl_content_productlist.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = (Integer) v.getTag();
				Intent intent = new Intent(ProductListingsActivity.this, ProductDetailActivity.class);
				intent.putExtra("store_id", docs.get(position).store_id);
				intent.putExtra("product_id", docs.get(position).goods_id);
				startActivity(intent);
			}
		});
		ll_right_pic_productlist.addView(convertViewRight);
	}

	/**
	 * Builds the newest-first query for the current page.
	 */
	private void initNewProduct(boolean showLoadingDialog)
	{
		// Marks the newest tab as selected in colour 0xffC8B17B, turns the price tab white and
		// hides the price arrows.
		tv_new_productlist.setTextColor(0xffC8B17B);
		iv_new_down_productlist.setVisibility(View.VISIBLE);
		tv_price_productlist.setTextColor(0xffFFFFFF);
		ll_price_productlist.setVisibility(View.GONE);

		String name = null;
		String start_time = "start_time desc"; // 排序
		try
		{
			// URLEncoder turns the space in "start_time desc" into "+"; the "goods_name:" prefix
			// added later is not encoded.
			name = URLEncoder.encode(searchname, "utf-8");
			start_time = URLEncoder.encode(start_time, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// rows is fixed at "20", so start must step in twenties to match it.
		int start = page * 20;
		controlInfoJson = String.format("q=%s&wt=%s&start=%s&rows=%s&indent=%s&sort=%s&group=%s&group.field=%s",
				"goods_name:" + name, "json", start + "", "20", "true", start_time, "true", "goods_id");
		Log.e("controlInfoJson", controlInfoJson + "");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The params map is empty; the whole query travels as the third argument of
		// RequestWrapper.
		BaseReqData baseReqData = new BaseReqData("product_list", paramsMap);
		RequestWrapper requestWrapper = new RequestWrapper(baseReqData, ProductListsBean.class, controlInfoJson);
		requestNetwork(requestWrapper, showLoadingDialog);
	}

	/**
	 * Repeats the current price order for a refresh or the next page, using price_state without
	 * flipping it, unlike initPriceProduct.
	 */
	private void initRefreshPriceProduct(boolean showLoadingDialog)
	{
		String name = null;
		int start = page * 20;
		String price;
		// Down arrow lit means descending (price_state 0), and up arrow lit means ascending
		// (price_state 1).
		if (price_state == 0)
		{
			iv_price_up_productlist.setImageResource(R.drawable.up_false);
			iv_price_down_productlist.setImageResource(R.drawable.down_true);
			price = "sku_price desc";
		}
		else
		{
			iv_price_up_productlist.setImageResource(R.drawable.up_true);
			iv_price_down_productlist.setImageResource(R.drawable.down_false);
			price = "sku_price asc";
		}
		try
		{
			name = URLEncoder.encode(searchname, "utf-8");
			price = URLEncoder.encode(price, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		controlInfoJson = String.format("q=%s&wt=%s&start=%s&rows=%s&indent=%s&sort=%s&group=%s&group.field=%s",
				"goods_name:" + name, "json", start + "", "20", "true", price, "true", "goods_id");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		BaseReqData baseReqData = new BaseReqData("product_list", paramsMap);
		RequestWrapper requestWrapper = new RequestWrapper(baseReqData, ProductListsBean.class, controlInfoJson);
		requestNetwork(requestWrapper, showLoadingDialog);
	}

	private void initPriceProduct(boolean showLoadingDialog)
	{
		String name = null;
		int start = page * 20;
		String price;
		// Flips the direction and records it in price_state, so later pages and pull-downs keep
		// the order this tap chose.
		if (!isUp)
		{
			isUp = true;
			iv_price_up_productlist.setImageResource(R.drawable.up_false);
			iv_price_down_productlist.setImageResource(R.drawable.down_true);
			price = "sku_price desc"; // 排序
			price_state = 0;
		}
		else
		{
			isUp = false;
			iv_price_up_productlist.setImageResource(R.drawable.up_true);
			iv_price_down_productlist.setImageResource(R.drawable.down_false);
			price = "sku_price asc";
			price_state = 1;
		}
		try
		{
			name = URLEncoder.encode(searchname, "utf-8");
			price = URLEncoder.encode(price, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		controlInfoJson = String.format("q=%s&wt=%s&start=%s&rows=%s&indent=%s&sort=%s&group=%s&group.field=%s",
				"goods_name:" + name, "json", start + "", "20", "true", price, "true", "goods_id");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		BaseReqData baseReqData = new BaseReqData("product_list", paramsMap);
		RequestWrapper requestWrapper = new RequestWrapper(baseReqData, ProductListsBean.class, controlInfoJson);
		requestNetwork(requestWrapper, showLoadingDialog);
	}

	/**
	 * 新品点击事件
	 * 
	 * @param view
	 */
	public void newOnClik(View view)
	{
		tv_new_productlist.setTextColor(0xffC8B17B);
		iv_new_down_productlist.setVisibility(View.VISIBLE);
		tv_price_productlist.setTextColor(0xffFFFFFF);
		ll_price_productlist.setVisibility(View.GONE);

		String name = null;
		String start_time = "start_time desc"; // 排序
		// The tab tap starts a new query, so page goes back to 0 and the reply replaces docs.
		state = 0;
		page = 0;
		try
		{
			name = URLEncoder.encode(searchname, "utf-8");
			start_time = URLEncoder.encode(start_time, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// A request is sent only when switching from price order; page is 0 here, so
		// page.toString() gives the same "0" start that page * 20 would.
		if (!isNew)
		{
			controlInfoJson = String.format("q=%s&wt=%s&start=%s&rows=%s&indent=%s&sort=%s&group=%s&group.field=%s",
					"goods_name:" + name, "json", page.toString(), "20", "true", start_time, "true", "goods_id");
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			BaseReqData baseReqData = new BaseReqData("product_list", paramsMap);
			RequestWrapper requestWrapper = new RequestWrapper(baseReqData, ProductListsBean.class, controlInfoJson);
			requestNetwork(requestWrapper, true);
		}
		// Clearing isUp makes the next price tap start from descending again.
		isUp = false;
		isNew = true;
	}

	/**
	 * 价格点击事件
	 * 
	 * @param view
	 */
	public void priceOnClik(View view)
	{
		tv_new_productlist.setTextColor(0xffFFFFFF);
		iv_new_down_productlist.setVisibility(View.GONE);
		// Setting state to 1 makes later pulls go through initRefreshPriceProduct.
		isNew = false;
		state = 1;
		page = 0;
		tv_price_productlist.setTextColor(0xffC8B17B);
		ll_price_productlist.setVisibility(View.VISIBLE);
		initPriceProduct(true);
	}

	/**
	 * 切换方式
	 * 
	 * @param view
	 */
	public void changeOnClik(View view)
	{
		// Switching to picture mode empties both columns and rebuilds them from docs; switching
		// back only refreshes the list adapter.
		if (isChange)
		{
			iv_change_productlist.setImageResource(R.drawable.product_list_pu);
			isChange = false;
			lv_productlist.setVisibility(View.GONE);
			scrollview_productlist.setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.GONE);
			pullToRefreshScrollView.setVisibility(View.VISIBLE);
			ll_left_pic_productlist.removeAllViews();
			ll_right_pic_productlist.removeAllViews();
			addScollviewProductList();
		}
		else
		{
			iv_change_productlist.setImageResource(R.drawable.product_list_biao);
			isChange = true;
			lv_productlist.setVisibility(View.VISIBLE);
			scrollview_productlist.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
			pullToRefreshScrollView.setVisibility(View.GONE);
			lvAdapter.notifyDataSetChanged();

		}
	}

	private void addScollviewProductList()
	{
		// On page 0 the columns are emptied first, so the loop below starts again from index 0.
		if (page == 0)
		{
			ll_left_pic_productlist.removeAllViews();
			ll_right_pic_productlist.removeAllViews();
		}
		// Items alternate by index: 0, 2 and 4 go left, 1, 3 and 5 go right. The loop starts after
		// the items the columns already show.
		for (int i = ll_left_pic_productlist.getChildCount() + ll_right_pic_productlist.getChildCount(); i < docs.size(); i++)
		{
			// For example, with 20 items already placed and 40 in docs, the loop starts at 20,
			// which goes left, and 21 goes right.
			if (i % 2 == 0)
			{
				addLeftWallFall(i);
			}
			else
			{
				addRightWallFall(i);
			}
		}

	}

	/**
	 * 取消点击事件
	 * 
	 * @param view
	 */
	public void cancleOnClick(View view)
	{
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		switch (actionId)
		{
		case EditorInfo.IME_ACTION_SEARCH:// 搜索
			// A blank or spaces-only entry is consumed without sending a request.
			if (et_productlist_search.getText().toString().trim().equals(""))
			{
				return true;
			}
			DismissInput();
			page = 0;
			state = 0;
			// The trimmed text becomes the new search term, and the query restarts newest-first
			// from page 0.
			searchname = et_productlist_search.getText().toString().trim();
			initNewProduct(true);
			// The input box is cleared only in picture mode, so in list mode the typed term stays.
			if (!isChange)
			{
				et_productlist_search.setText("");
			}
			break;
		default:
			break;
		}
		// True is returned for every action id, so this listener consumes all editor actions.
		return true;
	}
}
