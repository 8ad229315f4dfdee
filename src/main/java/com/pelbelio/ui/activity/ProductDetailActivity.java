/*
 * Shows one store item's detail screen and lets the user follow the item or its store, like it,
 * share it, or go on to SKU choice and checkout. onCreate reads product_id, store_id and self from
 * the intent, builds a two-page ViewPager (details and comments), then requests the item. The
 * reply comes back through inflateContentViews(BaseRestApiResultBean), which fills the pages
 * through initProduct. Favourite and praise requests reply through the same callback, sorted by
 * operation name. The shared isProduct flag tells that callback, and onActivityResult after a
 * login, whether the last favourite action was for the item or the store.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.adapter.DetailassessAdapter;
import com.pelbelio.ui.adapter.DetailsAdapter;
import com.pelbelio.ui.adapter.GvProductAdapter;
import com.pelbelio.ui.adapter.ViewPagerAdapter;
import com.pelbelio.ui.bean.ProductDetailsBean;
import com.pelbelio.ui.bean.ResponseBean;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.FavoritesItemBean;
import com.pelbelio.ui.bean.restapibean.LoginRestApiBean;
import com.pelbelio.ui.bean.restapibean.ProductDetailAttributesBean;
import com.pelbelio.ui.bean.restapibean.ProductDetailRelationshipsBean;
import com.pelbelio.ui.view.CustomGallery;
import com.pelbelio.ui.view.MyDialogMessage;
import com.pelbelio.ui.view.RotateAnimation;
import com.pelbelio.utils.ShareUtils;
import com.pelbelio.utils.Tools;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts as its own click and page-change listener, so one onClick serves the tabs and buttons, and
 * onPageSelected keeps the tab labels in step when the user swipes.
 */
public class ProductDetailActivity extends BaseActivity  implements View.OnClickListener, ViewPager.OnPageChangeListener{

