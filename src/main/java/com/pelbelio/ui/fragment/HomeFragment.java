/*
 * Shows the shop's home page inside a pull-to-refresh scroll view whose inner ScrollView holds the
 * home content layout. Each pull calls requestNetWork, which hands a GET request for home data to
 * the host activity. When a result bean reaches inflateContentViews, it rebuilds the content
 * container from the HomeBean through TemplateConstructor and keeps that constructor's banner
 * template. notNet and haveNet swap between the network-settings prompt and the scroll view.
 * changeOnTouchScrollView stops the banner's auto-advance while the page is touched and restarts
 * it on release.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.activity.BaseActivity;
import com.pelbelio.ui.activity.CaptureActivityPortrait;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.HomeBean;
import com.pelbelio.ui.template.BannerTemplate;
import com.pelbelio.ui.template.TemplateConstructor;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment {
	private View view_home;
	private View home;
	/**
	 * 缺省网络
	 */
	@ViewInject(R.id.ll_set_network)
	private LinearLayout ll_set_network;

	/**
	 * 主页滑动布局（包括轮播模板）
	 */
	@ViewInject(R.id.sv_home)
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ScrollView scrollView;

	@ViewInject(R.id.ll_request_service)
	private LinearLayout ll_request_service;

	/**
	 * 扫码按钮
	 */
	@ViewInject(R.id.btn_scanlife)
	private Button btn_scanlife;

	/**
	 * LOGO标题
	 */
	@ViewInject(R.id.iv_title_logo)
	private ImageView iv_title_logo;

	/**
	 * 搜索框标题
	 */
	@ViewInject(R.id.ll_search_title_home)
	private LinearLayout ll_search_title_home;

	/**
	 * 搜索框
	 */
	@ViewInject(R.id.bt_home_search)
	private Button et_search;

	/**
	 * 包括所有的布局view
	 */
	private LinearLayout ll_home;

	/**
	 * 主页数据的JAVA类
	 */
	private HomeBean homeBean;

	private BaseActivity activity;

	private BannerTemplate bannerTemplate;

	public HomeFragment() {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 创建VIEW
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		home = inflater.inflate(R.layout.home, null);
		ViewUtils.inject(this, home);
		// Gives the host activity this refresh view through its pullToRefreshBase field, so the
		// activity can reach the same widget.
		getBaseActivity().pullToRefreshBase = pullToRefreshScrollView;
		// notNet and haveNet toggle this inner ScrollView rather than the outer refresh wrapper,
		// so the wrapper itself always stays in the layout.
		scrollView = pullToRefreshScrollView.getRefreshableView();
		view_home = inflater.inflate(R.layout.home_content, null);
		// ll_home is the one container that inflateContentViews empties and refills on every
		// response.
		ll_home = (LinearLayout) view_home.findViewById(R.id.ll_home);
		scrollView.addView(view_home);
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int currentMode) {
						requestNetWork();
					}
				});
		return home;
	}

	/**
	 * 请求所有的模板数据
	 */
	public void requestNetWork() {
		// 请求得到所有的JSON数据后交给TemplateConstructor处理
		BaseReqData reqData = new BaseReqData("home", null, false);
		RequestWrapper requesWrapper = new RequestWrapper(reqData,
				HomeBean.class, "http://api.shop.example:8001",
				ReqOperations.GET_ACTION, "home", null);
		getBaseActivity().requestNetwork(requesWrapper, true);
	}

	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);
		// Showing the scroll view before filling it means any response that arrives also hides the
		// network prompt.
		haveNet();
		// The cast expects data.attributes to hold a HomeBean; any other type throws
		// ClassCastException here.
		homeBean = (HomeBean) bean.data.attributes;
		// Clearing first keeps repeated refreshes from stacking a second copy of the templates
		// under the first.
		ll_home.removeAllViews();
		ll_home.addView(TemplateConstructor.getInstanse().getView(
				getBaseActivity(), homeBean));

		// This is read after getView, so it is the banner built for this response; it can be null,
		// which changeOnTouchScrollView checks.
		bannerTemplate = TemplateConstructor.getInstanse()
				.getBannerTemplate();

	}

	/**
	 * 未连接网络
	 */
	public void notNet() {
		ll_set_network.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
	}

	/**
	 * 已连接网络
	 */
	public void haveNet() {
		ll_set_network.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * The disabled search button records that the banner was paused. A touch with a banner stops
	 * it and disables the button. A release reposts the advance after 3000 ms only if the button
	 * is still disabled, then enables it. Two releases in a row therefore post the runnable once,
	 * and a touch made while bannerTemplate was null posts nothing.
	 */
	public void changeOnTouchScrollView(boolean isTouch) {
		pullToRefreshScrollView.isTouch = isTouch;
		if (isTouch) {
			if (bannerTemplate != null) {
				bannerTemplate.handler.removeCallbacks(bannerTemplate.runGo);
				et_search.setEnabled(false);
			}
		} else {
			if (!et_search.isEnabled()) {
				if (bannerTemplate != null) {

					bannerTemplate.handler.postDelayed(bannerTemplate.runGo,
							3000);
				}
			}
			et_search.setEnabled(true);
		}
	}

	/**
	 * 跳转扫码页面
	 */
	@OnClick(R.id.btn_scanlife)
	public void scanlifeOnClick(View v) {
		Intent intent = new Intent(getBaseActivity(),
				CaptureActivityPortrait.class);
		getBaseActivity().startActivity(intent);
	}

	/**
	 * 跳转设置网络
	 * 
	 * @param v
	 */
	@OnClick(R.id.ll_set_network)
	public void clickMeToSetting(final View v) {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		// Opens the system settings screen under request code 100; onActivityResult below only
		// passes results on to the superclass.
		getBaseActivity().startActivityForResult(intent, 100);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
