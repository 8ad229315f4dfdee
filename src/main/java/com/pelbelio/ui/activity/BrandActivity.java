/*
 * Shows one store's product list in a pull-to-refresh list with a header card (store mark,
 * discount text, sort tabs, voucher button, like icon) and a floating copy of the sort bar that
 * pins to the top once the header scrolls away. Every request goes through requestNetwork with an
 * operation tag, and inflateContentViews dispatches on that tag to refresh the list, the favourite
 * state or the vouchers. Paging, sort order and search term live in fields that requestData reads
 * into the query string, so handlers set them before calling it. Each sort or layout toggle
 * updates both the header and floating copies of its controls together.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.adapter.BrandAdapter;
import com.pelbelio.ui.adapter.PopopAdapter;
import com.pelbelio.ui.bean.restapibean.AddVoucherBan;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.BrandAttributesBean;
import com.pelbelio.ui.bean.restapibean.BrandDataBean;
import com.pelbelio.ui.bean.restapibean.BrandRelationshipsBean;
import com.pelbelio.ui.bean.restapibean.FavoritesItemBean;
import com.pelbelio.ui.view.MyDialogMessage;
import com.pelbelio.utils.LogPrinter;
import com.pelbelio.utils.Tools;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class BrandActivity extends BaseActivity {

	@ViewInject(R.id.tv_title_brand)
	private TextView tv_title_brand;
	@ViewInject(R.id.lv_brand)
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Floating-bar copy of the price arrow group; it is shown and hidden together with
	 * ll_price_brand.
	 */
	private LinearLayout ll_price_brand_move;
	private MyDialogMessage mSimpleAlertDialog;
	private LinearLayout popopwindow_hide;
	// 刷新page id
		private Integer page_id = 0;
		private TextView tv_new_brand;
		private ImageView iv_new_down_brand;
		private LinearLayout ll_price_brand;
		private TextView tv_price_brand;
		private ImageView iv_price_down_brand;
		private ImageView iv_price_up_brand;
		private TextView tv_new_brand_move;
		private ImageView iv_new_down_brand_move;
		private TextView tv_price_brand_move;
		private ImageView iv_price_down_brand_move;
		private ImageView iv_price_up_brand_move;
		private ImageView iv_change_brand_move;
		private ListView lv_shopcartpopopwindow_listview;
		private PopopAdapter popopAdapter;
		private TextView tv_shatpopopwindow_dismiss;
		private LinearLayout popop_layout;
	private ImageView iv_pic_bg_brand;
	private ImageView iv_add_like_brand;
	private View popopwindow;
	/**
	 * Sent as the order parameter. The sort handlers set it to "time", "sku_price" or
	 * "sku_price_desc".
	 */
	private String order_type = "time";
	private View mTopView;
	private TextView tv_discount_brand;
	private Button bt_lead_brand;
	private ImageView iv_change_brand;
	private View brand_move_top;
	/**
	 * Chooses the adapter's alternate layout; a pull-down refresh resets it to false along with
	 * both toggle icons.
	 */
	private  boolean isChange = false;
	private BrandAttributesBean brandAttributesBean;
	/**
	 * Read from the "store_id" extra. isFavoritesStore compares it with either a favourite's
	 * numeric store id or its domain name.
	 */
	private String brand_id;
	// 可折叠布局
	private View mTopLayout;
	/**
	 * First non-zero curTop seen by onScrolled; the floating bar can only become visible after it
	 * is set.
	 */
	private int last;
	private ListView lv;
	/**
	 * Current price direction: true means ascending ("sku_price"). Each tap on the price tab flips
	 * it.
	 */
	private boolean isUp = false;
	/**
	 * True while the list is sorted by time; newBrandOnClik only re-requests when this was false.
	 */
	private boolean isNew = true;
	/**
	 * List shared with lvAdapter. The first page replaces this reference, later pages are appended
	 * into it, so the adapter built on page 0 sees the appended items.
	 */
	private List<BrandDataBean> data = new ArrayList<BrandDataBean>();
	private String searchname;
	private BrandRelationshipsBean brandRelationshissBean;
	/**
	 * Field initializers run before onCreate, so this adapter receives a null brand_id;
	 * disposeBrandBean replaces it when the first page arrives.
	 */
	private BrandAdapter lvAdapter = new BrandAdapter(this, data ,false,brand_id);
	/**
	 * Decides whether a like tap sends a delete or an add request.
	 */
	private boolean is_favorites;
	private List<FavoritesItemBean> favorites_list;
	/**
	 * Favourite record id used in the delete path; set from the favourites scan or from the add
	 * response.
	 */
	private String favourite_id;
	private AddVoucherBan addVoucherBan;
	/**
	 * A new window is created on every voucher tap; the close handlers check it for null first.
	 */
	private PopupWindow pop;
	private String[] ids;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand);
		ViewUtils.inject(this);
		
		// The page loads only if this store id or a search name is present; with neither, nothing
		// is requested.
		brand_id = this.getIntent().getStringExtra("store_id");
		searchname = this.getIntent().getStringExtra("searchname");
		last = 0;
	    // The header view and the scroll listener attach to this inner ListView, not to the
	    // pull-to-refresh wrapper.
	    lv = pullToRefreshListView.getRefreshableView();
		pullToRefreshBase = pullToRefreshListView;
		// Must run before initListener, which sets listeners on views that init looks up from the
		// inflated layouts.
		init();
		// The favourites check is made only when the user is logged in, so is_favorites stays
		// false for guests.
		if(brand_id != null && !TextUtils.isEmpty(brand_id)){
			requestData(true);
			//如果已经登录
			if(UserInfoStorageManager.instance().getIsAutoLogin(this)){
				requestFavouritesData();//判断登录后是否收藏这个品牌
			}
		}else if(searchname != null && !searchname.equals("")){
			requestData(true);
			//如果已经登录
			if(UserInfoStorageManager.instance().getIsAutoLogin(this)){
				requestFavouritesData();//判断登录后是否收藏这个品牌
			}
		}
		initListener();
	}

	private void initListener() {
		// Every scroll event moves the floating sort bar, so it tracks the header frame by frame.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				onScrolled();
			}
		});
		pullToRefreshBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int refreshViewMode) {
				// 下拉刷新
				if (refreshViewMode == 1) {
					// Pull-down reloads page 0 with the layout toggle reset. Because
					// disposeBrandBean rebuilds the adapter with isChange on page 0, the icons are
					// reset here to match.
					page_id = 0;
					isChange = false;
					iv_change_brand.setImageResource(R.drawable.brand_change);
					iv_change_brand_move.setImageResource(R.drawable.brand_change);
					requestData(false);
				// 上拉加载
				} else if (refreshViewMode == 2) {
					// No further page when the last response had no next link; onRefreshComplete
					// is still needed so the loading footer is released.
					if(brandRelationshissBean == null || brandRelationshissBean.items.links.next == null){
						pullToRefreshBase.onRefreshComplete();
					}else{
						// Incremented before the request so the new offset goes into the URL; e.g.
						// page 0 to 1 moves the offset from 1 to 21.
						page_id++;
						requestData(false);
					}
				} else {
					LogPrinter.e("list pull mode is error");
				}
			}

		});
		//关闭优惠券弹窗
		tv_shatpopopwindow_dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop != null && pop.isShowing()){
				  pop.dismiss();
				}
				}
		});
	}


	private void init() {
		// The voucher popup content is inflated once and reused by every PopupWindow made in
		// leadDiscountBrandOnClick.
		popopwindow = LayoutInflater.from(this).inflate(
				R.layout.shopcartpopopwindow, null);
		popopwindow_hide = (LinearLayout) popopwindow
				.findViewById(R.id.ll_popopwindow_hide);
		popop_layout = (LinearLayout) popopwindow
				.findViewById(R.id.ll_popopwindow_linearlayout);
		mTopLayout = (LinearLayout) findViewById(R.id.move_top_brand);
		// Stays hidden until onScrolled finds the header's sort bar pushed to the top.
		mTopLayout.setVisibility(View.INVISIBLE);
		popopwindow_hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the area outside the voucher list closes the popup.
				pop.dismiss();
			}
		});
		// Header card holding the first copy of the sort controls; the second copy comes from
		// mTopLayout below.
		brand_move_top = LayoutInflater.from(this).inflate(
				R.layout.brand_move_top, null);
		
		
		
		mTopView = brand_move_top.findViewById(R.id.ll_move_brand);
		iv_pic_bg_brand = (ImageView) brand_move_top.findViewById(R.id.iv_pic_bg_brand);
		tv_discount_brand = (TextView) brand_move_top.findViewById(R.id.tv_discount_brand);
		tv_new_brand = (TextView) brand_move_top.findViewById(R.id.tv_new_brand);
		tv_price_brand = (TextView) brand_move_top.findViewById(R.id.tv_price_brand);
		iv_add_like_brand = (ImageView) brand_move_top.findViewById(R.id.iv_add_like_brand);
		iv_new_down_brand = (ImageView) brand_move_top.findViewById(R.id.iv_new_down_brand);
		iv_price_up_brand = (ImageView) brand_move_top.findViewById(R.id.iv_price_up_brand);
		iv_price_down_brand = (ImageView) brand_move_top.findViewById(R.id.iv_price_down_brand);
		iv_change_brand = (ImageView) brand_move_top.findViewById(R.id.iv_change_brand);
		bt_lead_brand = (Button) brand_move_top.findViewById(R.id.bt_lead_brand);
		ll_price_brand = (LinearLayout) brand_move_top.findViewById(R.id.ll_price_brand);
		
		tv_new_brand_move = (TextView) mTopLayout.findViewById(R.id.tv_new_brand_move);
		iv_new_down_brand_move = (ImageView) mTopLayout.findViewById(R.id.iv_new_down_brand_move);
		tv_price_brand_move = (TextView) mTopLayout.findViewById(R.id.tv_price_brand_move);
		iv_price_down_brand_move = (ImageView) mTopLayout.findViewById(R.id.iv_price_down_brand_move);
		iv_price_up_brand_move = (ImageView) mTopLayout.findViewById(R.id.iv_price_up_brand_move);
		ll_price_brand_move = (LinearLayout) mTopLayout.findViewById(R.id.ll_price_brand_move);
		iv_change_brand_move = (ImageView) mTopLayout.findViewById(R.id.iv_change_brand_move);
		// Added here, before disposeBrandBean sets any adapter, so the header scrolls as the first
		// list row.
		lv.addHeaderView(brand_move_top);
		
	lv_shopcartpopopwindow_listview = (ListView) popopwindow.findViewById(R.id.lv_shopcartpopopwindow_listview);
		tv_shatpopopwindow_dismiss = (TextView) popopwindow.findViewById(R.id.tv_shatpopopwindow_dismiss);
		// The store mark is decoded once and shown through Tools.toRoundBitmap as the header
		// image.
		Bitmap bitmap_brand = BitmapFactory.decodeResource(getResources(), R.drawable.storemark);
		Bitmap roundBitmap = Tools.toRoundBitmap(bitmap_brand);
		iv_pic_bg_brand.setImageBitmap(roundBitmap);
	}
	
	@Override
	public void inflateContentViews(BaseRestApiResultBean resultBean) {
		super.inflateContentViews(resultBean);
		if(resultBean != null ){
			// Only the first error's detail is checked. "favourite already added" fills the like
			// icon; any other error shows a generic failure dialog.
			if(resultBean.errors!=null){
				if (resultBean.errors.get(0).detail.equals("favourite already added")){
					mSimpleAlertDialog = new MyDialogMessage(this, R.style.add_dialog, "已经收藏过了~", false);
					mSimpleAlertDialog.setCanceledOnTouchOutside(false);
					mSimpleAlertDialog.show();
					iv_add_like_brand.setImageResource(R.drawable.like_true);
				}else{
					mSimpleAlertDialog = new MyDialogMessage(this, R.style.add_dialog, "服务器请求失败", false);
					mSimpleAlertDialog.setCanceledOnTouchOutside(false);
					mSimpleAlertDialog.show();
				}
			}else{	
			Log.e("inflateContentViews", resultBean.operation+"inflateContentViews");
				if(resultBean.operation.equals("brand_product")){
					// Both beans are kept: attributes supply the title and categories,
					// relationships supply the items, next link and vouchers.
					brandAttributesBean = (BrandAttributesBean) resultBean.data.attributes;
					brandRelationshissBean = (BrandRelationshipsBean) resultBean.data.relationships;
					disposeBrandBean();
				}else if(resultBean.operation.equals("add_favorites")){
					Toast.makeText(BrandActivity.this, "收藏成功",Toast.LENGTH_SHORT ).show();
					iv_add_like_brand.setImageResource(R.drawable.like_true);
					is_favorites = true;
					//获取到收藏id
					favorites_list = resultBean.favorites_list;
					// The first returned entry's id is kept so a later unlike can build the delete
					// path.
					favourite_id = favorites_list.get(0).id;
				}else if(resultBean.operation.equals("favorites")){
					favorites_list = resultBean.favorites_list;
					//判断此品牌是否有收藏过
					isFavoritesStore();
				}else if(resultBean.operation.equals("delete_favorites")){
					Toast.makeText(BrandActivity.this, "删除收藏成功",Toast.LENGTH_SHORT ).show();
					iv_add_like_brand.setImageResource(R.drawable.like_false);
					is_favorites = false;
				}else if(resultBean.operation.equals("add_vouchers")){
					//领取优惠券
					addVoucherBan = (AddVoucherBan) resultBean.data.attributes;
					// A null attributes object counts as failure. On success the adapter is told
					// to save the vouchers; the popup, and so popopAdapter, already exists because
					// vouchers are only claimed from it.
					if(addVoucherBan != null){
						popopAdapter .saveVouchers();
						Toast.makeText(BrandActivity.this, "领取成功",Toast.LENGTH_SHORT ).show();
					}else{
						Toast.makeText(BrandActivity.this, "领取失败，请重新领取",Toast.LENGTH_SHORT ).show();
					}
				}
			}
		}else{
			Toast toast = Toast.makeText(this, "服务器请求失败~", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Matches a favourite by its numeric store id turned into a string, or by its domain name,
	 * because brand_id can hold either. The first match sets the id and filled icon and returns;
	 * with no match the state is left as it was.
	 */
	private void isFavoritesStore() {
		if(favorites_list != null){
			for (int i = 0; i < favorites_list.size(); i++) {
				if(favorites_list.get(i) != null && favorites_list.get(i).store != null){
					if(String.valueOf(favorites_list.get(i).store.id).equals(brand_id) || favorites_list.get(i).store.attributes.domain_name.equals(brand_id) ){
							favourite_id = favorites_list.get(i).id;
							iv_add_like_brand.setImageResource(R.drawable.like_true);
							is_favorites = true;
							return ;
					}
				}
			}
		}
		
	}
	
	// 刷新UI
	private void disposeBrandBean() {
		tv_title_brand.setText(brandAttributesBean.store_name);
		// Page 0 swaps in the new list and a new adapter built with the current isChange; later
		// pages append to the same list and only notify. In both cases the voucher button is
		// enabled only when the response carries at least one voucher, e.g. an empty or missing
		// list disables it.
		if(page_id == 0){
			data = brandRelationshissBean.items.data;
			addHeaderView();
			lvAdapter = new BrandAdapter(this, data ,isChange,brand_id);
			lv.setAdapter(lvAdapter);
			//判断一下优惠券
			if(brandRelationshissBean.vouchers == null ||brandRelationshissBean.vouchers.size() == 0){
				bt_lead_brand.setEnabled(false);
				bt_lead_brand.setBackgroundResource(R.drawable.brand_lead_false);
			}else{
				bt_lead_brand.setEnabled(true);
				bt_lead_brand.setBackgroundResource(R.drawable.brand_lead);
			}
		}else{
			data.addAll(brandRelationshissBean.items.data);
			lvAdapter.notifyDataSetChanged();
			//判断一下优惠券
			if(brandRelationshissBean.vouchers == null ||brandRelationshissBean.vouchers.size() == 0){
				bt_lead_brand.setEnabled(false);
				bt_lead_brand.setBackgroundResource(R.drawable.brand_lead_false);
			}else{
				bt_lead_brand.setEnabled(true);
				bt_lead_brand.setBackgroundResource(R.drawable.brand_lead);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 comes from searchBrandOnclick. A new search term restarts at page 0 but keeps the
		// current sort order.
		if(requestCode == 2){//搜索结束返回
			if(data != null){
				searchname = data.getStringExtra("searchname");
				page_id = 0;
				requestData(true);
			}
		}else if(requestCode == 3){//登录成功返回
			// Code 3 comes from likeBrandOnClick's login step, so a successful login goes straight
			// on to adding the favourite.
			if(UserInfoStorageManager.instance().getIsAutoLogin(BrandActivity.this)){
				initAddLikeShop();
			}
		}
	}
	
	private void addHeaderView() {
		// Only clears the discount text; it is called when a first page is shown.
		tv_discount_brand.setText("");
	}

	private void requestData(boolean isShowDialog) {
		// No body parameters: limit, offset, order and the optional search all travel in the query
		// string. E.g. page_id 1 with order "time" gives limit=20, offset=21, order=time. The
		// search term is URL-encoded and added only when it is not empty.
		Map<String, Object> paramsMap = null;
		BaseReqData reqData = new BaseReqData("brand_product", paramsMap,false);
		RequestWrapper requesWrapper = new RequestWrapper(reqData,BrandAttributesBean.class, "http://api.mall.example:8001/stores/"+brand_id+"?limit="+ 20+"&offset="+(page_id*20+1)+"&order="+order_type+(TextUtils.isEmpty(searchname) ? "" : "&search="+Uri.encode(searchname)),
				ReqOperations.GET_ACTION, "brand_product", BrandRelationshipsBean.class);
		requestNetwork(requesWrapper,isShowDialog);
	}
	//登录之后才访问此地址
	private void requestFavouritesData() {
		// The user is identified by login name if it is not empty, otherwise by mobile number,
		// otherwise by email, skipping values equal to "false". The add and delete requests use
		// the same order. The reply is tagged "favorites" and read by isFavoritesStore.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("password", UserInfoStorageManager.instance().getLoginPassword(this));
		BaseReqData reqData = new BaseReqData("favorites", paramsMap,false);
		RequestWrapper requesWrapper = null;
		// 用户名判断
				if (!UserInfoStorageManager.instance().getLoginName(this).equals("")) {
					paramsMap.put("user_name",
							UserInfoStorageManager.instance().getLoginName(this));
					requesWrapper = new RequestWrapper(reqData, null,
							"http://api.mall.example:8001/users/"
							+ UserInfoStorageManager.instance().getLoginName(
									this) + "/favourites",ReqOperations.GET_ACTION, "favorites", null);
				} else if (!UserInfoStorageManager.instance().getMobileNumber(this)
						.equals("false")) {
					paramsMap.put("user_name",
							UserInfoStorageManager.instance().getMobileNumber(this));
					requesWrapper = new RequestWrapper(reqData, null,
							"http://api.mall.example:8001/users/"
							+ UserInfoStorageManager.instance().getMobileNumber(
											this)+ "/favourites",ReqOperations.GET_ACTION, "favorites",null);
				} else if (!UserInfoStorageManager.instance().getEmail(this).equals(
						"false")) {
					paramsMap.put("user_name",
							UserInfoStorageManager.instance().getEmail(this));
					requesWrapper = new RequestWrapper(reqData, null,
							"http://api.mall.example:8001/users/"
							+ UserInfoStorageManager.instance().getEmail(this)+ "/favourites",
							ReqOperations.GET_ACTION, "favorites", null);
				}requestNetwork(requesWrapper,false);
			}
	
	/**
	 * True only for a non-null string of one or more ASCII digits, e.g. "123" is true, while "12a"
	 * and "" are false.
	 */
	public static boolean isNumeric(String str){ 
	       Pattern pattern = Pattern.compile("[0-9]+"); 
	       return str != null && pattern.matcher(str).matches();    
	  } 
	
	public void initAddLikeShop() {
		// A numeric brand_id is sent as an Integer and anything else as the raw string, mirroring
		// the two ways isFavoritesStore matches a store.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if(isNumeric(brand_id)){
			paramsMap.put("store", Integer.parseInt(brand_id));
		}else{
			paramsMap.put("store", brand_id);
		}
		BaseReqData reqData = new BaseReqData("add_favorites", paramsMap,false);
		RequestWrapper requesWrapper = null;
		// 用户名判断
		if (!UserInfoStorageManager.instance().getLoginName(this).equals("")) {
			requesWrapper = new RequestWrapper(reqData, null,
					"http://api.mall.example:8001/users/"
					+ UserInfoStorageManager.instance().getLoginName(
							this) + "/favourites",ReqOperations.POST_ACTION, "add_favorites", null);
		} else if (!UserInfoStorageManager.instance().getMobileNumber(this)
				.equals("false")) {
			requesWrapper = new RequestWrapper(reqData, null,
					"http://api.mall.example:8001/users/"
					+ UserInfoStorageManager.instance().getMobileNumber(
									this)+ "/favourites",ReqOperations.POST_ACTION, "add_favorites", null);
		} else if (!UserInfoStorageManager.instance().getEmail(this).equals(
				"false")) {
			requesWrapper = new RequestWrapper(reqData, null,
					"http://api.mall.example:8001/users/"
					+ UserInfoStorageManager.instance().getEmail(this)+ "/favourites",
					ReqOperations.POST_ACTION, "add_favorites", null);
		}
		// Shown with a progress dialog; the reply is tagged "add_favorites" and sets favourite_id.
		requestNetwork(requesWrapper,true);
	}
	
	public void initDelLikeShop() {
		// Deletes by favourite_id in the path, so a favourites scan or an add must have run first
		// for a real id.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		
		paramsMap.put("password", UserInfoStorageManager.instance().getLoginPassword(this));
		BaseReqData reqData = new BaseReqData("delete_favorites", paramsMap,false);
		RequestWrapper requesWrapper = null;
		// 用户名判断
		if (!UserInfoStorageManager.instance().getLoginName(this).equals("")) {
			paramsMap.put("user_name",
						UserInfoStorageManager.instance().getLoginName(this));
			requesWrapper = new RequestWrapper(reqData, BrandAttributesBean.class,
					"http://api.mall.example:8001/users/"
					+ UserInfoStorageManager.instance().getLoginName(
							this) + "/favourites/"+favourite_id,ReqOperations.DELETE_ACTION, "delete_favorites", BrandRelationshipsBean.class);
		} else if (!UserInfoStorageManager.instance().getMobileNumber(this)
				.equals("false")) {
			paramsMap.put("user_name",
						UserInfoStorageManager.instance().getMobileNumber(this));
			requesWrapper = new RequestWrapper(reqData, BrandAttributesBean.class,
					"http://api.mall.example:8001/users/"
					+ UserInfoStorageManager.instance().getMobileNumber(
									this)+ "/favourites/"+favourite_id,ReqOperations.DELETE_ACTION, "delete_favorites", BrandRelationshipsBean.class);
					
		} else if (!UserInfoStorageManager.instance().getEmail(this).equals(
				"false")) {
			paramsMap.put("user_name",
						UserInfoStorageManager.instance().getEmail(this));
			requesWrapper = new RequestWrapper(reqData, BrandAttributesBean.class,
					"http://api.mall.example:8001/users/"
					+ UserInfoStorageManager.instance().getEmail(this)+ "/favourites/"+favourite_id,
					ReqOperations.DELETE_ACTION, "delete_favorites", BrandRelationshipsBean.class);
		}
			requestNetwork(requesWrapper,true);
	}
	
	public void onScrolled() {
		int[] location = new int[2];
		// location[1] is the screen y of the header's sort bar.
		mTopView.getLocationOnScreen(location);// 主体
		// The bar is treated as reaching the top 1.5 bar-heights early. E.g. height 40 gives 60;
		// at y 200, curTop is 140; at y 50, 50 - 60 is at most 0, so curTop is 0.
		int dividerHeight = (mTopView.getHeight()*3)/2;// 分割线
		int curTop = 0;
		if (location[1] - dividerHeight <= 0) {// 控件运动到界面顶端的时候，还要往上面推一个dividerheight
			curTop = 0;
		} else {
			curTop = location[1] - dividerHeight;
		}
		// Moves the floating bar to curTop directly through layout, without requesting a new
		// layout pass.
		mTopLayout.layout(0, curTop, mTopLayout.getWidth(), curTop + mTopLayout.getHeight()); // 改变悬浮栏的位置(和当前的item建立联系)
		// 位置发生变化就显示，判断方法就是判断last值
		if (mTopLayout.getVisibility() != View.VISIBLE && last > 0 && (last != curTop)) {
			mTopLayout.setVisibility(View.VISIBLE);
		}
		if (last == 0){
			last = curTop;
		}
		// 悬浮栏未到顶端时就隐藏
		if (curTop != 0) {
			// Any non-zero curTop hides it again, so the bar is visible only when pinned at 0.
			mTopLayout.setVisibility(View.INVISIBLE);
		}
	}
	public void backBrandOnclick(View v){
		finish();
	}
	public void searchBrandOnclick(View v){
		// Opens the category search only when the store has categories; the result returns with
		// code 2.
		if(brandAttributesBean != null && brandAttributesBean.categories != null){
			Intent intent2 = new Intent(this,BrandSearchActivity.class);
			intent2.putExtra("categories", brandAttributesBean.categories);
			startActivityForResult(intent2, 2);
		}else{
			Toast toast = Toast.makeText(this, "此店铺无分类~", Toast.LENGTH_LONG);
			toast.show();
		}
	}
	public void newBrandOnClik(View v){
		// Both the header and floating copies are styled alike: the time tab highlighted and the
		// price arrows hidden.
		tv_new_brand.setTextColor(0xFFC8B17B); 
		tv_new_brand_move.setTextColor(0xFFC8B17B); 
		iv_new_down_brand.setVisibility(View.VISIBLE);
		iv_new_down_brand_move.setVisibility(View.VISIBLE);
		tv_price_brand.setTextColor(0xFFFFFFFF); 
		tv_price_brand_move.setTextColor(0xFFFFFFFF); 
		ll_price_brand.setVisibility(View.GONE);
		ll_price_brand_move.setVisibility(View.GONE);
		order_type = "time";
		page_id = 0;
		// Re-requests only when switching from price sort; tapping the time tab again resets the
		// state without a request.
		if(!isNew){
			requestData(false);
		}
		isNew = true;
		isUp = false;
	}
	public void priceBrandOnClik(View v){
		// The first tap sorts ascending ("sku_price"), each later tap flips direction. Page 0 is
		// always reloaded with a progress dialog.
		tv_new_brand.setTextColor(0xFFFFFFFF);
		tv_new_brand_move.setTextColor(0xFFFFFFFF); 
		iv_new_down_brand.setVisibility(View.GONE);
		iv_new_down_brand_move.setVisibility(View.GONE);
		page_id = 0;
		isNew = false;
		tv_price_brand.setTextColor(0xFFC8B17B); 
		tv_price_brand_move.setTextColor(0xFFC8B17B); 
		ll_price_brand.setVisibility(View.VISIBLE);
		ll_price_brand_move.setVisibility(View.VISIBLE);
		if(isUp){
			isUp = false;
			iv_price_down_brand.setImageResource(R.drawable.down_true);
			iv_price_down_brand_move.setImageResource(R.drawable.down_true);
			iv_price_up_brand.setImageResource(R.drawable.up_false);
			iv_price_up_brand_move.setImageResource(R.drawable.up_false);
			order_type = "sku_price_desc";
			requestData(true);
		}else{
			isUp = true;
			iv_price_down_brand.setImageResource(R.drawable.down_false);
			iv_price_down_brand_move.setImageResource(R.drawable.down_false);
			iv_price_up_brand.setImageResource(R.drawable.up_true);
			iv_price_up_brand_move.setImageResource(R.drawable.up_true);
			order_type = "sku_price";
			requestData(true);
		}
	}
	public void changeBrnadOnClik(View v){
		// Switches layout by building a new adapter on the same data list, so loaded pages are
		// kept without a request.
		if(isChange){
			iv_change_brand.setImageResource(R.drawable.brand_change);
			iv_change_brand_move.setImageResource(R.drawable.brand_change);
			isChange = false;
			lvAdapter = new BrandAdapter(this, data ,false,brand_id);
			lv.setAdapter(lvAdapter);
		}else{
			iv_change_brand.setImageResource(R.drawable.brand_change_true);
			iv_change_brand_move.setImageResource(R.drawable.brand_change_true);
			isChange = true;
			lvAdapter = new BrandAdapter(this, data ,true,brand_id);
			lv.setAdapter(lvAdapter);
		}
	}
	public void serviceOnClick(View v){
		//联系客服
		Toast toast = Toast.makeText(this, "暂无客服在线~", Toast.LENGTH_SHORT);
		toast.show();
	}
	//未登录时先跳转登录
	public void likeBrandOnClick(View v){
		// Logged in users toggle the favourite; others go to login with code 3, and
		// onActivityResult then adds it.
		if(UserInfoStorageManager.instance().getIsAutoLogin(this)){
			if(is_favorites){
				initDelLikeShop();
			}else{
				initAddLikeShop();
			}
		}else{
			Intent intent = new Intent(this,RegisterLoginActivity.class);
			startActivityForResult(intent, 3);
		}
	}
	public void leadDiscountBrandOnClick(View v){
		//领取优惠券
		if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
			//显示优惠券
			pop = new PopupWindow(popopwindow,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);// 设置完这个就可以让他在点击外部的时候消失
			pop.setFocusable(true);
			AnimationSet false_animationSet = new AnimationSet(true);
			TranslateAnimation false_translateAnimation = null;
			false_translateAnimation = new TranslateAnimation(0, 0, 600, 0);
			false_translateAnimation.setDuration(200);
			false_translateAnimation
					.setInterpolator(new OvershootInterpolator());
			false_animationSet.addAnimation(false_translateAnimation);
			popop_layout.startAnimation(false_animationSet);
			pop.showAtLocation(v, Gravity.FILL, 0,
					0);
			// Vouchers come from the latest store response; the button is only enabled when that
			// list is non-empty.
			popopAdapter = new PopopAdapter(this, brandRelationshissBean.vouchers,pop);
			lv_shopcartpopopwindow_listview.setAdapter(popopAdapter);
		} else {
			Intent intent = new Intent(this,RegisterLoginActivity.class);
			// Started without a request code, so login here does not reopen the voucher popup.
			startActivity(intent);
		}

	}
}
