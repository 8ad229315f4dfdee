/*
 * Shows one topic screen, loaded by the id passed in the "topics" extra: a title, a banner (a
 * single image or an auto-advancing gallery), an optional horizontal strip of ground-floor images,
 * and a pager with one tabbed page per floor whose items are laid out in two columns. onCreate
 * builds the views and requests the topic, and the response comes back through inflateContentViews
 * to disposeBean, which fills the banner and strip and calls addContent to build the tabs and
 * pages. Selecting a page resets local and fetches that floor, and pulling up increments local and
 * appends the next ten items, which selectPostion redraws into the page at index count. Two radio
 * groups, one inside the header and one floating copy, are kept in step through the ids and
 * ids_move maps. Item clicks are routed by the content of their URL to a web view, a product
 * detail screen or a brand screen.
 */
package com.pelbelio.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.adapter.TopicBannerAdapter;
import com.pelbelio.ui.adapter.ViewPagerAdapter;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.GroundAttriButesBean;
import com.pelbelio.ui.bean.restapibean.TopicFloorItemBean;
import com.pelbelio.ui.bean.restapibean.TopicsBean;
import com.pelbelio.ui.view.CustomGallery;
import com.pelbelio.ui.view.CustomScrollView;
import com.pelbelio.ui.view.CustomScrollView.ScrollViewListener;
import com.pelbelio.ui.view.MyDialogMessage;
import com.pelbelio.ui.view.TopicViewPager;
import com.pelbelio.utils.LogPrinter;
import com.pelbelio.utils.StringUtil;
import com.pelbelio.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BralemexLinkAnotherActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnItemSelectedListener,
		OnTouchListener, OnPageChangeListener, ScrollViewListener {
	@ViewInject(R.id.tv_title_kouclolinkanother)
	private TextView tv_title_kouclolinkanother;
	/**
	 * Attributes of the last "topic" response; the banner, strip, tabs and click handlers read it.
	 */
	private TopicsBean topicsBean;
	@ViewInject(R.id.iv_kouclolinkanother_back)
	private ImageView back;

	private CustomGallery viewpager_topics_banner;
	private RelativeLayout rl_topic_content_anothter;
	private MyDialogMessage mSimpleAlertDialog;
	/**
	 * -1 means the intent carried no topic id, and onCreate then sends no request.
	 */
	private int topic_id = -1;
	private ImageView iv_topics_another;
	private LinearLayout ll_gallery_content_topic_another;
	private HorizontalScrollView hs_topic_content_another;
	private TopicViewPager viewpager_topic_content_another;
	private RadioGroup radiogroup_size_goods_detail;
	private TopicBannerAdapter adapter;
	/**
	 * Cleared while a finger is down or moving on the banner, so runGo skips its advance.
	 */
	private boolean isRoll = true;
	private boolean onTouth = false;
	private View topic_content;
	/**
	 * The floor drawn by selectPostion: set to first_floor in addContent, replaced by a
	 * "topic_floor" response when local is 0, and appended to on later pages.
	 */
	private GroundAttriButesBean groundAttriButesBean;
	/**
	 * Set on the first pull-to-refresh so that disposeBean, run again for the reloaded topic, does
	 * not start a second auto-advance loop.
	 */
	private boolean isStart = false;
	private TopicFloorItemBean zero_floor;
	private TextView tv_title_topic_another;
	private LinearLayout ll_zero_topic_content_another;
	/**
	 * One inflated page per floor; index i matches tab tag i and floors entry i once disposeBean
	 * has removed the first floor.
	 */
	private List<View> views;
	@ViewInject(R.id.ll_topic_content_kouclolink_another)
	private LinearLayout ll_topic_content_kouclolink_another;
	/**
	 * Tab index to radio button id in the header group; the groups also hold divider views, so
	 * child position is not the tab index.
	 */
	private Map<Integer, Integer> ids;
	/**
	 * Page index within the current floor; requestFloorData turns it into offset local*10+1, so
	 * local 2 requests offset 21.
	 */
	private int local;
	/**
	 * Index of the floor whose page is shown; it picks the floor id in requestFloorData and the
	 * page that a "topic_floor" response is drawn into.
	 */
	private int count;
	private RadioGroup radiogroup_topic_move_view;
	/**
	 * Tab index to header RadioButton, kept so onPageSelected can sum measured tab widths.
	 */
	private Map<Integer, Object> map;
	@ViewInject(R.id.rl_content_kouclolinkanother)
	private RelativeLayout rl_content_kouclolinkanother;
	/**
	 * Floating copy of the tab bar, added to the outer layout in onCreate and shown by
	 * onScrollChanged.
	 */
	private View topic_move;
	@ViewInject(R.id.sv_topic_another)
	private CustomScrollView scrollview_content;
	private HorizontalScrollView hs_move_topic_move;
	/**
	 * Tab index to radio button id in the floating group, the twin of ids.
	 */
	private Map<Integer, Integer> ids_move;
	private Map<Integer, Object> map_move;
	private int pos = 0;
	private int screenWidth;
	private int page = 0;
	int h = 0;
	private Handler handler;
	/**
	 * Column width for the two-column floor layout: half the screen width after 18 px of gutters,
	 * e.g. (1080 - 18) / 2 = 531.
	 */
	private int colWidth;
	/**
	 * With scaleHW, sizes ground-strip images: width = screenWidth * 0.306 and height = width *
	 * 1.273, e.g. 1080 gives 330 by 420.
	 */
	private float scaleWS = 0.306f;
	private float scaleHW = 1.273f;
	private int width,height;
	/** 循环图RunGo **/
	public Runnable runGo = new Runnable() {
		@Override
		public void run() {
			if (!isFinishing()) {
				// Relies on topicsBean already being loaded. It is, because the loop is only
				// started from disposeBean; a later response may have no features.
				if (topicsBean.features != null && topicsBean.features.size() > 0 && isRoll) {
					viewpager_topics_banner.onKeyDown(
							KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
				// Either way the next run is posted 3000 ms later; a touch seen since the last run
				// only clears onTouth.
				if (onTouth) {
					handler.postDelayed(BralemexLinkAnotherActivity.this.runGo,
							3000);
					onTouth = false;
				} else {
					handler.postDelayed(BralemexLinkAnotherActivity.this.runGo,
							3000);
				}
			}
		}
	};

	/**
	 * Reads screen sizes and the topic id before initWidget, because the layout sizes used later
	 * depend on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kouclolinkanother);
		ViewUtils.inject(this);
		colWidth=(getResources().getDisplayMetrics().widthPixels-18)/2;
		topic_id = getIntent().getIntExtra("topics", -1);
		screenWidth=getResources().getDisplayMetrics().widthPixels;
		 width=(int) (screenWidth*scaleWS);
		  height=(int) (width*scaleHW);
		initWidget();
		initListener();
		// Without an id the screen stays empty apart from the pull-to-refresh wrapper.
		if (topic_id != -1) {
			requestData(true);
		}
		addPullToRefreshView(findViewById(R.id.sv_topic_another),
				3, 3, null,
				null);
		// pullToRefreshBase is set up by addPullToRefreshView in the base class, so this listener
		// must be attached after that call.
		pullToRefreshBase
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					public void onRefresh(int list_mode) {
						isStart = true;
						// Mode 1 reloads the whole topic without a dialog; mode 2 loads the next
						// ten items of the current floor.
						if (list_mode == 1) {
							requestData(false);
						} else if (list_mode == 2) {
							// Relies on groundAttriButesBean having been set by addContent or a
							// floor response; a null next link means the floor has no more pages,
							// so only the spinner is stopped.
							if (groundAttriButesBean.links.next == null) {
								pullToRefreshBase.onRefreshComplete();
							} else {
								local++;
								requestFloorData(false);
							}
						} else {
							LogPrinter.e("list pull mode is error");
						}
					};
				});
		// The floating tab bar goes into the outer container rather than into topic_content, so it
		// does not scroll with the content.
		rl_content_kouclolinkanother.addView(topic_move);
	}

	/**
	 * Inflates the header and floating bar once; disposeBean reattaches the header on every topic
	 * load, so these views are reused across refreshes.
	 */
	private void initWidget() {
		/** 顶部 **/
		topic_content = LayoutInflater.from(this).inflate(
				R.layout.topic_content_another, null);
		iv_topics_another = (ImageView) topic_content
				.findViewById(R.id.iv_topics_another);
		rl_topic_content_anothter = (RelativeLayout) topic_content
				.findViewById(R.id.rl_topic_content_anothter);
		viewpager_topics_banner = (CustomGallery) topic_content
				.findViewById(R.id.viewpager_topics_another_banner);
		tv_title_topic_another = (TextView) topic_content
				.findViewById(R.id.tv_title_topic_another);
		ll_zero_topic_content_another = (LinearLayout) topic_content
				.findViewById(R.id.ll_zero_topic_content_another);
		ll_gallery_content_topic_another = (LinearLayout) topic_content
				.findViewById(R.id.ll_gallery_content_topic_another);
		hs_topic_content_another = (HorizontalScrollView) topic_content
				.findViewById(R.id.hs_topic_content_another);
		viewpager_topic_content_another = (TopicViewPager) topic_content
				.findViewById(R.id.viewpager_topic_content_another);

		radiogroup_size_goods_detail = (RadioGroup) topic_content
				.findViewById(R.id.radiogroup_size_goods_detail);
		// 浮动视图
		topic_move = LayoutInflater.from(this).inflate(R.layout.topic_move,
				null);
		radiogroup_topic_move_view = (RadioGroup) topic_move
				.findViewById(R.id.radiogroup_topic_move_view);
		hs_move_topic_move = (HorizontalScrollView) topic_move
				.findViewById(R.id.hs_move_topic_move);
		// 设置浮动时隐藏
		topic_move.setVisibility(View.INVISIBLE);
	}

	/**
	 * Dispatches network results by operation name; the base class handles the result first.
	 */
	@Override
	public void inflateContentViews(BaseRestApiResultBean resultBean) {
		super.inflateContentViews(resultBean);
		if (resultBean != null) {
			// On an error only a dialog is shown, and no bean or view is updated.
			if (resultBean.errors != null) {
				mSimpleAlertDialog = new MyDialogMessage(this,
						R.style.add_dialog, "服务器请求失败", false);
				mSimpleAlertDialog.setCanceledOnTouchOutside(false);
				mSimpleAlertDialog.show();

			} else {
				if (resultBean.operation.equals("topic")) {
					topicsBean = (TopicsBean) resultBean.data.attributes;
					// The refresh spinner is stopped before disposeBean, so a null topic still
					// ends the refresh.
					pullToRefreshBase.onRefreshComplete();
					if (topicsBean != null) {
						disposeBean();
					}
				} else if (resultBean.operation.equals("topic_floor")) {
					// local 0 means the first page of a newly selected floor, which replaces the
					// bean; later pages add their items to the existing list.
					if (local == 0) {
						groundAttriButesBean = (GroundAttriButesBean) resultBean.data.attributes;
					} else {
						groundAttriButesBean.items
								.addAll(((GroundAttriButesBean) resultBean.data.attributes).items);
					}
					// The whole floor list is redrawn into the page at count, so both columns are
					// rebuilt from scratch on each page that arrives.
					View view_content = views.get(count);
					LinearLayout ll_left_topic_content_another = (LinearLayout) view_content
							.findViewById(R.id.ll_left_topic_content_another);
					LinearLayout ll_right_topic_content_another = (LinearLayout) view_content
							.findViewById(R.id.ll_right_topic_content_another);
					selectPostion(ll_left_topic_content_another,
							ll_right_topic_content_another);
				}
			}
		}
	}

	/**
	 * 解析bean
	 */
	private void disposeBean() {
		// 移除首层数据
		topicsBean.floors.remove(0);
		// Clearing first keeps a refresh from stacking a second copy of the header.
		ll_topic_content_kouclolink_another.removeAllViews();
		ll_topic_content_kouclolink_another.addView(topic_content);
		tv_title_kouclolinkanother.setText(topicsBean.name);
		// The ground strip is shown only when it has more than one item.
		if (topicsBean.ground_floor != null
				&& topicsBean.ground_floor.data.attributes.items.size() > 1) {
			addZeroContent();
		} else {
			ll_zero_topic_content_another.setVisibility(View.GONE);
		}
		if (topicsBean.features != null && topicsBean.features.size() != 0) {
			// A single feature becomes a static image at 16:7, e.g. 1080 px wide gives a height of
			// 472.
			if (topicsBean.features.size() == 1) {
				int width = getResources().getDisplayMetrics().widthPixels;
				int height = (int) (width * 7 / (double) 16);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						width, height);

				if (topicsBean.features.get(0).focus_img.contains("http://")) {
					displayImage(iv_topics_another,
							topicsBean.features.get(0).focus_img,
							R.drawable.logo_bg, R.drawable.logo_bg);
				} else {
					displayImage(iv_topics_another, "http://amanage.mk.example"
							+ topicsBean.features.get(0).focus_img,
							R.drawable.logo_bg, R.drawable.logo_bg);
				}
				iv_topics_another.setLayoutParams(layoutParams);
				iv_topics_another.setVisibility(View.VISIBLE);
				viewpager_topics_banner.setVisibility(View.GONE);
				iv_topics_another.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setClick();
					}
				});
			} else if (topicsBean.features.size() > 1) {
				adapter = new TopicBannerAdapter(this, topicsBean.features);
				viewpager_topics_banner.setAdapter(adapter);
				// The loop is started only on the first load; refreshes reuse the running one.
				if (!isStart) {
					setHadler();
				}
				iv_topics_another.setVisibility(View.GONE);
				viewpager_topics_banner.setVisibility(View.VISIBLE);
			}
		}
		// Tabs and pages are built last, after the header content is in place.
		addContent();

	}

	/**
	 * Rebuilds the ground strip: one FIT_XY image per item, each sized width by height with a 20
	 * px left margin from a shared params object, tagged with its index so the click handler can
	 * look the item up.
	 */
	private void addZeroContent() {
		ll_gallery_content_topic_another.removeAllViews();
		tv_title_topic_another
				.setText(topicsBean.ground_floor.data.attributes.name);
		LayoutParams params = new LayoutParams(width,
				height);
		params.leftMargin = 20;
		if (topicsBean.ground_floor != null) {
			for (int i = 0; i < topicsBean.ground_floor.data.attributes.items
					.size(); i++) {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ScaleType.FIT_XY);
				if (topicsBean.ground_floor.data.attributes.items.get(i).img
						.contains("http://")) {
					displayImage(
							iv,
							topicsBean.ground_floor.data.attributes.items.get(i).img,
							R.drawable.logo_bg, R.drawable.logo_bg);
				} else {
					displayImage(
							iv,
							"http://amanage.mk.example"
									+ topicsBean.ground_floor.data.attributes.items
											.get(i).img, R.drawable.logo_bg,
							R.drawable.logo_bg);
				}

				iv.setTag(i);
				ll_gallery_content_topic_another.addView(iv, params);
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int location = (Integer) v.getTag();
						setClick(location);
					}
				});
			}
		}
	}

	/**
	 * Routes a ground-strip tap by its URL; the checks run in order, so a URL matching more than
	 * one pattern takes the first branch, and a URL matching none does nothing.
	 */
	private void setClick(int poistion) {
		Intent intent = new Intent();
		if (topicsBean.ground_floor.data.attributes.items.get(poistion).url
				.contains("/subject/index")) {
			WebViewActivity
					.invokeStartActivity(
							this,
							"示例商城",
							WebViewActivity.LOAD_TYPE_URL,
							topicsBean.ground_floor.data.attributes.items
									.get(poistion).url, false);
		} else if (topicsBean.ground_floor.data.attributes.items.get(poistion).url
				.contains("item/index/")) {
			intent.setClass(this, ProductDetailActivity.class);
			// The product id is everything after a fixed prefix length, so the URL is expected to
			// start with exactly that prefix.
			int size = "http://www.mk.example/item/index/".length();
			String product_id = topicsBean.ground_floor.data.attributes.items
					.get(poistion).url.substring(size);
			intent.putExtra("self", "http://labs.mk.example:8001/items/" + product_id);
			startActivity(intent);
		} else if (topicsBean.ground_floor.data.attributes.items.get(poistion).url
				.contains(".mk.example/")) {
			intent.setClass(this, BrandActivity.class);
			int size = "http://".length();
			String url = topicsBean.ground_floor.data.attributes.items
					.get(poistion).url;
			topicsBean.ground_floor.data.attributes.items.get(poistion).url = topicsBean.ground_floor.data.attributes.items
					.get(poistion).url.substring(size);
			int posi = topicsBean.ground_floor.data.attributes.items
					.get(poistion).url.indexOf(".mk.example/");
			String web_shop = topicsBean.ground_floor.data.attributes.items
					.get(poistion).url.substring(0, posi);
			intent.putExtra("store_id", web_shop);
			topicsBean.ground_floor.data.attributes.items.get(poistion).url = url;
			startActivity(intent);
		}
	}

	/**
	 * Same routing as setClick(int), applied to the first feature's focus_url, with a numeric
	 * check first.
	 */
	private void setClick() {
		Intent intent = new Intent();
		// A purely numeric focus_url is a topic id. Template 1 opens BralemexLinkActivity; any other
		// template reopens this activity. A null topic does nothing.
		if (Tools.isNumeric(topicsBean.features.get(0).focus_url)) {
			if (topicsBean.features.get(0).topic != null) {
				if (topicsBean.features.get(0).topic.template == 1) {
					intent.setClass(this, BralemexLinkActivity.class);
					intent.putExtra("topics",
							topicsBean.features.get(0).topic.id);
					startActivity(intent);
				} else {
					intent.setClass(this, BralemexLinkAnotherActivity.class);
					intent.putExtra("topics",
							topicsBean.features.get(0).topic.id);
					startActivity(intent);
				}
			}
		} else if (topicsBean.features.get(0).focus_url
				.contains("/subject/index")) {
			WebViewActivity
					.invokeStartActivity(
							this,
							"示例商城",
							WebViewActivity.LOAD_TYPE_URL,
							topicsBean.features.get(0).focus_url, false);
		} else if (topicsBean.features.get(0).focus_url.contains("item/index/")) {
			intent.setClass(this, ProductDetailActivity.class);
			int size = "http://www.mk.example/item/index/".length();
			String product_id = topicsBean.features.get(0).focus_url
					.substring(size);
			intent.putExtra("self", "http://labs.mk.example:8001/items/" + product_id);
			startActivity(intent);
		} else if (topicsBean.features.get(0).focus_url.contains(".mk.example/")) {
			intent.setClass(this, BrandActivity.class);
			int size = "http://".length();
			String url = topicsBean.features.get(0).focus_url;
			topicsBean.features.get(0).focus_url = topicsBean.features.get(0).focus_url
					.substring(size);
			int posi = topicsBean.features.get(0).focus_url
					.indexOf(".mk.example/");
			String web_shop = topicsBean.features.get(0).focus_url.substring(0,
					posi);
			intent.putExtra("store_id", web_shop);
			topicsBean.features.get(0).focus_url = url;
			startActivity(intent);
		}
	}

	@SuppressLint("UseSparseArrays")
	private void addContent() {
		radiogroup_size_goods_detail.removeAllViews();
		radiogroup_topic_move_view.removeAllViews();
		ids = new HashMap<Integer, Integer>();
		ids_move = new HashMap<Integer, Integer>();
		map = new HashMap<Integer, Object>();
		map_move = new HashMap<Integer, Object>();
		views = new ArrayList<View>();
		for (int i = 0; i < topicsBean.floors.size(); i++) {
			RadioButton rb = new RadioButton(this);
			// A transparent button drawable hides the radio circle, leaving only the coloured
			// text.
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setGravity(Gravity.CENTER);
			ColorStateList csl = this.getResources().getColorStateList(
					R.color.kouclolinkscollviewchock);
			rb.setTextColor(csl);
			rb.setTextSize(18);
			rb.setText(topicsBean.floors.get(i).name);
			LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rb.setPadding(20, 0, 20, 0);
			radiogroup_size_goods_detail.addView(rb, btnParam);
			View topic_another_image_item = LayoutInflater.from(this).inflate(
					R.layout.topic_another_image_item, null);
			views.add(topic_another_image_item);
			// The first tab starts checked, and page, count and local are reset to match the
			// adapter's first page.
			if (i == 0) {
				radiogroup_size_goods_detail.check(rb.getId());
				page = 0;
				count = 0;
				local = 0;
			}
			ids.put(i, rb.getId());
			rb.setTag(i);
			// Measuring with UNSPECIFIED gives each tab a measured width before layout, which
			// onPageSelected needs for scrolling.
			int w = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			int h = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			rb.measure(w, h);
			map.put(i, rb);
			// Moves the pager and checks the twin tab in the floating group; the pager's page
			// change then goes through onPageSelected, which fetches the floor.
			rb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					page = position;
					viewpager_topic_content_another
							.setCurrentItem(page);
					radiogroup_topic_move_view
							.check(ids_move.get(page));
					count = position;
				}
			});

			TextView tv = new TextView(this);
			tv.setBackgroundColor(0xFFeeeeee);
			tv.setHeight(30);
			tv.setWidth(2);
			radiogroup_size_goods_detail.addView(tv);

			RadioButton rb_move = new RadioButton(this);
			rb_move.setButtonDrawable(android.R.color.transparent);
			rb_move.setGravity(Gravity.CENTER);
			rb_move.setTextSize(18);
			rb_move.setTextColor(csl);
			rb_move.setText(topicsBean.floors.get(i).name);
			LinearLayout.LayoutParams btnParam_move = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rb_move.setPadding(20, 0, 20, 0);
			radiogroup_topic_move_view.addView(rb_move, btnParam_move);
			if (i == 0) {
				radiogroup_topic_move_view.check(rb_move.getId());
			}
			ids_move.put(i, rb_move.getId());
			rb_move.setTag(i);
			int w_move = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			int h_move = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			rb_move.measure(w_move, h_move);
			map_move.put(i, rb_move);
			rb_move.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					page = position;
					viewpager_topic_content_another
							.setCurrentItem(page);
					radiogroup_size_goods_detail
							.check(ids.get(page));
					count = position;
				}
			});
			TextView tv_move = new TextView(this);
			tv_move.setBackgroundColor(0xFFeeeeee);
			tv_move.setHeight(30);
			tv_move.setWidth(2);
			radiogroup_topic_move_view.addView(tv_move);
		}

		// The first floor's items arrive inside the topic response, so page 0 is drawn here
		// without a separate floor request.
		groundAttriButesBean = topicsBean.first_floor.data.attributes;
		if (topicsBean.first_floor.data.attributes.items != null
				&& topicsBean.first_floor.data.attributes.items.size() != 0) {
			View view_content = views.get(0);
			LinearLayout ll_left_topic_content_another = (LinearLayout) view_content
					.findViewById(R.id.ll_left_topic_content_another);
			LinearLayout ll_right_topic_content_another = (LinearLayout) view_content
					.findViewById(R.id.ll_right_topic_content_another);
			selectPostion(ll_left_topic_content_another,
					ll_right_topic_content_another);
		}

		// The adapter is set only after page 0 has been filled.
		ViewPagerAdapter adapter = new ViewPagerAdapter(this, views);
		viewpager_topic_content_another.setAdapter(adapter);
	}

	/**
	 * Clears both columns, puts the floor's header image at the top of the left column, then
	 * places items alternately: even indexes left, odd right, e.g. five items give left 0, 2, 4
	 * and right 1, 3.
	 */
	private void selectPostion(
			final LinearLayout ll_left_topic_content_another,
			LinearLayout ll_right_topic_content_another) {
		ll_left_topic_content_another.removeAllViews();
		ll_right_topic_content_another.removeAllViews();
		addFirstImage(ll_left_topic_content_another);
		for (int i = 0; i < groundAttriButesBean.items.size(); i++) {
			ImageView iv = new ImageView(this);
			View view_bottom = LayoutInflater.from(this).inflate(
					R.layout.bralemex_another_bottom, null);
			TextView tv_name_topic_another_image_item = (TextView) view_bottom
					.findViewById(R.id.tv_name_topic_another_image_item);
			TextView tv_new_price_another_topic_image_item = (TextView) view_bottom
					.findViewById(R.id.tv_new_price_another_topic_image_item);
			TextView tv_old_price_another_topic_image_item = (TextView) view_bottom
					.findViewById(R.id.tv_old_price_another_topic_image_item);
			tv_old_price_another_topic_image_item.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG
							| Paint.ANTI_ALIAS_FLAG);
			// Items without product data keep empty labels but still show their image.
			if (groundAttriButesBean.items.get(i).item != null) {
				tv_old_price_another_topic_image_item
						.setText("原价：" + groundAttriButesBean.items.get(i).item.attributes.price);
				tv_new_price_another_topic_image_item
						.setText("¥" + groundAttriButesBean.items.get(i).item.attributes.skus
								.get(0).price);
				tv_name_topic_another_image_item
						.setText(StringUtil.replaceBlank(groundAttriButesBean.items
								.get(i).item.attributes.name));
			}
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setTag(i);
			// Each image gets its own params so it can take its own height once loaded.
			final LayoutParams layoutParams = new LayoutParams(colWidth,
					LayoutParams.WRAP_CONTENT);
			if (groundAttriButesBean.items.get(i).img.contains("http://")) {
				
				displayImage(iv, groundAttriButesBean.items.get(i).img,
						R.drawable.logo_bg, R.drawable.logo_bg,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								if (arg2 != null) {
									// Keeps the bitmap's aspect ratio at column width, e.g. a 600
									// by 800 bitmap with colWidth 531 gets height 800 * 531 / 600
									// = 708.
									layoutParams.height = arg2.getHeight()
											* colWidth / arg2.getWidth();
									((ImageView) arg1)
											.setImageBitmap(arg2);
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});
			} else {
				// Relative item image paths use a different fixed prefix from banner and ground
				// images.
				displayImage(iv, "http://static.mk.example/shop"
						+ groundAttriButesBean.items.get(i).img,
						R.drawable.logo_bg, R.drawable.logo_bg,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								if (arg2 != null) {
									layoutParams.height = arg2.getHeight()
											* colWidth / arg2.getWidth();
									((ImageView) arg1)
											.setImageBitmap(arg2);
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}
						});
			}
			if (i % 2 == 0) {
				ll_left_topic_content_another.addView(iv, layoutParams);
				ll_left_topic_content_another.addView(view_bottom);
			} else {
				ll_right_topic_content_another.addView(iv, layoutParams);
				ll_right_topic_content_another.addView(view_bottom);
			}
			// Uses the same ordered URL routing as setClick(int), on the item at the tapped view's
			// tag.
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int location = (Integer) v.getTag();
					Intent intent = new Intent();
					if (groundAttriButesBean.items.get(location).url
							.contains("/subject/index")) {
						WebViewActivity
								.invokeStartActivity(
										BralemexLinkAnotherActivity.this,
										"示例商城",
										WebViewActivity.LOAD_TYPE_URL,
										groundAttriButesBean.items.get(location).url,
										false);
					} else if (groundAttriButesBean.items.get(location).url
							.contains("item/index/")) {
						intent.setClass(BralemexLinkAnotherActivity.this,
								ProductDetailActivity.class);
						int size = "http://www.mk.example/item/index/"
								.length();
						String product_id = groundAttriButesBean.items.get(location).url
								.substring(size);
						intent.putExtra("self",
								"http://labs.mk.example:8001/items/" + product_id);
						startActivity(intent);
					} else if (groundAttriButesBean.items.get(location).url
							.contains(".mk.example/")) {
						intent.setClass(BralemexLinkAnotherActivity.this,
								BrandActivity.class);
						int size = "http://".length();
						String url = groundAttriButesBean.items.get(location).url;
						groundAttriButesBean.items.get(location).url = groundAttriButesBean.items
								.get(location).url.substring(size);
						int posi = groundAttriButesBean.items.get(location).url
								.indexOf(".mk.example/");
						String web_shop = groundAttriButesBean.items
								.get(location).url.substring(0, posi);
						intent.putExtra("store_id", web_shop);
						groundAttriButesBean.items.get(location).url = url;
						startActivity(intent);
					}
				}
			});
		}

	}

	/**
	 * Adds the floor's header image and a 16 px grey spacer under it; with a null or empty img
	 * neither is added.
	 */
	private void addFirstImage(LinearLayout ll_left_topic_content_another) {
		ImageView iv_fisrt = new ImageView(this);
		final LayoutParams params = new LayoutParams(colWidth,
				LayoutParams.WRAP_CONTENT);
		if (groundAttriButesBean.img != null
				&& !groundAttriButesBean.img.equals("")) {
			if (groundAttriButesBean.img.contains("http://")) {
				displayImage(iv_fisrt, groundAttriButesBean.img,
						R.drawable.logo_bg, R.drawable.logo_bg,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0,
									View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								if (arg2 != null) {
									// Scales the header image to column width keeping its aspect
									// ratio, as for item images.
									params.height = arg2.getHeight() * colWidth
											/ arg2.getWidth();
									((ImageView) arg1)
											.setImageBitmap(arg2);
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
			} else {
				displayImage(iv_fisrt, "http://amanage.mk.example"
						+ groundAttriButesBean.img, R.drawable.logo_bg,
						R.drawable.logo_bg, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0,
									View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								if (arg2 != null) {
									params.height = arg2.getHeight() * colWidth
											/ arg2.getWidth();
									((ImageView) arg1)
											.setImageBitmap(arg2);
								}
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
			}
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 16);
			TextView tv = new TextView(this);
			tv.setBackgroundColor(0xFFF2F2F2);
			ll_left_topic_content_another.addView(iv_fisrt, params);
			ll_left_topic_content_another.addView(tv, p);
		}

	}

	/**
	 * Handler() binds to the looper of the calling thread; the first run comes 3000 ms after this
	 * call.
	 */
	private void setHadler() {
		handler = new Handler();
		handler.postDelayed(runGo, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// handler is null when the banner never had more than one feature.
		if (handler != null) {
			handler.removeCallbacks(runGo);
		}
	}

	/**
	 * The "topic" operation name is what routes the response back to the topic branch in
	 * inflateContentViews.
	 */
	private void requestData(boolean isShowDialog) {
		BaseReqData reqInfo = new BaseReqData("topic", null, false);
		RequestWrapper requesWrapper = new RequestWrapper(reqInfo,
				TopicsBean.class, "http://labs.mk.example:8001/topics/" + topic_id,ReqOperations.GET_ACTION, "topic", null);
		requestNetwork(requesWrapper, isShowDialog);
	}

	// 楼层
	private void requestFloorData(boolean isShowDialog) {
		// Requests ten items of floor count starting at offset local*10+1, e.g. local 0 gives
		// offset 1 and local 1 gives 11.
		Log.e("local", local + "");
		BaseReqData reqInfo = new BaseReqData("topic_floor", null, false);
		RequestWrapper requesWrapper = new RequestWrapper(reqInfo,
				GroundAttriButesBean.class, "http://labs.mk.example:8001/topics/" + topic_id
						+ "/floors/" + topicsBean.floors.get(count).f_id
						+ "?limit=10&offset=" + (local * 10 + 1), ReqOperations.GET_ACTION,
				"topic_floor", null);
		requestNetwork(requesWrapper, isShowDialog);
	}

	/**
	 * Must run after initWidget and injection, since it uses the views they set.
	 */
	private void initListener() {
		viewpager_topics_banner.setOnTouchListener(this);
		viewpager_topics_banner.setOnItemClickListener(this);
		viewpager_topics_banner.setOnItemSelectedListener(this);
		back.setOnClickListener(this);
		viewpager_topic_content_another.setOnPageChangeListener(this);
		scrollview_content.setScrollViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_kouclolinkanother_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Pauses auto-advance while the banner is pressed or dragged, resuming on release; returning
	 * false lets the gallery still handle the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isRoll = false;
			onTouth = true;
			break;
		case MotionEvent.ACTION_MOVE:
			isRoll = false;
			break;
		case MotionEvent.ACTION_UP:
			isRoll = true;
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Selecting a page resets local to the first page of that floor and checks the matching tab in
	 * both groups.
	 */
	@Override
	public void onPageSelected(int arg0) {
		count = arg0;
		local = 0;
		radiogroup_size_goods_detail.check(ids.get(arg0));
		radiogroup_topic_move_view.check(ids_move.get(arg0));
		pos = arg0;
		// From page 4 on, both tab strips scroll by the widths of the first arg0 - 4 tabs plus 2
		// px per divider, e.g. page 6 scrolls past two tabs.
		if (arg0 > 3) {
			Set<Integer> keySet = map.keySet();
			int sum = 0;
			int time = 0;
			int count = arg0 - 4;
			for (Integer key : keySet) {
				Object value = map.get(key);
				RadioButton rb = (RadioButton) (value == null ? "" : value);
				if (time < count) {
					sum = sum + rb.getMeasuredWidth() + 2;
					time++;
				}
			}
			hs_topic_content_another.scrollTo(sum,
					rl_topic_content_anothter.getTop());
			hs_move_topic_move.scrollTo(sum, rl_topic_content_anothter.getTop());
		}
		// 首次加载
		requestFloorData(true);
	}

	/**
	 * Shows the floating tab bar once the scroll passes the banner, the ground strip and 40 px
	 * more, e.g. 500 + 300 + 40 means it shows from y 841.
	 */
	@Override
	public void onScrollChanged(CustomScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		if (y > (rl_topic_content_anothter.getHeight() + ll_zero_topic_content_another
				.getHeight()) + 40) {
			if (topic_move.getVisibility() != View.VISIBLE) {
				topic_move.setVisibility(View.VISIBLE);
			}
		} else {
			if (topic_move.getVisibility() != View.INVISIBLE) {
				topic_move.setVisibility(View.INVISIBLE);
			}
		}
	}
}
