/*
 * Shows the detail screen for one topic. onCreate reads the id from the "topics" extra, places a
 * header view inside the pull-to-refresh scroll view and requests the topic. inflateContentViews
 * stores the response in topicsOneBean, and disposeBean then fills the title, the banner, the
 * floor sections and a popup for jumping between floors. With one feature a static image is shown
 * and its tap is routed by setClick; with several, a gallery is filled and runGo is posted on a
 * Handler, and onTouch pauses it while the user drags. Pull-down refresh repeats the request and
 * sets isStart, which disposeBean checks before starting the loop.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.adapter.BralemexLinkPopItemAdapter;
import com.pelbelio.ui.adapter.TopicBannerAdapter;
import com.pelbelio.ui.adapter.TopicItemAdapter;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.TopicsOneBean;
import com.pelbelio.ui.view.CustomGallery;
import com.pelbelio.ui.view.MyDialogMessage;
import com.pelbelio.ui.view.MyGridView;
import com.pelbelio.utils.LogPrinter;
import com.pelbelio.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 专题1. 默认专题详情界面
 * 
 */
public class BralemexLinkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener{
	@ViewInject(R.id.iv_kouclolink_back)
	private ImageView back;
	@ViewInject(R.id.iv_kouclolink_popop)
	private ImageView popop;

	/**
	 * Shown instead of the gallery when the topic has exactly one feature; taps on it go to
	 * setClick.
	 */
	private ImageView iv_topic_content;
	@ViewInject(R.id.tv_title_kouclolink)
	private TextView tv_title_kouclolink;
	@ViewInject(R.id.sv_topic)
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ScrollView scrollview_content;

	/**
	 * Banner used when the topic has two or more features; runGo moves it forward.
	 */
	private CustomGallery viewpager_topics_banner;
	/**
	 * Inflated once in onCreate and added as the scroll view's only child; it holds the gallery,
	 * the single image and the floor container.
	 */
	private View topic_content;
	private LinearLayout ll_topic_item_topic_content;

	private ListView lv_kouclolinkpopop;
	private View pop_view;
	private PopupWindow pop;
	private TopicsOneBean topicsOneBean;

	private TopicBannerAdapter adapter;

	/**
	 * Maps each floor index to its inflated and already measured section view. Every addContent
	 * call rebuilds it, and the popup reads it to compute scroll offsets.
	 */
	private Map<Integer, Object> map;

	/**
	 * Stays -1 when no "topics" extra was given; then nothing is requested and a pull-down refresh
	 * just closes itself.
	 */
	private int topic_id = -1;

	// 图片banner的滚动处理
	private Handler handler;
	/**
	 * Cleared by ACTION_DOWN and ACTION_MOVE and set again by ACTION_UP.
	 */
	private boolean isRoll = true;
	/**
	 * Set on ACTION_DOWN; the next runGo run clears it.
	 */
	private boolean onTouth = false;
	/**
	 * Becomes true once a pull-down refresh has been requested; while true, disposeBean creates no
	 * new Handler and starts no new posting chain.
	 */
	private boolean isStart = false;
	private BralemexLinkPopItemAdapter bralemexLinkPopItemAdapter;
	private MyDialogMessage mSimpleAlertDialog;