	private View view_pop;
	private GridView gv_product_detail;
	private TextView tv_title_prodcut_detail,tv_voucher_prodcut_detail;
	private LinearLayout ll_voucher_product_detail,ll_choice_product_detail,ll_delivery_way_product_detail;
	private ListView lv_product_detail_assess;
	private TextView tv_brand_name_product_detail,tv_addr_prodcut_detail,tv_enter_brand_product_detail;
	private TextView tv_price_product_detail,tv_delivery_way_product_detail,tv_addr_arrive_product_detail;
	private TextView tv_old_price_product_detail,tv_brand_favorites_product_detail;
	private RatingBar rab_assess_product_detail;
	private ImageView iv_brand_pic_product_detail,iv_favorites_product_detail;
	private TextView tv_dot_product_detail_information,tv_add_praise_product_detail_information;
	private CustomGallery details_product_pic_gallery;
	private TextView details_img_number, details_img_count;
	/**
	 * Is -1 when the intent has no "product_id". requestData overwrites it with the id parsed from
	 * the self link when that link is used.
	 */
	private int product_id;
	@ViewInject(R.id.ll_content_product_detail) private LinearLayout ll_content_product_detail;
	@ViewInject(R.id.viewpager_product_detail) private ViewPager viewpager_product_detail;
	@ViewInject(R.id.tv_reload_product_detail) private TextView tv_reload_product_detail;
	@ViewInject(R.id.tv_brand_title_product_detail) private TextView tv_brand_title_product_detail;
	private View view_detail,view_assess;
	@ViewInject(R.id.tv_detail_product_detail) private TextView tv_detail_product_detail;
	@ViewInject(R.id.tv_assess_product_detail) private TextView tv_assess_product_detail;
	private List<View> views;
	private WebView webview_product_detail;
	private String[] pic_list;
	private ProductDetailsBean productDetailsBean;
	private ProductDetailAttributesBean productDetailAttributesBean;
	private ProductDetailRelationshipsBean productDetailRelationshipsBean;
	private RadioButton rb_praise_product_detail_information;
	private ImageView iv_share_product_detail_information;
	/**
	 * An empty string means the store is not followed; otherwise it holds the id the server gave
	 * for the favourite, which initDelLikeShop needs to remove it.
	 */
	private String brand_favorites_id = "";
	/**
	 * Same rule as brand_favorites_id but for the item: empty selects an add request in onClick,
	 * non-empty selects a delete with this id.
	 */
	private String product_favorites_id = "";
	/**
	 * self is a full item link taken from the intent. store_id starts as the intent value and is
	 * replaced in initProduct by the store id in the response.
	 */
	private String self,store_id;
	/**
	 * isProduct is written in onClick before every favourite request and read when the reply or
	 * the login result arrives. isBrand is only written in the ResponseBean handler.
	 */
	private boolean isProduct,isBrand;
	private MyDialogMessage mSimpleAlertDialog;
	private List<FavoritesItemBean> favorites_list;
	private BaseAdapter assessAdapter;
	private PagerAdapter adapter;
	private GvProductAdapter gvAdapter;
	/**
	 * Praise count shown on the like button. It is loaded from the response and then only
	 * incremented locally on each successful add_praise, never fetched again.
	 */
	private int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		ViewUtils.inject(this);
		// -1 is the "absent" marker that onCreate and reloadOnClick test for.
		product_id = getIntent().getIntExtra("product_id", -1);
		store_id = getIntent().getStringExtra("store_id");
		self = getIntent().getStringExtra("self");
		addView();
		// With both a product id and a non-empty store id, the URL is built from them (empty self
		// argument). Otherwise the self link is used. Example: product_id 12 and store_id "5" call
		// requestData(true, ""). product_id -1 with self ".../items/42" calls requestData(true,
		// self).
		if (product_id != -1 && (store_id != null && !store_id.equals("")) ) {
			requestData(true, "");
		}else{
			requestData(true, self);
		}
		
	}
	
	/**
	 * Every lookup here runs on the inflated pager pages, not on the activity layout. It must
	 * therefore run after addView has inflated view_detail and view_assess. The comment list lives
	 * on the second page.
	 */
	private void findViewById(){
		details_product_pic_gallery = (CustomGallery) view_detail.findViewById(R.id.details_product_pic_gallery);
		details_img_number = (TextView) view_detail.findViewById(R.id.details_img_number);
		details_img_count = (TextView) view_detail.findViewById(R.id.details_img_count);
		tv_title_prodcut_detail = (TextView) view_detail.findViewById(R.id.tv_title_prodcut_detail);
		ll_voucher_product_detail = (LinearLayout) view_detail.findViewById(R.id.ll_voucher_product_detail);
		tv_voucher_prodcut_detail = (TextView) view_detail.findViewById(R.id.tv_voucher_prodcut_detail);
		webview_product_detail = (WebView) view_detail.findViewById(R.id.webview_product_detail);
		gv_product_detail = (GridView) view_detail.findViewById(R.id.gv_product_detail);
		tv_dot_product_detail_information = (TextView) view_detail.findViewById(R.id.tv_dot_product_detail_information);
		tv_addr_arrive_product_detail = (TextView) view_detail.findViewById(R.id.tv_addr_arrive_product_detail);
		tv_delivery_way_product_detail = (TextView) view_detail.findViewById(R.id.tv_delivery_way_product_detail);
		iv_brand_pic_product_detail = (ImageView) view_detail.findViewById(R.id.iv_brand_pic_product_detail);
		tv_brand_name_product_detail = (TextView) view_detail.findViewById(R.id.tv_brand_name_product_detail);
		tv_brand_favorites_product_detail = (TextView) view_detail.findViewById(R.id.tv_brand_favorites_product_detail);
		tv_enter_brand_product_detail = (TextView) view_detail.findViewById(R.id.tv_enter_brand_product_detail);
		tv_price_product_detail = (TextView) view_detail.findViewById(R.id.tv_price_product_detail);
		tv_old_price_product_detail = (TextView) view_detail.findViewById(R.id.tv_old_price_product_detail);
		rab_assess_product_detail = (RatingBar) view_detail.findViewById(R.id.rab_assess_product_detail);
		iv_favorites_product_detail = (ImageView) view_detail.findViewById(R.id.iv_favorites_product_detail);
		tv_addr_prodcut_detail = (TextView) view_detail.findViewById(R.id.tv_addr_prodcut_detail);
		ll_choice_product_detail = (LinearLayout) view_detail.findViewById(R.id.ll_choice_product_detail);
		rb_praise_product_detail_information = (RadioButton) view_detail.findViewById(R.id.rb_praise_product_detail_information);
		ll_delivery_way_product_detail = (LinearLayout) view_detail.findViewById(R.id.ll_delivery_way_product_detail);
		iv_share_product_detail_information = (ImageView) view_detail.findViewById(R.id.iv_share_product_detail_information);
		tv_add_praise_product_detail_information = (TextView) view_detail.findViewById(R.id.tv_add_praise_product_detail_information);
		lv_product_detail_assess = (ListView) view_assess.findViewById(R.id.lv_product_detail_assess);
		// The description page loads with JavaScript and DOM storage on, and with a wide viewport
		// plus overview mode, so wide HTML is scaled down to the screen width.
		WebSettings settings = webview_product_detail.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setPluginsEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDatabaseEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);  
        settings.setPluginsEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8"); 
        settings.setUseWideViewPort(true);
        webview_product_detail.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        settings.setBuiltInZoomControls(true);
        webview_product_detail.getSettings().setUseWideViewPort(true);
        webview_product_detail.getSettings().setLoadWithOverviewMode(true);
	}
	
	/**
	 * Order matters: the pages are inflated and handed to the pager first, then findViewById fills
	 * the fields, and only then are listeners attached to those fields.
	 */
	private void addView(){
		views = new ArrayList<View>();
		view_detail = LayoutInflater.from(this).inflate(R.layout.product_detail_information, null);
		view_assess = LayoutInflater.from(this).inflate(R.layout.product_detail_assess, null);
		views.add(view_detail);
		views.add(view_assess);
		adapter = new ViewPagerAdapter(this, views);
		viewpager_product_detail.setAdapter(adapter);
		// Needs view_detail and view_assess from above; the setOnClickListener calls below would
		// throw NullPointerException if this ran later.
		findViewById();
		viewpager_product_detail.setOnPageChangeListener(this);
		tv_assess_product_detail.setOnClickListener(this);
		tv_detail_product_detail.setOnClickListener(this);
		tv_enter_brand_product_detail.setOnClickListener(this);
		iv_favorites_product_detail.setOnClickListener(this);
		tv_brand_favorites_product_detail.setOnClickListener(this);
		tv_addr_arrive_product_detail.setOnClickListener(this);
		ll_choice_product_detail.setOnClickListener(this);
		rb_praise_product_detail_information.setOnClickListener(this);
		iv_share_product_detail_information.setOnClickListener(this);
		details_product_pic_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The gallery position is 0-based, so 1 is added. With the "/N" text set in
				// initProduct, the third of eight images reads "3" and "/8".
				details_img_number.setText(String.valueOf(position + 1));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Picks the request URL. An empty self builds it from store_id and product_id, a non-empty
	 * self is used as is, and null also builds it from the ids. The reply is parsed into the
	 * attributes and relationships bean classes and tagged "product_details".
	 */
	private void requestData(boolean isShowDialog,String self){
		BaseReqData reqData = new BaseReqData("product_details", null, false);
		RequestWrapper requesWrapper;
		if (self != null) {
			if (self.equals("")) {
				requesWrapper = new RequestWrapper(reqData, ProductDetailAttributesBean.class,"http://labs.mall.example:8001/stores/" + store_id + "/items/" + product_id, ReqOperations.GET_ACTION, "product_details", ProductDetailRelationshipsBean.class);
			}else{
				requesWrapper = new RequestWrapper(reqData, ProductDetailAttributesBean.class,self, ReqOperations.GET_ACTION, "product_details", ProductDetailRelationshipsBean.class);
				// the item id is the part of the self link after the items path
				int length = self.lastIndexOf("/items/") + "/items/".length();
				// Example: a link ending "/items/42" gives the index just after "/items/", so the
				// substring is "42" and product_id becomes 42. Anything other than digits after
				// that point, such as a trailing slash, makes parseInt throw
				// NumberFormatException.
				product_id = Integer.parseInt(self.substring(length));
				
				
			}
		}else{
			requesWrapper = new RequestWrapper(reqData, ProductDetailAttributesBean.class,"http://labs.mall.example:8001/stores/" + store_id + "/items/" + product_id, ReqOperations.GET_ACTION, "product_details", ProductDetailRelationshipsBean.class);
		}
		// requestNetwork is inherited; its result arrives in one of the inflateContentViews
		// overloads.
		requestNetwork(requesWrapper, isShowDialog);
	}
	
	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);
		if (bean != null) {
			if (bean.errors != null) {
				// A duplicate-favourite error is shown to the user as a notice, and the UI is
				// switched to the followed state for whichever target isProduct names.
				if (bean.errors.get(0).detail.equals("favourite already added")) {
					mSimpleAlertDialog = new MyDialogMessage(this, R.style.add_dialog, "已经收藏过了~", false);
					mSimpleAlertDialog.setCanceledOnTouchOutside(false);
					mSimpleAlertDialog.show();
					if (isProduct) {
						iv_favorites_product_detail.setImageResource(R.drawable.add_like_product_true);
					}else{
						tv_brand_favorites_product_detail.setText("已关注");
					}
				}else{
					// Any other error, for any operation, hides the content and shows the reload
					// label that reloadOnClick serves.
					mSimpleAlertDialog = new MyDialogMessage(this, R.style.add_dialog, "服务器请求失败", false);
					mSimpleAlertDialog.setCanceledOnTouchOutside(false);
					mSimpleAlertDialog.show();
					tv_reload_product_detail.setVisibility(View.VISIBLE);
					ll_content_product_detail.setVisibility(View.GONE);
				}
			}else{
				if (bean.operation.equals("product_details")) {
					// The casts hold because requestData registered these two classes for
					// "product_details".
					productDetailAttributesBean = (ProductDetailAttributesBean) bean.data.attributes;
					productDetailRelationshipsBean = (ProductDetailRelationshipsBean) bean.data.relationships;
					count = productDetailAttributesBean.praise;
					rb_praise_product_detail_information.setText(count+"");
					// The title bar shows the store name nested in the attributes, not the item
					// name.
					tv_brand_title_product_detail.setText(productDetailAttributesBean.store.store_name);
					// Runs before the content is made visible, so the user never sees empty views.
					initProduct();
					tv_reload_product_detail.setVisibility(View.GONE);
					ll_content_product_detail.setVisibility(View.VISIBLE);
				}else if(bean.operation.equals("add_favorites")){
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
					
					// The first returned favourite's id is kept as the id for a later delete, so
					// the reply must hold at least one entry or get(0) throws.
					favorites_list = bean.favorites_list;
					if (isProduct) {
						iv_favorites_product_detail.setImageResource(R.drawable.add_like_product_true);
						// Pivot is the centre of the heart icon, from its current size. The same
						// animation is built in the delete branch with the last flag set to true.
						// setFillAfter keeps the final frame.
						RotateAnimation rotate = new RotateAnimation(iv_favorites_product_detail.getWidth()/2.0f,iv_favorites_product_detail.getHeight()/2.0f,false);
						rotate.setDuration(1000);
						rotate.setFillAfter(true);
						iv_favorites_product_detail.startAnimation(rotate);//开始动画  
						product_favorites_id = favorites_list.get(0).id;
					}else{
						tv_brand_favorites_product_detail.setText("已关注");
						brand_favorites_id = favorites_list.get(0).id;
					}
				}else if (!bean.operation.equals("favorites")) {
					if(bean.operation.equals("delete_favorites")){
						Toast.makeText(this, "删除收藏成功", Toast.LENGTH_SHORT).show();
						if (isProduct) {
							product_favorites_id = "";
							iv_favorites_product_detail.setImageResource(R.drawable.add_like_product);
							RotateAnimation rotate = new RotateAnimation(iv_favorites_product_detail.getWidth()/2.0f,iv_favorites_product_detail.getHeight()/2.0f,true);
							rotate.setDuration(1000);
							rotate.setFillAfter(true);
							iv_favorites_product_detail.startAnimation(rotate);//开始动画
						}else{
							brand_favorites_id = "";
							tv_brand_favorites_product_detail.setText("关注");
						}
					}else if(bean.operation.equals("add_praise")){
						tv_add_praise_product_detail_information.setVisibility(View.VISIBLE);
						Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.praise_alpha);
						mAnimation.setFillAfter(true);
						tv_add_praise_product_detail_information.startAnimation(mAnimation);
						// The count is raised locally rather than read back from the reply.
						count ++;
						rb_praise_product_detail_information.setText(count+"");
					}
				}
			}
		}else{
			// A null bean leaves the current content and visibility unchanged and only shows a
			// toast.
			Toast.makeText(this, "服务器请求失败~", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 is the request code used in onClick when it opens RegisterLoginActivity. The
		// retry runs only if the user is now logged in.
		if (requestCode == 3) {
			if(!UserInfoStorageManager.instance().getIsAutoLogin(this)){
				return;
			}else{
				// After a login the action always retries as an add, for the item when isProduct
				// is true and for the store otherwise. An existing favourite id is not consulted
				// here.
				if (isProduct) {
					initAddLikeShop(false);
				}else{
					initAddLikeShop(true);
				}
			}
		}
	}
	
	@Override
	public void inflateContentViews(ResponseBean bean) {
		super.inflateContentViews(bean);
		if (bean.result_code != 0) {
			Toast.makeText(this, bean.result_reason, Toast.LENGTH_SHORT).show();
		}else{
			if (bean.operation.equals("product_details")) {
				productDetailsBean = (ProductDetailsBean) bean.results;
				initProduct();
			}else if (bean.operation.equals("add_favorites")) {
				Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
				tv_brand_favorites_product_detail.setText("已关注");
				isBrand = true;
			}else if (bean.operation.equals("add_favorites")) {
				Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
				iv_favorites_product_detail.setImageResource(R.drawable.add_like_product_true);
				isProduct = true;
			}else if (bean.operation.equals("delete_favorites")) {
				Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
				tv_brand_favorites_product_detail.setText("关注");
				isBrand = false;
			}else if (bean.operation.equals("delete_favorites")) {
				Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
				iv_favorites_product_detail.setImageResource(R.drawable.add_like_product);
				isProduct = false;
			}else if (bean.operation.equals("add_shopcar")) {
				
			}
		}
	}
	
	/**
	 * Fills the detail page from productDetailAttributesBean, so it must run after a successful
	 * "product_details" reply has set that field. The relationship parts are each skipped when
	 * productDetailRelationshipsBean is null.
	 */
	private void initProduct(){
		// The store id now comes from the response, so later favourite, brand and SKU intents use
		// it even when the screen was opened only by a self link.
		store_id = productDetailAttributesBean.store.id+"";
		pic_list = productDetailAttributesBean.images;
		details_product_pic_gallery.setAdapter(new DetailsAdapter(this,
				pic_list));
		details_img_count.setText("/" + pic_list.length);
		tv_title_prodcut_detail.setText(productDetailAttributesBean.name);
		// Uses product_id, which requestData has already set from the self link when needed.
		webview_product_detail.loadUrl(String.format("http://app.mall.example/desc/%s/%s/%s", "mall",product_id,"new"));
		if (productDetailRelationshipsBean != null) {
			gvAdapter = new GvProductAdapter(this, productDetailRelationshipsBean.recommendations);
			gv_product_detail.setAdapter(gvAdapter);
		}
		tv_addr_prodcut_detail.setText("发货地："+productDetailAttributesBean.district);
		double price = productDetailAttributesBean.skus.get(0).price;
		// Shows the first SKU's price split into two views by the Tools helpers. An empty skus
		// list makes get(0) throw.
		tv_price_product_detail.setText(Tools.getBeforeDot(productDetailAttributesBean.skus.get(0).price+""));
		tv_dot_product_detail_information.setText(Tools.getAfterDot(productDetailAttributesBean.skus.get(0).price+""));
		// The list price is a string parsed to double and shown with two decimals and struck
		// through. Example: "99.5" becomes "99.50" plus the unit suffix. A non-numeric string
		// makes parseDouble throw.
		tv_old_price_product_detail.setText(new DecimalFormat("#0.00").format(Double.parseDouble(productDetailAttributesBean.price))+"元");
		tv_old_price_product_detail.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		if (productDetailRelationshipsBean != null) {
			// A missing or empty promotions list hides the voucher row. Otherwise the first
			// promotion's zhe_price replaces the SKU price in both price views.
			if (productDetailRelationshipsBean.promotions == null || productDetailRelationshipsBean.promotions.size() == 0) {
				ll_voucher_product_detail.setVisibility(View.GONE);
			}else{
				ll_voucher_product_detail.setVisibility(View.VISIBLE);
				tv_price_product_detail.setText(Tools.getBeforeDot(productDetailRelationshipsBean.promotions.get(0).zhe_price+""));
				tv_dot_product_detail_information.setText(Tools.getAfterDot(productDetailRelationshipsBean.promotions.get(0).zhe_price+""));
				// A num of "0" drops the quantity from the voucher text, leaving only zhe. Any
				// other num, such as "2", is put in front of zhe.
				if (productDetailRelationshipsBean.promotions.get(0).num.equals("0")) {
					tv_voucher_prodcut_detail.setText("限购"+productDetailRelationshipsBean.promotions.get(0).zhe+"折");
				}else{
					tv_voucher_prodcut_detail.setText("限购"+productDetailRelationshipsBean.promotions.get(0).num +"件"+productDetailRelationshipsBean.promotions.get(0).zhe+"折");
				}
				
			}
		}
		if (productDetailRelationshipsBean != null) {
			// Fills the comments page with the response's comments.
			assessAdapter = new DetailassessAdapter(this, productDetailRelationshipsBean.comments);
			lv_product_detail_assess.setAdapter(assessAdapter);
		}
	}
	
	
	/**
	 * Takes a View so it can serve as a click handler; it only closes the screen.
	 */
	public void backProductDetailOnclick(View view){
		finish();
	}
	
	public void shopCarOnclick(View view){
		Intent intent = new Intent(this, BralemexActivity.class);
		intent.putExtra("number", 3);
		startActivity(intent);
	}
	
	/**
	 * Sends the whole attributes bean as "skus" with the ids and sort ADD_SHOPCAR. Before details
	 * load, productDetailAttributesBean is still null and is sent as null.
	 */
	public void addShopCarOnClick(View view){
		Intent intent = new Intent(this, DetailSkuActivity.class);
		intent.putExtra("skus", productDetailAttributesBean);
		intent.putExtra("product_id", product_id);
		intent.putExtra("store_id", store_id);
		intent.putExtra("sort", DetailSkuActivity.ADD_SHOPCAR);
		startActivity(intent);
	}
	
	public void payOnClick(View view){
		Intent intent = new Intent(this, DetailSkuActivity.class);
		// Promotions are attached only when the list exists, so DetailSkuActivity receives no
		// "promotions" extra otherwise.
		if (productDetailRelationshipsBean != null && productDetailRelationshipsBean.promotions != null) {
			intent.putExtra("promotions", productDetailRelationshipsBean);
		}
		intent.putExtra("skus", productDetailAttributesBean);
		intent.putExtra("product_id", product_id);
		intent.putExtra("store_id", store_id);
		intent.putExtra("sort", DetailSkuActivity.PAY);
		startActivity(intent);
	}
	
	public void reloadOnClick(View view){
		Log.e("reloadOnClick", "reloadOnClick");
		// Repeats onCreate's choice. After an earlier successful load, store_id holds the store id
		// from the response.
		if (product_id != -1 && (store_id != null && !store_id.equals("")) ) {
			requestData(true, "");
		}else{
			requestData(true, self);
		}
	}
	
	public void serviceProductDetailOnClick(View view){
		Toast.makeText(this, "暂无客服在线~", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detail_product_detail:
			viewpager_product_detail.setCurrentItem(0);
			tv_detail_product_detail.setTextColor(0xffffffff);
			tv_detail_product_detail.setTextSize(12);
			tv_assess_product_detail.setTextColor(0xff666666);
			tv_assess_product_detail.setTextSize(10);
			break;
		case R.id.tv_parameter_product_detail:
			viewpager_product_detail.setCurrentItem(1);
			tv_detail_product_detail.setTextColor(0xff666666);
			tv_detail_product_detail.setTextSize(10);
			tv_assess_product_detail.setTextColor(0xff666666);
			tv_assess_product_detail.setTextSize(10);
			break;
		case R.id.tv_assess_product_detail:
			viewpager_product_detail.setCurrentItem(2);
			tv_detail_product_detail.setTextColor(0xff666666);
			tv_detail_product_detail.setTextSize(10);
			tv_assess_product_detail.setTextSize(12);
			tv_assess_product_detail.setTextColor(0xffffffff);
			break;
		case R.id.ll_choice_product_detail:
			// Opens SKU choice with sort ALL, passing the same extras as payOnClick.
			Intent intent = new Intent(this, DetailSkuActivity.class);
			intent.putExtra("skus", productDetailAttributesBean);
			if (productDetailRelationshipsBean != null && productDetailRelationshipsBean.promotions != null) {
				intent.putExtra("promotions", productDetailRelationshipsBean);
			}
			intent.putExtra("sort", DetailSkuActivity.ALL);
			intent.putExtra("product_id", product_id);
			intent.putExtra("store_id", store_id);
			startActivity(intent);
			break;
		case R.id.rb_praise_product_detail_information:
			addPraise();
			break;
		case R.id.iv_favorites_product_detail:
			// Set first so the reply handler and onActivityResult know the item, not the store, is
			// the target.
			isProduct = true;
			if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
				// An empty stored id means not yet favourited, so an add is sent; otherwise the
				// stored id is deleted.
				if (product_favorites_id.equals("")) {
					initAddLikeShop(false);
				}else{
					initDelLikeShop(product_favorites_id);
				}
			}else{
				Intent registerIntent = new Intent(this,RegisterLoginActivity.class);
				// Request code 3 is the value onActivityResult checks to retry the favourite after
				// login.
				startActivityForResult(registerIntent, 3);
			}
			break;
		case R.id.tv_brand_favorites_product_detail://关注商家
			// false routes the reply and any post-login retry to the store label instead of the
			// heart icon.
			isProduct = false;
			if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
				if (brand_favorites_id.equals("")) {
					initAddLikeShop(true);
				}else{
					initDelLikeShop(brand_favorites_id);
				}
			}else{
				Intent registerIntent = new Intent(this,RegisterLoginActivity.class);
				startActivityForResult(registerIntent, 3);
			}
			break;
		case R.id.tv_enter_brand_product_detail:
			Intent BrandIntent = new Intent(this, BrandActivity.class);
			// Uses store_id, which initProduct has replaced with the response's store id once
			// details loaded.
			BrandIntent.putExtra("store_id", store_id);
			startActivity(BrandIntent);
			break;
		case R.id.iv_share_product_detail_information:
			addShareClick();
			break;
		}
	}
	
	/**
	 * Sends a PATCH with praise=true for the item. It is sent only when some login identity is
	 * stored: a non-empty login name, or a mobile number or email that differs from the string
	 * "false". All three branches build the same request. With no identity nothing is sent, and no
	 * progress dialog is shown.
	 */
	private void addPraise(){
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("praise", true);
		BaseReqData reqData = new BaseReqData("add_praise", map, false);
		RequestWrapper requesWrapper = null;
		if (!UserInfoStorageManager.instance().getLoginName(this).equals("")) {
			requesWrapper = new RequestWrapper(reqData, LoginRestApiBean.class, "http://labs.mall.example:8001/items/" + product_id, ReqOperations.PATCH_ACTION, "add_praise",null);
		}else if (!UserInfoStorageManager.instance().getMobileNumber(this).equals("false")) {
			requesWrapper = new RequestWrapper(reqData, LoginRestApiBean.class, "http://labs.mall.example:8001/items/" + product_id, ReqOperations.PATCH_ACTION, "add_praise",null);
		}else if(!UserInfoStorageManager.instance().getEmail(this).equals("false")){
			requesWrapper = new RequestWrapper(reqData, LoginRestApiBean.class, "http://labs.mall.example:8001/items/" + product_id, ReqOperations.PATCH_ACTION, "add_praise",null);
		}
		if (requesWrapper != null) {
			requestNetwork(requesWrapper, false);
		}
	}
	
	public void addShareClick(){
		// Shares an item page link built from product_id with the first image and the name, so it
		// needs loaded details with at least one image.
		ShareUtils.execShare(this, "http://www.mall.example/item/index/" + product_id, productDetailAttributesBean.images[0], productDetailAttributesBean.name);
	}
	
	/**
	 * Matches strings of digits only, and also the empty string, since the pattern allows zero
	 * digits. A null argument throws NullPointerException from matcher.
	 */
	public static boolean isNumeric(String str){ 
		Pattern pattern = Pattern.compile("[0-9]*"); 
		return pattern.matcher(str).matches();    
	} 
	
	/**
	 * Posts to the user's favourites collection. The user part of the path comes from login name,
	 * then mobile number, then email, in that order. The body always has "store", sent as an int
	 * when store_id is all digits and as a string otherwise, plus "item" when isStore is false.
	 * Example: store_id "17", isStore false gives store=17 and item=product_id.
	 */
	public void initAddLikeShop(boolean isStore) {
		Map<String,Object> map = new HashMap<String, Object>();
		if (isNumeric(store_id)) {
			map.put("store", Integer.parseInt(store_id));
		}else{
			map.put("store", store_id);
		}
		if (!isStore) {
			map.put("item", product_id);
		}
		BaseReqData reqData = new BaseReqData("add_favorites", map, false);
		RequestWrapper requesWrapper = null;
		if (!UserInfoStorageManager.instance().getLoginName(this).equals("")) {
			requesWrapper = new RequestWrapper(reqData, null, "http://labs.mall.example:8001/users/" + UserInfoStorageManager.instance().getLoginName(this) + "/favourites", ReqOperations.POST_ACTION, "add_favorites",null);
		}else if (!UserInfoStorageManager.instance().getMobileNumber(this).equals("false")) {
			requesWrapper = new RequestWrapper(reqData, null, "http://labs.mall.example:8001/users/" + UserInfoStorageManager.instance().getMobileNumber(this) + "/favourites", ReqOperations.POST_ACTION, "add_favorites",null);
		}else if(!UserInfoStorageManager.instance().getEmail(this).equals("false")){
			requesWrapper = new RequestWrapper(reqData, null, "http://labs.mall.example:8001/users/" + UserInfoStorageManager.instance().getEmail(this) + "/favourites", ReqOperations.POST_ACTION, "add_favorites",null);
		}
		requestNetwork(requesWrapper, true);
	}

	/**
	 * Sends a DELETE for one favourite id under the user's favourites path, picking the identity
	 * in the same order as initAddLikeShop. The body holds the stored password and a user_name
	 * equal to the identity used in the path.
	 */
	public void initDelLikeShop(String favourite_id) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("password", UserInfoStorageManager.instance().getLoginPassword(this));
		BaseReqData reqData = new BaseReqData("delete_favorites", map, false);
		RequestWrapper requesWrapper = null;
		if (!UserInfoStorageManager.instance().getLoginName(this).equals("")) {
			map.put("user_name", UserInfoStorageManager.instance().getLoginName(this));
			requesWrapper = new RequestWrapper(reqData, null, "http://labs.mall.example:8001/users/" + UserInfoStorageManager.instance().getLoginName(this) + "/favourites/"+favourite_id, ReqOperations.DELETE_ACTION, "delete_favorites",null);
		}else if (!UserInfoStorageManager.instance().getMobileNumber(this).equals("false")) {
			map.put("user_name", UserInfoStorageManager.instance().getMobileNumber(this));
			requesWrapper = new RequestWrapper(reqData, null, "http://labs.mall.example:8001/users/" + UserInfoStorageManager.instance().getMobileNumber(this) + "/favourites/"+favourite_id, ReqOperations.DELETE_ACTION, "delete_favorites",null);
		}else if(!UserInfoStorageManager.instance().getEmail(this).equals("false")){
			map.put("user_name", UserInfoStorageManager.instance().getEmail(this));
			requesWrapper = new RequestWrapper(reqData, null, "http://labs.mall.example:8001/users/" + UserInfoStorageManager.instance().getEmail(this) + "/favourites/" + favourite_id, ReqOperations.DELETE_ACTION, "delete_favorites",null);
		}
		requestNetwork(requesWrapper, true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			tv_detail_product_detail.setTextColor(0xffffffff);
			tv_detail_product_detail.setTextSize(12);
			tv_assess_product_detail.setTextColor(0xff666666);
			tv_assess_product_detail.setTextSize(10);
			break;
		case 1:
			tv_detail_product_detail.setTextColor(0xff666666);
			tv_detail_product_detail.setTextSize(10);
			tv_assess_product_detail.setTextSize(12);
			tv_assess_product_detail.setTextColor(0xffffffff);
			break;
		default:
			break;
		}
	}
}
