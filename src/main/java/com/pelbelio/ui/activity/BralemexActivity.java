/*
 * Acts as the app's main screen: four fragments (home, find, shopping cart, my) are declared in
 * the layout, and the tab handlers switch between them by swapping the icon pressed state and
 * showing one container while hiding the other three. A sliding side menu holds an expandable
 * category list built from local test data; tapping a child opens a product listing searched by
 * that child's name. Network results come back through the two inflateContentViews overrides and
 * are routed by their operation string to the fragment that asked for them. Startup ends with a
 * version check whose result either loads the home data or blocks the app with an update dialog.
 * The cart and my tabs need a stored login, so they launch the login screen with request codes 3
 * and 2 and finish the switch in onActivityResult.
 */
package com.pelbelio.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.adapter.MenuCategoryAdapter;
import com.pelbelio.ui.bean.CategoriesBean;
import com.pelbelio.ui.bean.ResponseBean;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.CategoriesListBean;
import com.pelbelio.ui.bean.restapibean.HomeBean;
import com.pelbelio.ui.bean.restapibean.HotKeyWordsItemBean;
import com.pelbelio.ui.bean.restapibean.VerCheckItemBean;
import com.pelbelio.ui.fragment.FindFragment;
import com.pelbelio.ui.fragment.HomeFragment;
import com.pelbelio.ui.fragment.MyFragment;
import com.pelbelio.ui.fragment.ShoppingCartFragment;
import com.pelbelio.ui.view.SlidingMenu;
import com.pelbelio.utils.TestDataUtils;
import com.pelbelio.utils.Tools;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BralemexActivity extends BaseActivity {

	@ViewInject(R.id.id_menu)
	private SlidingMenu mMenu;

	/**
	 * Read from each new intent in onNewIntent, defaulting to 0; only the value 3 (open the cart)
	 * is acted on.
	 */
	private int number; // 通过number判定是跳转呢个指定的fragment；

	@ViewInject(R.id.iv_navigation_home)
	private ImageButton ib_home;

	@ViewInject(R.id.iv_navigation_find)
	private ImageButton ib_find;

	@ViewInject(R.id.iv_navigation_shopcar)
	private ImageButton ib_shopcar;

	@ViewInject(R.id.iv_navigation_my)
	private ImageButton ib_my;

	@ViewInject(R.id.ll_home)
	private LinearLayout ll_home;

	@ViewInject(R.id.ll_my)
	private LinearLayout ll_my;

	@ViewInject(R.id.ll_shopcar)
	private LinearLayout ll_shopcar;
	
	@ViewInject(R.id.ll_find)
	private LinearLayout find;//发现
	
	@ViewInject(R.id.id_menu)
	private SlidingMenu menu;

	/**
	 * Looked up by id in findFragment() during onCreate, so every handler below assumes they are
	 * non-null.
	 */
	private HomeFragment homeFragment;
	private ShoppingCartFragment shoppingCartFragment;
	private MyFragment myFragment;
	private FindFragment findFragment;
	
	
	@ViewInject(R.id.elv_layout_menu)
	private ExpandableListView eListView;
	private MenuCategoryAdapter adapter;
	private List<CategoriesBean> categories;
	
	/**
	 * Filled only when a "home" result arrives and handed to SearchActivity; it stays null until
	 * then.
	 */
	private List<HotKeyWordsItemBean> hot_keywords;

	  private HomeBean homeBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bralemex);
		// Injection has to come before findFragment(), which already uses the injected ib_home,
		// and before init(), which uses eListView.
		ViewUtils.inject(this);
		findFragment();
		
		init();
		// Runs last, because its result decides whether the home fragment loads its data or an
		// update dialog blocks the app.
		requestVerCheckInfo();
	}

	private void init() {
		// Fifteen empty placeholders keep indexes 0 to 14 valid if the test data cannot be read or
		// parsed.
		categories = new ArrayList<CategoriesBean>();
		for (int i = 0; i < 15; i++) {
			categories.add(new CategoriesBean());
		}

		// 测试数据，对所有的grouPname进行初始化（15个）
		byte[] resultBytes = TestDataUtils.getTestData(this, new RequestWrapper(null, null, null, 0,"sort", null));
		String resultData = new String(resultBytes);
		JsonObject rootObj = null;

		try {
			// On a syntax error rootObj stays null; Gson's fromJson returns null for a null
			// element, so the placeholders are kept.
			rootObj = (JsonObject) new JsonParser().parse(resultData);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		Gson gson = new GsonBuilder()
				.disableHtmlEscaping()
				.create();

		CategoriesListBean categoriesListBean = gson.fromJson(rootObj, CategoriesListBean.class);

		if(categoriesListBean != null) {

			// The parsed list replaces the placeholders, so it must hold at least 15 entries for
			// the icon assignments below.
			categories = categoriesListBean.categories;
		}
		// 将图片保存进去
		categories.get(0).imageList = new int[] { R.drawable.wclothe_false,
				R.drawable.wclothe_true };

		categories.get(1).imageList = new int[] { R.drawable.woman_false,
				R.drawable.woman_true };

		categories.get(2).imageList = new int[] { R.drawable.meizhuang_false,
				R.drawable.meizhuang_true };

		categories.get(3).imageList = new int[] { R.drawable.underwear_false,
				R.drawable.underwear_true };

		categories.get(4).imageList = new int[] { R.drawable.man_false,
				R.drawable.man_true };

		categories.get(5).imageList = new int[] { R.drawable.mshose_false,
				R.drawable.mshose_true };

		categories.get(6).imageList = new int[] { R.drawable.bag_false,
				R.drawable.bag_true };

		categories.get(7).imageList = new int[] { R.drawable.shiping_false,
				R.drawable.shiping_true };

		categories.get(8).imageList = new int[] { R.drawable.huwai_false,
				R.drawable.huwai_true };

		categories.get(9).imageList = new int[] { R.drawable.muying_false,
				R.drawable.muying_true };

		categories.get(10).imageList = new int[] { R.drawable.food_false,
				R.drawable.food_true };

		categories.get(11).imageList = new int[] { R.drawable.jiaju_false,
				R.drawable.jiaju_true };

		categories.get(12).imageList = new int[] { R.drawable.shuma_false,
				R.drawable.shuma_true };

		categories.get(13).imageList = new int[] { R.drawable.jiadian_false,
				R.drawable.jiadian_true };

		categories.get(14).imageList = new int[] { R.drawable.car_false,
				R.drawable.car_true };
		
		// A null indicator removes the default expand arrow.
		eListView.setGroupIndicator(null);
		// 设置分割线的高度
		eListView.setDividerHeight(0);

		eListView.setFocusable(true);

		// 根据categories绑定Adapter
		addMenu(categories);

	}

	private void addMenu(final List<CategoriesBean> categories) {

		adapter = new MenuCategoryAdapter(this, categories);

		// 初始化展开位置
		adapter.openedGroupPosition = adapter.checkedGroupPosition = getIntent().getIntExtra("checkedGroupPosition", -1);
		adapter.checkedChildPosition = getIntent().getIntExtra("checkedChildPosition", -1);

		eListView.setAdapter(adapter);

		eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// The menu is toggled (closed) before the listing screen starts, so returning
				// lands on the content view.
				mMenu.toggle();
				Intent productListingsIntent = new Intent(BralemexActivity.this,ProductListingsActivity.class);

				// The listing screen receives the child category's name as its search term.
				productListingsIntent.putExtra("searchname", categories.get(groupPosition).child_categories.get(childPosition).name);

				startActivity(productListingsIntent);
				return false;
			}
		});

		eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Keeps at most one group open. Example: with group 2 open, tapping 5 collapses 2,
				// expands and selects 5 and records 5; tapping 5 again collapses it and resets the
				// record to -1.
				if (adapter.openedGroupPosition == -1) {
					eListView.expandGroup(groupPosition);
					eListView.setSelectedGroup(groupPosition);
					adapter.openedGroupPosition = groupPosition;
				} else if (adapter.openedGroupPosition == groupPosition) {
					eListView.collapseGroup(adapter.openedGroupPosition);
					adapter.openedGroupPosition = -1;

				} else {
					eListView.collapseGroup(adapter.openedGroupPosition);
					eListView.expandGroup(groupPosition);
					eListView.setSelectedGroup(groupPosition);
					adapter.openedGroupPosition = groupPosition;
				}
				// Returning true marks the click as handled, so the list does not run its own
				// expand or collapse on top of this logic.
				return true;
			}
		});
	}
	
	

	/**
	 * 实例化fragment;
	 */
	private void findFragment() {
		homeFragment = (HomeFragment) getFragmentManager().findFragmentById(R.id.home_fragment);
		shoppingCartFragment = (ShoppingCartFragment) getFragmentManager().findFragmentById(R.id.shopcar_fragment);
		myFragment = (MyFragment) getFragmentManager().findFragmentById(R.id.my_fragment);
		findFragment = (FindFragment) getFragmentManager().findFragmentById(R.id.find_fragment);
		
		// Home is the tab shown at start, so its icon starts in the pressed state.
		ib_home.setImageResource(R.drawable.navigation_home_press);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		number = intent.getIntExtra("number", 0);// 通过number判定是跳转呢个指定的fragment；
		// Repeats shopcarOnClick: with a stored login the cart is shown and refreshed, otherwise
		// login is started with request code 3.
		if (number == 3) { // 3是购物车
			if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
				ib_home.setImageResource(R.drawable.navigation_home_normal);
				ib_find.setImageResource(R.drawable.navigation_find_normal);
				ib_shopcar.setImageResource(R.drawable.navigation_shopcar_press);
				ib_my.setImageResource(R.drawable.navigation_my_normal);

				shoppingCartFragment.requestShopCartData();
				ll_home.setVisibility(View.GONE);
				find.setVisibility(View.GONE);
				ll_shopcar.setVisibility(View.VISIBLE);
				ll_my.setVisibility(View.GONE);
				state = 1;
			} else {
				Intent registerLoginIntent = new Intent(this,
						RegisterLoginActivity.class);
				startActivityForResult(registerLoginIntent,
						3);
			}
		}
	}

	@Override
	public void inflateContentViews(BaseRestApiResultBean restApiResultBean) {
		super.inflateContentViews(restApiResultBean);
		if (restApiResultBean != null) {
			// A "net_work" result means there is no network; only the cart or home fragment,
			// whichever is visible, is told, and find and my get nothing.
			if("net_work".equals(restApiResultBean.operation)){//区分无网络
				//根据当前的fragment来调用handleProError
				if(ll_shopcar.getVisibility() == View.VISIBLE){//购物车
					shoppingCartFragment.no_netWork();
				}else if(ll_home.getVisibility() == View.VISIBLE){//主页
					homeFragment.notNet();
				}
			}else {//有网络的情况
				// Results that carry errors are not routed anywhere by this method.
				if (restApiResultBean.errors == null) {
					if (restApiResultBean.operation.equals("shopcar") || restApiResultBean.operation.equals("add_vouchers")) {
						shoppingCartFragment
								.inflateContentViews(restApiResultBean);
					} else if (restApiResultBean.operation
							.equals("add_favorites")) {// 收藏
						Toast.makeText(BralemexActivity.this, "收藏成功",
								Toast.LENGTH_SHORT).show();
					} else if (restApiResultBean.operation.equals("del_shopcar")) {// 删除购物车：不做处理
					} else if ("ver_check".equals(restApiResultBean.operation)) {// 版本检测
						// Only the last entry of the version list is compared with the installed
						// version.
						disposeVerCheck(restApiResultBean.verCheckItemBean
								.get(restApiResultBean.verCheckItemBean.size() - 1));
					} else if ("home".equals(restApiResultBean.operation)) {// 主页数据
						// For "home" the attributes are cast to HomeBean, and its hot keywords are
						// kept for the search button before the fragment renders the result.
						homeBean = (HomeBean)restApiResultBean.data.attributes;
						hot_keywords = homeBean.hot_keywords;
						
						homeFragment.inflateContentViews(restApiResultBean);
					} else if ("find".equals(restApiResultBean.operation)) {// 发现
						findFragment.inflateContentViews(restApiResultBean);
					}
				}
			}
			
		}
	}

	@Override
	public void inflateContentViews(ResponseBean bean) {
		super.inflateContentViews(bean);
		// 订单数量交给我的页面
		if (bean.result_code == 0 && "order_count_query".equals(bean.operation)) {
			myFragment.inflateContentViews(bean);
		}
	}

	/**
	 * 点击搜索按钮
	 * 
	 * @param view
	 */
	public void SearchProductOnClick(View view) {
		Intent intent = new Intent(this, SearchActivity.class);
		// Sends the keywords cached from the last home result; before any home result the extra is
		// null.
		intent.putExtra("hot_search", (Serializable)hot_keywords);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	/**
	 * 点击收缩菜单按钮
	 * 
	 * @param view
	 */
	public void OpenMenuOnClick(View view) {
		mMenu.toggle();
		// After toggling, the home fragment is told whether the menu is now open, so its scroll
		// touch handling follows the menu.
		homeFragment.changeOnTouchScrollView(mMenu.getOpen());
	}
	
	/**
	 * 当菜单开启时，禁止收缩
	 * @param isTouch
	 */
	public void changeOnTouchScrollView(boolean isTouch){
		// Passes the current open state read from mMenu.getOpen() to the home fragment.
		homeFragment.changeOnTouchScrollView(mMenu.getOpen());
	}

	/**
	 * 点击主页；
	 * 
	 * @param view
	 */
	public void homeOnClick(View view) {
		// Highlights home, shows only its container, sets state to 0 and asks the home fragment
		// for fresh data on every tap.
		ib_home.setImageResource(R.drawable.navigation_home_press);
		ib_find.setImageResource(R.drawable.navigation_find_normal);
		ib_shopcar
				.setImageResource(R.drawable.navigation_shopcar_normal);
		ib_my.setImageResource(R.drawable.navigation_my_normal);

		ll_home.setVisibility(View.VISIBLE); // 显示/隐藏主页；
		ll_shopcar.setVisibility(View.GONE);
		ll_my.setVisibility(View.GONE);
		find.setVisibility(View.GONE);//发现
		state = 0;
		// 网络请求数据
		homeFragment.requestNetWork(); // 发送请求。
	}
	
	/**
	 * 点击发现
	 * @param view
	 */
	public void findOnClick(View view){
		// Same pattern as homeOnClick for the find tab, except that state becomes 1.
		ib_home.setImageResource(R.drawable.navigation_home_normal);
		ib_find.setImageResource(R.drawable.navigation_find_press);
		ib_shopcar
				.setImageResource(R.drawable.navigation_shopcar_normal);
		ib_my.setImageResource(R.drawable.navigation_my_normal);
		
		ll_home.setVisibility(View.GONE); 
		ll_shopcar.setVisibility(View.GONE);
		ll_my.setVisibility(View.GONE);
		find.setVisibility(View.VISIBLE);//发现
		
		findFragment.requestNetWork();
		state = 1;
	}

	/**
	 * 点击购物车；
	 * 
	 * @param view
	 */
	public void shopcarOnClick(View view) {
		// The cart is shown only with a stored login; otherwise login starts with request code 3,
		// and onActivityResult shows the cart once a login exists.
		if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
			ib_home.setImageResource(R.drawable.navigation_home_normal);
			ib_find.setImageResource(R.drawable.navigation_find_normal);
			ib_shopcar
					.setImageResource(R.drawable.navigation_shopcar_press);
			ib_my.setImageResource(R.drawable.navigation_my_normal);

			shoppingCartFragment.requestShopCartData();
			ll_home.setVisibility(View.GONE);
			find.setVisibility(View.GONE);
			ll_shopcar.setVisibility(View.VISIBLE);
			ll_my.setVisibility(View.GONE);
			state = 1;
		} else {
			Intent registerLoginIntent = new Intent(this,
					RegisterLoginActivity.class);
			startActivityForResult(registerLoginIntent,
					3);
		}
	}

	/**
	 * 点击我的；
	 * 
	 * @param view
	 */
	public void myOnClick(View view) {
		// The my tab is gated like the cart but uses request code 2; the user name is set before
		// personal data is requested.
		if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
			ib_home.setImageResource(R.drawable.navigation_home_normal);
			ib_find.setImageResource(R.drawable.navigation_find_normal);
			ib_shopcar
					.setImageResource(R.drawable.navigation_shopcar_normal);
			ib_my.setImageResource(R.drawable.navigation_my_press);

			ll_home.setVisibility(View.GONE);
			find.setVisibility(View.GONE);
			ll_shopcar.setVisibility(View.GONE);
			ll_my.setVisibility(View.VISIBLE);
			// 显示用户名
			myFragment.setLoginName();
			myFragment.requestNetWork(); // 发送请求。
			state = 1;
		} else {
			Intent registerLoginIntent = new Intent(this,
					RegisterLoginActivity.class);
			startActivityForResult(registerLoginIntent,
					2);
		}
	}

	// 重写物理返回键
	@Override
	public void onBackPressed() {
		// From any other tab, back returns to home without reloading its data; on home, an open
		// menu is closed and then exitApp() runs anyway.
		if (ll_home.getVisibility() == View.GONE) {
			ib_home.setImageResource(R.drawable.navigation_home_press);
			ib_find.setImageResource(R.drawable.navigation_find_normal);
			ib_shopcar
					.setImageResource(R.drawable.navigation_shopcar_normal);
			ib_my.setImageResource(R.drawable.navigation_my_normal);

			ll_home.setVisibility(View.VISIBLE); // 显示/隐藏；
			ll_shopcar.setVisibility(View.GONE);
			ll_my.setVisibility(View.GONE);
			find.setVisibility(View.GONE);
			state = 0;
		} else {// 如果是在主页
			if (mMenu.isOpen) {
				mMenu.toggle();
				state = 0;
			}
			
			//退出
			exitApp();
		}
	}
	
	/**
	 * 请求版本检测信息
	 */
	private void requestVerCheckInfo() {
		// The "ver_check" operation name is how inflateContentViews recognizes the reply and
		// passes it to disposeVerCheck.
		BaseReqData reqData = new BaseReqData("ver_check", null);
		RequestWrapper requesWrapper = new RequestWrapper(reqData,null,"http://labs.mall.example:8001/app_update",ReqOperations.GET_ACTION,
				"ver_check", null); // 请求的操作
		requestNetwork(requesWrapper, false);
	}

	/**
	 * 进入应用程序前，判断用户当前应用程序的版本是否需要更新
	 */
	@SuppressLint("NewApi")
	public void disposeVerCheck(final VerCheckItemBean verCheckBean) {
		String versionName = Tools.getVersionName(BralemexActivity.this);
		Log.i("aaaa", verCheckBean.version+"------------versionName:"+versionName+"--------"+verCheckBean.update_content+"----"+verCheckBean.refresh_address);
		// Up to date when the server version string ends with the installed version name, e.g.
		// "v1.0.3" against "1.0.3"; then home data is requested.
		if (verCheckBean.version.endsWith(versionName)) {
			// 从网络请求首页的信息
			homeFragment.requestNetWork();
		} else {//如果需要更新 ，清理ImageLoader的缓存文件
			// Before prompting, the image loader's disk cache is cleared.
			imageLoader.clearDiscCache();
			
			TextView tv = new TextView(this);
			
			String content = "更新内容：\n"+verCheckBean.update_content.toString();
			tv.setText(content);
			tv.setTextSize(18);
			
			
			// Neither back nor a touch outside closes the dialog, so the user must choose update
			// or exit.
			AlertDialog dialog = new AlertDialog.Builder(BralemexActivity.this)
					.setTitle(getString(R.string.prompt_title)).setView(tv)
					.setCancelable(false)
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download address from the check result is handed to
						// UpdateAppActivity.
						updateApp(verCheckBean.refresh_address);
					}
				})
					.setNegativeButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Choosing exit calls exitDispose() instead of showing the home data.
							exitDispose();
						}
					}).create();
					
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
		}
	}
	
	/**
	 * 跳转到一个Activity页面，可以下载新版本的应用程序
	 * @param url 应用程序更新的地址
	 */
	private void updateApp(String url) {
		Intent intent = new Intent(BralemexActivity.this,
				UpdateAppActivity.class);
		// UpdateAppActivity receives the update address under the key "url".
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 comes from the my tab: with a login the my tab is shown and loaded; otherwise the
		// screen falls back to home with state 0, without a new request.
		if (requestCode == 2) {// 点击我的跳转过来
			if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
				ib_home.setImageResource(R.drawable.navigation_home_normal);
				ib_find.setImageResource(R.drawable.navigation_find_normal);
				ib_shopcar
						.setImageResource(R.drawable.navigation_shopcar_normal);
				ib_my.setImageResource(R.drawable.navigation_my_press);

				ll_home.setVisibility(View.GONE);
				find.setVisibility(View.GONE);
				ll_shopcar.setVisibility(View.GONE);
				ll_my.setVisibility(View.VISIBLE);
				// 从后台请求个人中心信息； 请求个人信息
				myFragment.requestNetWork();
				// 显示用户名
				myFragment.setLoginName();
				state = 1;
			} else {// 在跳转到登录界面后，返回主页；
				ib_home.setImageResource(R.drawable.navigation_home_press);
				ib_find.setImageResource(R.drawable.navigation_find_normal);
				ib_shopcar.setImageResource(R.drawable.navigation_shopcar_normal);
				ib_my.setImageResource(R.drawable.navigation_my_normal);

				ll_home.setVisibility(View.VISIBLE);
				ll_shopcar.setVisibility(View.GONE);
				ll_my.setVisibility(View.GONE);
				find.setVisibility(View.GONE);
				state = 0;
			}
		} else if (requestCode == 3) { // 点击购物车跳转过来
			// Code 3 comes from the cart tab; without a login nothing changes, so the previously
			// shown tab stays.
			if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
				ib_home.setImageResource(R.drawable.navigation_home_normal);
				ib_find.setImageResource(R.drawable.navigation_find_normal);
				ib_shopcar
						.setImageResource(R.drawable.navigation_shopcar_press);
				ib_my.setImageResource(R.drawable.navigation_my_normal);

				shoppingCartFragment.requestShopCartData();
				ll_home.setVisibility(View.GONE);
				find.setVisibility(View.GONE);
				ll_shopcar.setVisibility(View.VISIBLE);
				ll_my.setVisibility(View.GONE);
				state = 1;
			}
		}else if(requestCode == 4){
			// Codes 4 and 400 only refresh data: the my fragment's initData and the cart contents.
			myFragment.initData();
		} else if(requestCode == 400){
			shoppingCartFragment.requestShopCartData();
		}
	}
	

}