	/**
	 * Advances the banner one item every 3000 ms by sending a right D-pad key. It re-posts itself
	 * on every run until isFinishing() is true; onDestroy removes it. The touch flag set by
	 * ACTION_DOWN is cleared here.
	 */
	public Runnable runGo = new Runnable() {
		@Override
		public void run() {
			if (!isFinishing()) {
				// This reads topicsOneBean, so the loop must only be started after a topic
				// response has been stored; a later response may have no features. While a finger
				// is down or moving, isRoll is false and no advance happens.
				if (topicsOneBean.features != null && topicsOneBean.features.size() > 0 && isRoll) {
					viewpager_topics_banner.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}

				if (onTouth) {
					handler.postDelayed(runGo, 3000);
					onTouth = false;
				} else {
					handler.postDelayed(runGo, 3000);
				}
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kouclolink);
		ViewUtils.inject(this);

		// Stores the scroll view in the inherited field that initListener uses for the refresh
		// listener and onRefreshComplete.
		pullToRefreshBase = pullToRefreshScrollView;
		topic_id = getIntent().getIntExtra("topics", -1);

		scrollview_content = pullToRefreshScrollView.getRefreshableView();
		topic_content = LayoutInflater.from(this).inflate(R.layout.topic_content, null);
		viewpager_topics_banner = (CustomGallery) topic_content.findViewById(R.id.viewpager_topics_banner);
		ll_topic_item_topic_content = (LinearLayout) topic_content.findViewById(R.id.ll_topic_item_topic_content);
		iv_topic_content = (ImageView) topic_content.findViewById(R.id.iv_topic_content);
		// A ScrollView accepts only one direct child, so all content is grouped under
		// topic_content.
		scrollview_content.addView(topic_content);
		initListener();

		if (topic_id != -1) {
			requestData(true);
		}

	}

	/**
	 * Callback for a parsed response; only the "topic" operation is rendered. A response with
	 * errors shows a dialog and keeps the old content, and null attributes leave the screen
	 * unchanged.
	 */
	@Override
	public void inflateContentViews(BaseRestApiResultBean baseRestApiResultBean) {
		super.inflateContentViews(baseRestApiResultBean);

		if (baseRestApiResultBean != null) {
			if (null != baseRestApiResultBean.errors) {
				// A new dialog is built for each failed response, and tapping outside it does not
				// close it.
				mSimpleAlertDialog = new MyDialogMessage(this, R.style.add_dialog, "服务器请求失败", false);
				mSimpleAlertDialog.setCanceledOnTouchOutside(false);
				mSimpleAlertDialog.show();

			} else if (baseRestApiResultBean.operation.equals("topic")) {

				topicsOneBean = (TopicsOneBean) baseRestApiResultBean.data.attributes;
				if (topicsOneBean != null) {
					disposeBean();
				}
			}
		}

	}

	/**
	 * With zero features the header views keep their current visibility. With one, the static
	 * image is shown; with more, the gallery is shown. Floors and the popup are rebuilt for every
	 * non-null topic.
	 */
	private void disposeBean() {
		tv_title_kouclolink.setText(topicsOneBean.name);
		if (topicsOneBean.features != null && topicsOneBean.features.size() != 0) {
			if (topicsOneBean.features.size() == 1) {
				int width = this.getResources().getDisplayMetrics().widthPixels;
				// Fixed 16:7 ratio. For example, width 1080 gives 1080 * 0.4375 = 472.5, cast down
				// to 472 px.
				int height = (int) (width * 0.4375f);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
				if (topicsOneBean.features.get(0).focus_img.contains("http://")) {
					displayImage(iv_topic_content, topicsOneBean.features.get(0).focus_img, R.drawable.logo_bg, R.drawable.logo_bg);
				} else {
					displayImage(iv_topic_content, "http://img.mall.example" + topicsOneBean.features.get(0).focus_img, R.drawable.logo_bg, R.drawable.logo_bg);
				}
				iv_topic_content.setLayoutParams(layoutParams);
				iv_topic_content.setVisibility(View.VISIBLE);
				viewpager_topics_banner.setVisibility(View.GONE);

				iv_topic_content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setClick();
					}
				});

			} else if (topicsOneBean.features.size() > 1) {
				// Each response replaces the previous adapter with one built from the current
				// features.
				adapter = new TopicBannerAdapter(this, topicsOneBean.features);
				viewpager_topics_banner.setAdapter(adapter);
				if (!isStart) {
					setListener();
				}
				iv_topic_content.setVisibility(View.GONE);
				viewpager_topics_banner.setVisibility(View.VISIBLE);
			}
		}

		addContent();
		showPopopWindow();

	}

	/**
	 * Clears the container and inflates one section per floor, each with a title, a description
	 * and a grid of that floor's items.
	 */
	private void addContent() {
		ll_topic_item_topic_content.removeAllViews();
		// A new map on each call, so its keys match the current floor indices.
		map = new HashMap<Integer, Object>();
		if (null != topicsOneBean.floors && topicsOneBean.floors.size() != 0) {
			for (int i = 0; i < topicsOneBean.floors.size(); i++) {
				LinearLayout topic_item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.topic_item, null);
				TextView tv_title_topic_item = (TextView) topic_item.findViewById(R.id.tv_title_topic_item);
				TextView tv_title_describe_topic_item = (TextView) topic_item.findViewById(R.id.tv_title_describe_topic_item);
				MyGridView gv_topic_item = (MyGridView) topic_item.findViewById(R.id.gv_topic_item);
				TopicItemAdapter adapter = new TopicItemAdapter(topicsOneBean.floors.get(i).data.attributes.items, this);
				gv_topic_item.setAdapter(adapter);
				tv_title_topic_item.setText(topicsOneBean.floors.get(i).data.attributes.name);
				tv_title_describe_topic_item.setText(topicsOneBean.floors.get(i).data.attributes.sp_floor_desc);
				ll_topic_item_topic_content.addView(topic_item);
				// UNSPECIFIED specs let each section report its full natural height, grid
				// included, right after it is added and before layout. The popup's jump offsets
				// rely on this.
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				topic_item.measure(w, h);
				map.put(Integer.valueOf(i), topic_item);
			}
		}
	}


	// 设置handler
	private void setListener() {
		// Handler() binds to the calling thread's looper; the first move happens 3000 ms after
		// this call.
		handler = new Handler();
		handler.postDelayed(runGo, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// handler stays null unless a topic with two or more features was shown.
		if (handler != null) {
			handler.removeCallbacks(runGo);
		}
	}

	/**
	 * The "topic" tag passed here is what inflateContentViews matches. The first load passes true;
	 * refreshes pass false.
	 */
	private void requestData(boolean isShowDialog) {
		BaseReqData reqData = new BaseReqData("topic", null, false);
		RequestWrapper requesWrapper = new RequestWrapper(reqData, TopicsOneBean.class, "http://api.mall.example:8001/topics/" + topic_id, ReqOperations.GET_ACTION, "topic", null);
		requestNetwork(requesWrapper, isShowDialog);
	}

	// 监听的初始化
	private void initListener() {
		back.setOnClickListener(this);
		popop.setOnClickListener(this);
		viewpager_topics_banner.setOnTouchListener(this);
		viewpager_topics_banner.setOnItemClickListener(this);
		viewpager_topics_banner.setOnItemSelectedListener(this);

		pullToRefreshBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int refreshMode) {
				// 1: pull-down refresh
				if (refreshMode == 1) {
					// With no id there is nothing to load, so the refresh indicator is closed at
					// once.
					if (topic_id == -1) {
						pullToRefreshBase.onRefreshComplete();
					} else {
						requestData(false);
						isStart = true;
					}
				} else {
					LogPrinter.e("list pull mode is error");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_kouclolink_popop:
				// pop stays null until the first topic response builds it, so taps before then do
				// nothing.
				if (pop != null) {
					if (pop.isShowing()) {
						pop.dismiss();
					} else {
						pop.showAsDropDown(v);
					}
				}
				break;
			case R.id.iv_kouclolink_back:
				finish();
				break;
			default:
				break;
		}

	}


	/**
	 * 显示popopWindow
	 */
	private void showPopopWindow() {
		// Runs on every response and replaces the previous PopupWindow with one listing the
		// current floors.
		pop_view = getLayoutInflater().inflate(R.layout.kouclolinkpopop, null);
		lv_kouclolinkpopop = (ListView) pop_view.findViewById(R.id.lv_kouclolinkpopop);
		bralemexLinkPopItemAdapter = new BralemexLinkPopItemAdapter(topicsOneBean.floors, this);
		lv_kouclolinkpopop.setAdapter(bralemexLinkPopItemAdapter);

		pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Setting a background drawable together with setOutsideTouchable lets touches outside the
		// popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		lv_kouclolinkpopop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pop.dismiss();
				// Position 0 scrolls to the top of the floor container.
				if (position == 0) {
					scrollview_content.scrollTo(0, ll_topic_item_topic_content.getTop());
					return;
				}
				// 累加前面各楼层的高度，滚动到所选楼层
				Set<Integer> keySet = map.keySet();
				// Example: position 2, a container top of 800 and the first two sections measured
				// at 500 and 600 give 800 + 500 + 600 = 1900.
				int sum = ll_topic_item_topic_content.getTop();
				int time = 0;
				for (Integer key : keySet) {
					Object value = map.get(key);
					if (value == null) {
						value = "";
					}
					LinearLayout ll = (LinearLayout) value;
					// time counts the heights already added. Once it reaches position, the
					// remaining entries are visited but not added.
					if (time < position) {
						sum += ll.getMeasuredHeight();
						time++;
					}
				}
				scrollview_content.scrollTo(0, sum);

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Returns false, so the gallery still handles the gesture itself; only the auto-scroll flags
	 * change.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				isRoll = false;
				onTouth = true;
				break;
			case MotionEvent.ACTION_UP:
				isRoll = true;
				break;
			case MotionEvent.ACTION_MOVE:
				isRoll = false;
				break;
		}

		return false;
	}

	// 点击事件
	private void setClick() {
		// Only feature 0's focus_url is used. A numeric value opens a topic screen chosen by
		// topic.template. Otherwise URL substrings pick a web view, a product screen or a store
		// screen, and any other URL does nothing.
		Intent intent = new Intent();
		/**
		 * banner本身就是一个专题,一个商品,或者一个商铺。点击的时候要先判断是那个,再进行相应的界面跳转。
		 * 注意：如果有topic_id的时候表示是专题
		 */
		if (Tools.isNumeric(topicsOneBean.features.get(0).focus_url)) {
			if (topicsOneBean.features.get(0).topic != null) {
				if (topicsOneBean.features.get(0).topic.template == 1) {// 点击以后，和原先的专题界面一样刷新界面
					intent.setClass(this, BralemexLinkActivity.class);
					intent.putExtra("topics", topicsOneBean.features.get(0).topic.id);
					startActivity(intent);
				} else {// 点击以后，跳转到另外一个样式的专题界面
					intent.setClass(this, BralemexLinkAnotherActivity.class);
					intent.putExtra("topics", topicsOneBean.features.get(0).topic.id);
					startActivity(intent);
				}
			}
		} else {// 以下几种情况，是外跳的识别
			if (topicsOneBean.features.get(0).focus_url.contains("/subject/index")) {// 专题
				WebViewActivity.invokeStartActivity(this, "示例商城", WebViewActivity.LOAD_TYPE_URL, topicsOneBean.features.get(0).focus_url, false);
			} else if (topicsOneBean.features.get(0).focus_url.contains("item/index/")) {// 商品
				intent.setClass(this, ProductDetailActivity.class);
				// The product id is whatever follows the length of the fixed product prefix. For
				// example, that prefix followed by 12345 gives "12345", which is appended to the
				// items API path and passed as "self".
				int size = "http://www.mall.example/item/index/".length();
				String product_id = topicsOneBean.features.get(0).focus_url.substring(size);
				intent.putExtra("self", "http://api.mall.example:8001/items/" + product_id);
				startActivity(intent);
			} else if (topicsOneBean.features.get(0).focus_url.contains(".mall.example/")) {// 店铺
				intent.setClass(this, BrandActivity.class);
				// 分割字符串，截取出网店
				int length = "http://".length();
				String url = topicsOneBean.features.get(0).focus_url;
				topicsOneBean.features.get(0).focus_url = topicsOneBean.features.get(0).focus_url.substring(length);
				int posi = topicsOneBean.features.get(0).focus_url.indexOf(".mall.example/");
				String web_shop = topicsOneBean.features.get(0).focus_url.substring(0, posi);
				intent.putExtra("store_id", web_shop);
				// The lines above overwrite the bean's field in place, so the original URL is put
				// back here.
				topicsOneBean.features.get(0).focus_url = url;
				startActivity(intent);
			}
		}
	}


}
