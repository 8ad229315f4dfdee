/*
 * Shows the user's shopping cart as store-grouped rows built at runtime, keeps a running selection
 * with totals, and sends cart, delete, favourite and order requests through the host activity.
 * requestShopCartData asks the server for the cart, and the reply arrives in inflateContentViews,
 * which stores shopcar_list and calls LoadShopview to rebuild every view and reset the selection
 * state. Each row's checkbox carries its index into shopcar_list as a tag, so the list and the
 * rendered rows must stay in step. Deletions therefore either rebuild through LoadShopview or are
 * tracked in shopcar_list_deleted and deleteCount. Checkbox listeners cascade between store
 * headers, item rows and the two select-all boxes, while totalPrice and totalCount change step by
 * step and are shown by setPriceAndCount.
 */
package com.pelbelio.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.activity.ConfirmOrderActivity;
import com.pelbelio.ui.activity.ProductDetailActivity;
import com.pelbelio.ui.adapter.PopopAdapter;
import com.pelbelio.ui.bean.ShoppingCartBean;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.ShopCartItemBean;
import com.pelbelio.ui.view.MyDialogMessage;
import com.pelbelio.ui.view.Shopcartscollview;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 购物车
 */
@SuppressLint("ValidFragment")
public class ShoppingCartFragment extends BaseFragment implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Root view inflated in onCreateView; init and the select-all handlers look up widgets through
	 * it.
	 */
	private View shoppingcartView;
	// 非编辑状态下总价
	private TextView tv_koucol_activity_groupnavigation_totalPricesBefore;
	// 提交订单
	private Button submit;
	/**
	 * Holds the delete and clear buttons, shown in place of the submit button while edit mode is
	 * on.
	 */
	private LinearLayout buttonLayout;
	/**
	 * Select-all box shown outside edit mode. It listens for clicks, not check changes, so setting
	 * it from code never cascades to the stores.
	 */
	private CheckBox cb_koucol_activity_groupnavigation_total_NotEditingState;
	/**
	 * Select-all box shown in edit mode. Like its twin it reacts to clicks only, and both are
	 * always set together by setPriceAndCount.
	 */
	private CheckBox cb_koucol_activity_groupnavigation_total_EditingState;
	// 删除按钮
	@ViewInject(R.id.btn_koucol_activity_groupnavigation_delete)
	private Button btn_koucol_activity_groupnavigation_delete;
	// 失效按钮
	@ViewInject(R.id.btn_koucol_activity_groupnavigation_clear)
	private Button btn_koucol_activity_groupnavigation_clear;
	// 子商品栏中的相购点击后开的pop
	private PopupWindow pop;
	// pop中关闭总View
	private View popopwindow;
	// 子商品栏中的相购的listView
	private ListView popoplistView;
	/**
	 * Created each time the voucher popup opens. inflateContentViews calls saveVouchers on it when
	 * an add_vouchers reply succeeds, so that reply relies on the popup having been opened first.
	 */
	private PopopAdapter popopAdapter;
	// 子商品栏中的相购点击后开的pop添加地点
	private View parent;
	// 总商品区域
	@ViewInject(R.id.shoppingcart_item_linearlayout1)
	private LinearLayout shoppingcart_item;

	/**
	 * Error dialog built anew whenever a server reply carries errors.
	 */
	private MyDialogMessage mSimpleAlertDialog;

	@ViewInject(R.id.shoppingcart_item_scrollView)
	private ScrollView shoppingcart_item_scrollView;
	// 全选text
	private TextView mainTotal;
	/**
	 * Currency symbol beside the total, hidden in edit mode, where mainTotal reads as a select-all
	 * label instead.
	 */
	private TextView money_symbol;
	// 设置网络的线性布局
	@ViewInject(R.id.ll_set_network)
	private LinearLayout ll_set_network;

	@ViewInject(R.id.ll_shoppingcart_item_trouble)
	private LinearLayout ll_shoppingcart_item_trouble;
	
	/**
	 * Edit toggle. Its checked state decides whether rows show the plus and minus buttons, both
	 * when it is clicked and after each LoadShopview rebuild.
	 */
	private CheckBox cb_Edit_shopcart;
	@ViewInject(R.id.shoppingcart_bottom)
	private LinearLayout shoppingcart_bottom;

	/**
	 * Reassigned for every row inside ChangeView. Each row's buttons get their own listeners, so
	 * these fields end up holding only the last row's buttons.
	 */
	private ImageView btn_koucol_shopcart_item_child_minus;
	private ImageView btn_koucol_shopcart_item_child_add;
	/**
	 * Reassigned per store header in LoadShopview and per row respectively, so after a build they
	 * hold the last ones created.
	 */
	private CheckBox cb_shoppingcart_item_child_stores_title;
	private CheckBox cb_koucol_shopcart_item_child_good;
	
	// 相购的箭头
	private TextView tv_shoppingcart_item_child_coupon;

	/**
	 * Maps a store id, as a string, to the LinearLayout holding that store's item rows. It is
	 * rebuilt by LoadShopview and used by addfavoriteOperation to find a row's container.
	 */
	private Map<String, LinearLayout> product_parents;

	// 选择的List
	private ArrayList<ShopCartItemBean> shopcar_list_select;
	// 失效的List
	private ArrayList<ShopCartItemBean> shopcar_list_clear_Invalid;
	// 侧滑删除的List(重新加载前从购物车里去掉)
	private ArrayList<ShopCartItemBean> shopcar_list_deleted;
	// 购物车对象
	private ShoppingCartBean shoppingCartBean;
	// 总价
	private float totalPrice = 0.00f;
	// 总件数(选择的)
	private int totalCount = 0;
	
	// 删除的点击事件做的标志
	private int deleteCount = 0;
	// 准备解析的对象
	private ArrayList<ShopCartItemBean> shopcar_list;
	/**
	 * Reset to a new empty list each time edit mode is switched on.
	 */
	private ArrayList<ArrayList<Boolean>> mainTag;

	// 设置用来显示价格的样式
	DecimalFormat df = new DecimalFormat("###.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		shoppingcartView = inflater.inflate(R.layout.shoppingcart_item, null);
		ViewUtils.inject(this, shoppingcartView);
		init(inflater);
		return shoppingcartView;
	}

	/**
	 * Looks up the widgets that are not injected and registers this fragment as click listener for
	 * the footer, the edit toggle and the bulk delete and clear buttons.
	 */
	@SuppressLint("NewApi")
	private void init(LayoutInflater inflater) {

		// The popup content is inflated once here and reused by every voucher popup, so its views
		// keep whatever text and adapter the last popup set.
		popopwindow = inflater.inflate(R.layout.shopcartpopopwindow, null);
		// The window's decor view is the anchor the voucher popup is shown against.
		parent = getActivity().getWindow().getDecorView();
	

		tv_koucol_activity_groupnavigation_totalPricesBefore = (TextView) shoppingcartView
				.findViewById(R.id.tv_koucol_activity_groupnavigation_totalPricesBefore);

		submit = (Button) shoppingcartView
				.findViewById(R.id.btn_koucol_activity_groupnavigation_submit);

		buttonLayout = (LinearLayout) shoppingcartView
				.findViewById(R.id.linearlayout_koucol_activity_groupnavigation_button);

		cb_koucol_activity_groupnavigation_total_NotEditingState = (CheckBox) shoppingcartView
				.findViewById(R.id.cb_koucol_activity_groupnavigation_total_NotEditingState);
		cb_koucol_activity_groupnavigation_total_EditingState = (CheckBox) shoppingcartView
				.findViewById(R.id.cb_koucol_activity_groupnavigation_total_EditingState);

		cb_Edit_shopcart = (CheckBox) shoppingcartView
				.findViewById(R.id.cb_Edit_shopcart);

		mainTotal = (TextView) shoppingcartView
				.findViewById(R.id.tv_koucol_activity_groupnavigation__total);

		money_symbol = (TextView) shoppingcartView
				.findViewById(R.id.tv_koucol_activity_groupnavigation_money_symbol);

		// Starts empty so that clicks before the first load find a list; LoadShopview replaces it
		// on every rebuild.
		shopcar_list_select = new ArrayList<ShopCartItemBean>();
	

		cb_koucol_activity_groupnavigation_total_EditingState
				.setOnClickListener(this);
		cb_koucol_activity_groupnavigation_total_NotEditingState
				.setOnClickListener(this);

		cb_Edit_shopcart.setOnClickListener(this);

		submit.setOnClickListener(this);

		btn_koucol_activity_groupnavigation_clear.setOnClickListener(this);
		btn_koucol_activity_groupnavigation_delete.setOnClickListener(this);
	}

	// 无网络时显示设置网络的布局
	public void no_netWork() {
		// Hides the cart, the empty-state layout and the edit toggle so only the network prompt
		// shows. LoadShopview hides the prompt again on the next load.
		ll_set_network.setVisibility(View.VISIBLE);
		ll_shoppingcart_item_trouble.setVisibility(View.GONE);
		shoppingcart_item_scrollView.setVisibility(View.GONE);
		cb_Edit_shopcart.setVisibility(View.GONE);
	}

	/**
	 * 加载购物车界面
	 */
	@SuppressLint("ResourceAsColor")
	private void LoadShopview() {
		// Resets the footer, the totals and every per-load list before building. Rows get new
		// index tags, so an old selection would point at stale positions.
		submit.setBackgroundResource(R.drawable.koucol_activity_groupnavigation_submit_zero);
		submit.setText("提交订单" + "(" + 0 + ")");
		cb_koucol_activity_groupnavigation_total_EditingState.setChecked(false);
		cb_koucol_activity_groupnavigation_total_NotEditingState
				.setChecked(false);
		totalCount = 0;
		totalPrice = 0.00f;
		deleteCount = 0;
		// Swipe-deleted items are forgotten here, so callers must drop them from shopcar_list
		// before calling.
		shopcar_list_deleted = new ArrayList<ShopCartItemBean>();

		tv_koucol_activity_groupnavigation_totalPricesBefore.setText("0.00");

		shopcar_list_select = new ArrayList<ShopCartItemBean>();

		shopcar_list_clear_Invalid = new ArrayList<ShopCartItemBean>();

		ll_set_network.setVisibility(View.GONE);

		// A null or empty cart shows the empty-state layout and hides the list, footer and edit
		// toggle, then returns before any rows are built.
		if (shopcar_list == null || shopcar_list.size() == 0) {
			ll_shoppingcart_item_trouble.setVisibility(View.VISIBLE);
			shoppingcart_item_scrollView.setVisibility(View.GONE);
			shoppingcart_bottom.setVisibility(View.GONE);
			cb_Edit_shopcart.setVisibility(View.GONE);
			return;
		}
		// Clears old store blocks so rows are not duplicated across reloads.
		shoppingcart_item.removeAllViews();
		// 不同店铺的LinearLayout的放的地方
		product_parents = new HashMap<String, LinearLayout>();
		LinearLayout ll_shoppingcart_item_child_content;
		// 开始解析购物车
		for (int i = 0; i < shopcar_list.size(); i++) {

			// Items are grouped by store in list order. The first item of a store creates its
			// header block, and later items of that store reuse the stored container even when
			// other stores came between them. For example, stores 7, 9, 7 give two blocks, with
			// both store-7 rows under the first.
			if (!product_parents.containsKey(String
					.valueOf(shopcar_list.get(i).sku.store.id))) { // key 中如果不包含当前键 （店的id）
				View v_product_item_store_title = getBaseActivity()
						.getLayoutInflater().inflate(
								R.layout.shoppingcart_item_child, null);

				cb_shoppingcart_item_child_stores_title = (CheckBox) v_product_item_store_title
						.findViewById(R.id.cb_shoppingcart_item_child_stores_title);
				cb_shoppingcart_item_child_stores_title
						.setOnCheckedChangeListener(this);
				// The header's tag is the index of the store's first item; the voucher popup reads
				// it to find that store's vouchers.
				cb_shoppingcart_item_child_stores_title.setTag(i);

				shoppingcart_item.addView(v_product_item_store_title,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				TextView tv_shoppingcart_item_store_name = (TextView) v_product_item_store_title
						.findViewById(R.id.tv_shoppingcart_item_store_name);

				// 设置store_name
				if (shopcar_list.get(i).sku.store.store_name != null) {
					tv_shoppingcart_item_store_name
							.setText(shopcar_list.get(i).sku.store.store_name);
				}
				// 如果有相购点击事件
				tv_shoppingcart_item_child_coupon = (TextView) v_product_item_store_title
						.findViewById(R.id.tv_shoppingcart_item_child_coupon);
				tv_shoppingcart_item_child_coupon.setOnClickListener(this);
				/**
				 * 如果没有相购则不显示
				 */
				ImageView tv_shoppingcart_item_child_coupon_img = (ImageView) v_product_item_store_title
						.findViewById(R.id.tv_shoppingcart_item_child_coupon_img);
				// The voucher link and its arrow are hidden when the store has no vouchers.
				if (shopcar_list.get(i).sku.store.vouchers == null
						|| shopcar_list.get(i).sku.store.vouchers.size() == 0) {
					tv_shoppingcart_item_child_coupon_img
							.setVisibility(View.GONE);
					tv_shoppingcart_item_child_coupon
							.setVisibility(View.GONE);
				}
				ll_shoppingcart_item_child_content = (LinearLayout) v_product_item_store_title
						.findViewById(R.id.linearlayout_shoppingcart_item_child_linearlayout);
				product_parents
						.put(String.valueOf(shopcar_list.get(i).sku.store.id),
								ll_shoppingcart_item_child_content);
			} else {
				// 集合中存在当前店的id 获得其展示区的layout
				ll_shoppingcart_item_child_content = product_parents
						.get(String.valueOf(shopcar_list.get(i).sku.store.id));
			}
			//获得侧滑动；
			View v_product_item_product = getBaseActivity()
					.getLayoutInflater().inflate(
							R.layout.shoppingcart_item_child_item, null);
			ll_shoppingcart_item_child_content.addView(
					v_product_item_product, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			ImageView img_shoppingcart_sideslip_item_join_favourites = (ImageView) v_product_item_product
					.findViewById(R.id.img_shoppingcart_sideslip_item_join_favourites);
			ImageView img_shoppingcart_sideslip_item_delete = (ImageView) v_product_item_product
					.findViewById(R.id.img_shoppingcart_sideslip_item_delete);
		
			img_shoppingcart_sideslip_item_delete.setOnClickListener(this);
			img_shoppingcart_sideslip_item_join_favourites
					.setOnClickListener(this);
			// The swipe icons are tagged with the store id, but DeleAndFavorite reads its ids from
			// the name view instead.
			img_shoppingcart_sideslip_item_join_favourites.setTag(shopcar_list
					.get(i).sku.store.id);
			img_shoppingcart_sideslip_item_delete.setTag(shopcar_list.get(i).sku.store.id);
		
				// The product name view carries the product, store and cart-entry ids as keyed
				// tags. The image click and the swipe actions read them back from here.
				TextView tv_product_name = (TextView) v_product_item_product
						.findViewById(R.id.tv_koucol_shopcart_item_child_product_name);

				// 产品名字的Tag存放商品id和商店id
				tv_product_name.setTag(R.id.product_id,
						shopcar_list.get(i).sku.item);
				tv_product_name.setTag(R.id.store_id,
						shopcar_list.get(i).sku.store.id);
				// 顺便放一个shopcartid
				tv_product_name.setTag(R.id.shopcart_id, shopcar_list.get(i).id);
				ImageView img_product = (ImageView) v_product_item_product
						.findViewById(R.id.imv_koucol_shopcart_item_child_good_img);

				getBaseActivity().smallChangeBig(
						shopcar_list.get(i).sku.image, img_product);

				LinearLayout ll_koucol_shopcart_item_child_property = (LinearLayout) v_product_item_product
						.findViewById(R.id.ll_koucol_shopcart_item_child_property);
				img_product.setOnClickListener(this);
				CheckBox cb_product = (CheckBox) v_product_item_product
						.findViewById(R.id.cb_koucol_shopcart_item_child_good);
				// The item checkbox tag is the row's index into shopcar_list. Every selection,
				// stock and promotion lookup for the row goes through this index.
				cb_product.setTag(i);
				tv_product_name.setText(shopcar_list.get(i).sku.name);
				TextView shoppingbar_item_child_item_isDelete = (TextView) v_product_item_product
						.findViewById(R.id.shoppingbar_item_child_item_isDelete);
				// 判断删除的
				if (shopcar_list.get(i).sku.deleted == 1
						|| shopcar_list.get(i).sku.sku_quantity == 0 || shopcar_list.get(i).sku.start_time_type==3) {
					// An item counts as invalid when its sku is deleted, has zero stock or has
					// start_time_type 3. Such rows get the invalid label and are listed for the
					// clear button. They also cannot be swiped, ticked or opened.
					shoppingbar_item_child_item_isDelete
							.setVisibility(View.VISIBLE);

					shopcar_list_clear_Invalid.add(shopcar_list.get(i));
					// The row root is a RelativeLayout whose first child is the swipe container,
					// so swiping is turned off there.
					RelativeLayout rl_product_item = (RelativeLayout) v_product_item_product;
					Shopcartscollview sv_product_item = (Shopcartscollview) rl_product_item.getChildAt(0);
					sv_product_item.setScroll(false);
					cb_product.setClickable(false);

					img_product.setClickable(false);
				}
				// 子商品栏中的商品规格
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						1.0f);
				// One layout params object is shared by every spec label; each label takes equal
				// weight, with a right margin of 10.
				lp.setMargins(0, 0, 10, 0);

				// Adds one label per spec entry, shown as name : value; a null name gives an empty
				// label.
				for (int j = 0; j < shopcar_list.get(i).sku.sku_info.size(); j++) {

					TextView property0 = new TextView(getBaseActivity());
					property0.setTextSize(12);
					property0.setTextColor(R.color.property);
					property0.setLayoutParams(lp);
					if (shopcar_list.get(i).sku.sku_info.get(j).name == null) {
						property0.setText("");
					} else {
						property0.setText(shopcar_list.get(i).sku.sku_info
								.get(j).name
								+ " : "
								+ shopcar_list.get(i).sku.sku_info.get(j).value);
					}

					ll_koucol_shopcart_item_child_property.addView(property0);
				}
				// 设置Count
				TextView count = (TextView) v_product_item_product
						.findViewById(R.id.tv_koucol_shopcart_item_child_number);
				// The quantity text is parsed back by the checkbox and plus/minus handlers, so it
				// must stay a plain integer.
				count.setText(shopcar_list.get(i).number + "");
				// 设置价格(数量*单价)
				TextView price = (TextView) v_product_item_product
						.findViewById(R.id.tv_koucol_shopcart_item_child_price);
				// The row price is the line total, not the unit price. It is the first promotion's
				// zhe_price when promotions exist, otherwise sku_price, times the quantity. For
				// example, zhe_price 9.9 with quantity 3 shows 29.70.
				double count2 = (double) shopcar_list.get(i).number;

				if (shopcar_list.get(i).sku.promotions != null
						&& shopcar_list.get(i).sku.promotions.size() != 0) {
					TextView tv_koucol_shopcart_item_child_xiangou = (TextView) v_product_item_product
							.findViewById(R.id.tv_koucol_shopcart_item_child_xiangou);
					tv_koucol_shopcart_item_child_xiangou
							.setVisibility(View.VISIBLE);
					// The limit label shows the first promotion's num and zhe values.
					tv_koucol_shopcart_item_child_xiangou
							.setText("（限购"
									+ shopcar_list.get(i).sku.promotions.get(0).num
									+ "件打"
									+ shopcar_list.get(i).sku.promotions.get(0).zhe
									+ "折）");
					double price2 = shopcar_list.get(i).sku.promotions.get(0).zhe_price;
					price.setText(df.format(price2 * count2));

				} else {
					double price2 = shopcar_list.get(i).sku.sku_price;
					price.setText(df.format(price2 * count2));
				}

				// Only item checkboxes and store headers report check changes to this fragment,
				// and the item changes drive the totals.
				cb_koucol_shopcart_item_child_good = (CheckBox) v_product_item_product
						.findViewById(R.id.cb_koucol_shopcart_item_child_good);
				cb_koucol_shopcart_item_child_good.setOnCheckedChangeListener(this);
			}
		// Second pass over the stores. A store whose rows are all invalid gets its real header
		// checkbox hidden, a placeholder shown and its name greyed, so it cannot be selected as a
		// whole.
		for (String key:   product_parents.keySet()) {
			LinearLayout ll = product_parents.get(key);
			int count =0;
			for (int j =0;j<ll.getChildCount(); j++) {
				View child_ll = ll.getChildAt(j);
				CheckBox cb_child  = (CheckBox) child_ll.findViewById(R.id.cb_koucol_shopcart_item_child_good);
				// The row index comes from the item checkbox tag set in the first pass.
				int index = (Integer) cb_child.getTag();
				if(shopcar_list.get(index).sku.deleted==1||
						shopcar_list.get(index).sku.sku_quantity == 0 ||
						shopcar_list.get(index).sku.start_time_type==3){
					count++;
				}
				
			}
			if(count==ll.getChildCount()){
				View ll_parent = (View) ll.getParent();
				CheckBox cb_parent = (CheckBox) ll_parent.findViewById(R.id.cb_shoppingcart_item_child_stores_title);
				cb_parent.setVisibility(View.GONE);
				CheckBox cb_parent_demo = (CheckBox) ll_parent.findViewById(R.id.cb_shoppingcart_item_child_stores_title_demo);
				cb_parent_demo.setVisibility(View.VISIBLE);
				TextView tv_parent = (TextView) ll_parent.findViewById(R.id.tv_shoppingcart_item_store_name);
				tv_parent.setTextColor(R.color.gray);
				
			}
		}
		// Fresh rows are built in non-edit form, so edit mode is applied again when the toggle is
		// still on.
		if (cb_Edit_shopcart.isChecked()) {
			ChangeView(cb_Edit_shopcart);
		}
		// Only a non-empty cart gets here, so the list, footer and edit toggle are shown.
		shoppingcart_bottom.setVisibility(View.VISIBLE);
		cb_Edit_shopcart.setVisibility(View.VISIBLE);
		ll_shoppingcart_item_trouble.setVisibility(View.GONE);
		shoppingcart_item_scrollView.setVisibility(View.VISIBLE);

	}

	/**
	 * Receives every server reply for this fragment and acts on its operation name. A cart reply
	 * replaces shopcar_list and rebuilds the views. An add_vouchers reply with data marks the
	 * vouchers saved in the popup adapter. Errors or a null reply are reported to the user, and
	 * other operations get no handling here beyond the superclass call.
	 */
	@Override
	public void inflateContentViews(BaseRestApiResultBean bean) {
		super.inflateContentViews(bean);
		if (bean != null) {
			if (bean.errors != null) {
				mSimpleAlertDialog = new MyDialogMessage(getBaseActivity(),
						R.style.add_dialog, "服务器请求失败~", false);
				mSimpleAlertDialog.setCanceledOnTouchOutside(false);
				mSimpleAlertDialog.show();
			} else if (bean.operation.equals("shopcar")) {
				// The cast assumes the reply's list is an ArrayList.
				shopcar_list = (ArrayList<ShopCartItemBean>) bean.shopcar_list;
				LoadShopview();
			} else if (bean.operation.equals("add_vouchers")) {
				if (bean.data != null && bean.data.attributes != null) {
					// Only an add_vouchers reply with both data and attributes counts as success.
					popopAdapter.saveVouchers();
					Toast.makeText(getBaseActivity(), "领取成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getBaseActivity(), "领取失败，请重新领取", Toast.LENGTH_SHORT).show();
				}
			}

		} else {
			Toast.makeText(getBaseActivity(), "服务器请求失败~", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Runs after onCreateView and clears the item container; LoadShopview fills it once a cart
	 * reply arrives.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(getActivity());
		shoppingcart_item.removeAllViews();
	}

	/*
	 * 请求购物车
	 */
	public void requestShopCartData() {

		// The request names the user by the first stored identifier that is set: the login name
		// when non-empty, otherwise the mobile number, otherwise the email. The last two are
		// compared against the string false. The chosen identifier goes into both the user_name
		// parameter and the cart path.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", UserInfoStorageManager.instance()
				.getLoginPassword(getBaseActivity()));

		BaseReqData reqData = new BaseReqData("shopcar",
				map, false);
		// If no identifier is set, requesWrapper stays null and is still handed to requestNetwork.
		RequestWrapper requesWrapper = null;
		if (!UserInfoStorageManager.instance().getLoginName(getBaseActivity())
				.equals("")) {
			map.put("user_name", UserInfoStorageManager.instance()
					.getLoginName(getBaseActivity()));
			requesWrapper = new RequestWrapper(
					reqData,
					null,
					"http://api.shop.example:8001/users/"
							+ UserInfoStorageManager.instance().getLoginName(
									getBaseActivity()) + "/cart",
					ReqOperations.GET_ACTION,
					"shopcar", null);
		} else if (!UserInfoStorageManager.instance()
				.getMobileNumber(getBaseActivity()).equals("false")) {
			map.put("user_name", UserInfoStorageManager.instance()
					.getMobileNumber(getBaseActivity()));
			requesWrapper = new RequestWrapper(
					reqData,
					null,
					"http://api.shop.example:8001/users/"
							+ UserInfoStorageManager.instance()
									.getMobileNumber(getBaseActivity())
							+ "/cart", ReqOperations.GET_ACTION,
					"shopcar", null);
		} else if (!UserInfoStorageManager.instance().getEmail(getBaseActivity())
				.equals("false")) {
			map.put("user_name", UserInfoStorageManager.instance().getEmail(
					getBaseActivity()));
			requesWrapper = new RequestWrapper(
					reqData,
					null,
					"http://api.shop.example:8001/users/"
							+ UserInfoStorageManager.instance().getEmail(
									getBaseActivity()) + "/cart",
					ReqOperations.GET_ACTION,
					"shopcar", null);
		}
		// The reply comes back through inflateContentViews under the shopcar operation.
		getBaseActivity().requestNetwork(requesWrapper, true);
	}
	
	/**
	 * Posts the store and product ids to the user's favourites, choosing the user identifier in
	 * the same order as requestShopCartData. The reply operation is add_favorites.
	 */
	public void initAddLikeShop(int shop_id,int product_id) {
		
		Map<String, Object> map=new HashMap<String, Object>();
		 map.put("store",shop_id); 
		 map.put("item",product_id); 
		 
		 BaseReqData reqData= new BaseReqData("add_favorites", map, false);
		 RequestWrapper  requesWrapper =null;
		 if (!UserInfoStorageManager.instance().getLoginName(getBaseActivity()).equals("")) {
			requesWrapper = new RequestWrapper(reqData, null, "http://api.shop.example:8001/users/"+UserInfoStorageManager.instance().getLoginName(getBaseActivity())+"/favourites", ReqOperations.POST_ACTION, "add_favorites", null);
		} else if (!UserInfoStorageManager.instance().getMobileNumber(getBaseActivity()).equals("false")) {
			requesWrapper = new RequestWrapper(reqData, null, "http://api.shop.example:8001/users/"+UserInfoStorageManager.instance().getMobileNumber(getBaseActivity())+"/favourites", ReqOperations.POST_ACTION, "add_favorites", null);
		} else if (!UserInfoStorageManager.instance().getEmail(getBaseActivity()).equals("false")) {
			requesWrapper = new RequestWrapper(reqData, null, "http://api.shop.example:8001/users/"+UserInfoStorageManager.instance().getEmail(getBaseActivity())+"/favourites", ReqOperations.POST_ACTION, "add_favorites", null);
		}
		getBaseActivity().requestNetwork(requesWrapper, false);
	}
	
	

	/**
	 * 按购物车条目的id删除商品
	 */
	public void deleteProductById(int id, String num) {

		// Sends a DELETE for one cart entry, named by its cart-entry id in the path. The body
		// carries the password, user_name and a number fixed at 1.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", UserInfoStorageManager.instance()
				.getLoginPassword(getBaseActivity()));

		// 数量
		map.put("number", "1");
		BaseReqData reqData = new BaseReqData("del_shopcar",
				map, false);

		RequestWrapper requesWrapper = null;
		if (!UserInfoStorageManager.instance().getLoginName(getBaseActivity())
				.equals("")) {
			map.put("user_name", UserInfoStorageManager.instance()
					.getLoginName(getBaseActivity()));
			requesWrapper = new RequestWrapper(reqData, null, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getLoginName(
							getBaseActivity())
					+ "/cart"
					+ "/" + id, ReqOperations.DELETE_ACTION,
					"del_shopcar", null);
		} else if (!UserInfoStorageManager.instance()
				.getMobileNumber(getBaseActivity()).equals("false")) {
			map.put("user_name", UserInfoStorageManager.instance()
					.getMobileNumber(getBaseActivity()));
			requesWrapper = new RequestWrapper(reqData, null, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getMobileNumber(
							getBaseActivity()) + "/cart" + "/" + id,
					ReqOperations.DELETE_ACTION,
					"del_shopcar", null);
		} else if (!UserInfoStorageManager.instance().getEmail(getBaseActivity())
				.equals("false")) {
			map.put("user_name", UserInfoStorageManager.instance().getEmail(
					getBaseActivity()));
			requesWrapper = new RequestWrapper(reqData, null, "http://api.shop.example:8001/users/"
					+ UserInfoStorageManager.instance().getEmail(
							getBaseActivity()) + "/cart" + "/" + id,
					ReqOperations.DELETE_ACTION,
					"del_shopcar", null);
		}
		// Each call is a separate request; the bulk delete and clear buttons call this once per
		// item.
		getBaseActivity().requestNetwork(requesWrapper, false);
	}

	/**
	 * 提交订单按钮
	 * 
	 */
	public void submitOrder() {
		// 要提交上去的数据信息
		StringBuffer sb = new StringBuffer();
		// Builds the JSON array of sku id and quantity for every selected item by hand. For
		// example, sku 5 × 2 and sku 8 × 1 give [{"sku":5, "number":2},{"sku":8, "number":1}], and
		// an empty selection gives [].
		sb.append("[");
		for (int i = 0; i < shopcar_list_select.size(); i++) {
			if (i > 0)
				sb.append(",");
			sb.append("{\"sku\":" + shopcar_list_select.get(i).sku.id
					+ ", \"number\":" + shopcar_list_select.get(i).number + "}");
		}
		sb.append("]");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("skus", sb.toString());
		BaseReqData reqData = new BaseReqData("shopcar",
				map, false);
		// The array is posted to the user's orders path with operation confirm_order, choosing the
		// user identifier as in requestShopCartData.
		RequestWrapper requesWrapper = null;
		if (!UserInfoStorageManager.instance().getLoginName(getBaseActivity())
				.equals("")) {
			requesWrapper = new RequestWrapper(
					reqData,
					null,
					"http://api.shop.example:8001/users/"
							+ UserInfoStorageManager.instance().getLoginName(
									getBaseActivity()) + "/orders",
					ReqOperations.POST_ACTION,
					"confirm_order", null);
		} else if (!UserInfoStorageManager.instance()
				.getMobileNumber(getBaseActivity()).equals("false")) {
			requesWrapper = new RequestWrapper(
					reqData,
					null,
					"http://api.shop.example:8001/users/"
							+ UserInfoStorageManager.instance()
									.getMobileNumber(getBaseActivity())
							+ "/orders", ReqOperations.POST_ACTION,
					"confirm_order", null);
		} else if (!UserInfoStorageManager.instance().getEmail(getBaseActivity())
				.equals("false")) {
			requesWrapper = new RequestWrapper(
					reqData,
					null,
					"http://api.shop.example:8001/users/"
							+ UserInfoStorageManager.instance().getEmail(
									getBaseActivity()) + "/orders",
					ReqOperations.POST_ACTION,
					"confirm_order", null);
		}
		getBaseActivity().requestNetwork(requesWrapper, true);
	}

	/**
	 * Single click dispatcher, switched on view id, for the footer, the edit toggle, the bulk
	 * buttons, the popup and the per-row controls built in LoadShopview.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_shoppingcart_sideslip_item_delete:
			DeleAndFavorite(v,1);//收藏sele==2  删除sele==1
			break;
		// 关闭相购的pop
		case R.id.tv_shatpopopwindow_dismiss:
			pop.dismiss();
			break;
		// 编辑的点击
		case R.id.cb_Edit_shopcart:
			// Entering edit mode swaps the submit button for the delete and clear buttons and
			// swaps the two select-all boxes; leaving reverses this. ChangeView is called either
			// way and reads the toggle's new state.
			if (cb_Edit_shopcart.isChecked()) {
				// 编辑状态下将其不可见
				submit.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.VISIBLE);
				cb_koucol_activity_groupnavigation_total_NotEditingState
						.setVisibility(View.GONE);
				cb_koucol_activity_groupnavigation_total_EditingState
						.setVisibility(View.VISIBLE);
				// 点击编辑后每条商品栏加减法出现
				ChangeView(cb_Edit_shopcart);
				money_symbol.setVisibility(View.GONE);
				mainTotal.setText("全选");

				mainTag = new ArrayList<ArrayList<Boolean>>();

			} else {

				cb_koucol_activity_groupnavigation_total_NotEditingState
						.setVisibility(View.VISIBLE);
				cb_koucol_activity_groupnavigation_total_EditingState
						.setVisibility(View.GONE);
				money_symbol.setVisibility(View.VISIBLE);
				mainTotal.setText("总计:");
				ChangeView(cb_Edit_shopcart);
				submit.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.GONE);
			}
			break;

		// 勾选我要结算的全选
		case R.id.cb_koucol_activity_groupnavigation_total_NotEditingState:
			// Ticks or unticks every store header. Each change fires onCheckedChanged, which
			// cascades to that store's valid items and updates the totals.
			int childCount_total = shoppingcart_item.getChildCount();
			// 把总的scrollview获得取出来
			LinearLayout mainScollLinearLayout = (LinearLayout) shoppingcartView
					.findViewById(R.id.shoppingcart_item_linearlayout1);
			// 获得LinearLaout的层数
			int childCount1 = mainScollLinearLayout.getChildCount();
			
			if (cb_koucol_activity_groupnavigation_total_NotEditingState
					.isChecked()) {
				
					for (int i = 0; i < childCount1; i++) {
						LinearLayout childAt = (LinearLayout)mainScollLinearLayout.getChildAt(i);
						// Headers of all-invalid stores are hidden but still set; their cascade
						// skips invalid items, so nothing there is selected.
						CheckBox thechildBox = (CheckBox)childAt.findViewById(R.id.cb_shoppingcart_item_child_stores_title);
						thechildBox.setChecked(true);
					}
				
			} else if (!cb_koucol_activity_groupnavigation_total_NotEditingState
					.isChecked()) {
					for (int i = 0; i < childCount_total; i++) {
						LinearLayout childAt = (LinearLayout)mainScollLinearLayout.getChildAt(i);
						CheckBox thechildBox = (CheckBox)childAt.findViewById(R.id.cb_shoppingcart_item_child_stores_title);
						thechildBox.setChecked(false);
					}
			}
			break;
		// 勾选为我要删除的
		case R.id.cb_koucol_activity_groupnavigation_total_EditingState:
			// Uses the same header cascade as the non-edit box, so a selection made in edit mode
			// is the one the delete button acts on.
			int childCount_total_EditingState = shoppingcart_item.getChildCount();
			if (cb_koucol_activity_groupnavigation_total_EditingState
					.isChecked()) {
				
					LinearLayout	mainScollLinearLayout1 = (LinearLayout) shoppingcartView
							.findViewById(R.id.shoppingcart_item_linearlayout1);
					int childCount = mainScollLinearLayout1.getChildCount();
					for (int i = 0; i < childCount; i++) {
						LinearLayout childAt = (LinearLayout) mainScollLinearLayout1
								.getChildAt(i);
						CheckBox thechildBox = (CheckBox) childAt
								.findViewById(R.id.cb_shoppingcart_item_child_stores_title);
						thechildBox.setChecked(true);
					
					}
				
			} else if (!cb_koucol_activity_groupnavigation_total_EditingState
					.isChecked()) {
					
					LinearLayout mainScollLinearLayout1 = (LinearLayout) shoppingcartView
							.findViewById(R.id.shoppingcart_item_linearlayout1);
					int childCount = mainScollLinearLayout1.getChildCount();
					for (int i = 0; i < childCount_total_EditingState; i++) {
						LinearLayout childAt = (LinearLayout) mainScollLinearLayout1
								.getChildAt(i);
						CheckBox thechildBox = (CheckBox) childAt
								.findViewById(R.id.cb_shoppingcart_item_child_stores_title);
						thechildBox.setChecked(false);
					}
			}
			break;
		// 提交订单
		case R.id.btn_koucol_activity_groupnavigation_submit:
			// Nothing happens when no quantity is selected. A selected item whose first promotion
			// has a nonzero num must be bought in exactly that quantity. For example, num "2" with
			// quantity 3 shows a toast and stops.
			if(totalCount!=0){
				//优惠
				for (int i = 0; i < shopcar_list_select.size(); i++) {
					if(shopcar_list_select.get(i).sku.promotions != null&&
							shopcar_list_select.get(i).sku.promotions.size() >0&&
							Integer.parseInt(shopcar_list_select.get(i).sku.promotions.get(0).num) != 0&&
							shopcar_list_select.get(i).number != Integer
							.parseInt(shopcar_list_select.get(i).sku.promotions
									.get(0).num)) {
						Toast.makeText(
								getBaseActivity(),
								"优惠商品数量不对，请重新选择",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The selected items go to the confirm screen as an extra. startActivityForResult
				// is called on the host activity with request code 400, so the result is delivered
				// there.
				Intent intent = new Intent(getBaseActivity(), ConfirmOrderActivity.class);
				intent.putExtra("shopcar_list_select", shopcar_list_select);
				//不是立即购买
				intent.putExtra("isBuyNow", false);
				intent.putExtra("is_oovip", false);
				//确认订单
				getBaseActivity().startActivityForResult(intent,400);
			}
			break;

		// 删除按钮
		case R.id.btn_koucol_activity_groupnavigation_delete:

			// 将所有被选中的商品全部都一个一个删除
			for (int i = 0; i < shopcar_list_select.size(); i++) {
				// Each selected item gets its own server delete and is removed from the local
				// list. Swipe-deleted items are then dropped too, and the rebuild tags the
				// remaining rows again.
				deleteProductById(shopcar_list_select.get(i).id,
						String.valueOf(shopcar_list_select.get(i).number));
				shopcar_list.remove(shopcar_list_select.get(i));
			}
			shopcar_list.removeAll(shopcar_list_deleted);
			LoadShopview();
			break;
		// 失效按钮
		case R.id.btn_koucol_activity_groupnavigation_clear:
			// 删除所有失效的商品
			if (shopcar_list_clear_Invalid.size() != 0) {

				// Walks the whole list with the same invalid test as LoadShopview, deleting each
				// match on the server and locally. The index steps back after each removal so the
				// element that slid into place is not skipped.
				for (int i = 0; i < shopcar_list.size(); i++) {
					if (shopcar_list.get(i).sku.deleted == 1
							|| shopcar_list.get(i).sku.sku_quantity == 0|| shopcar_list.get(i).sku.start_time_type==3) {
						deleteProductById(shopcar_list.get(i).id,
								String.valueOf(shopcar_list.get(i).number));
						shopcar_list.remove(i);
						// 删除后下一条移到当前位置
						i--;
					}
				}
				// Runs only when LoadShopview found invalid items; the rebuild then resets the
				// selection and totals.
				shopcar_list.removeAll(shopcar_list_deleted);
				LoadShopview();
			}

			break;
		// 相购按钮
		case R.id.tv_shoppingcart_item_child_coupon:
			// 创建弹出窗口
			pop = new PopupWindow(popopwindow, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);

			// Each click makes a new full-screen, focusable popup around the shared content view.
			// A background drawable is set together with outside-touchable so that touches outside
			// dismiss it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			TextView dismisstext = (TextView) popopwindow
					.findViewById(R.id.tv_shatpopopwindow_dismiss);
			dismisstext.setOnClickListener(this);
			// The link sits directly in the store header, so its parent holds the store name and
			// the header checkbox, whose tag is the store's first item index.
			View v_shoppingcart_item_child_title = (View) v.getParent();
			TextView tvStoresName = (TextView) v_shoppingcart_item_child_title
					.findViewById(R.id.tv_shoppingcart_item_store_name);
			CheckBox cbStore = (CheckBox) v_shoppingcart_item_child_title
					.findViewById(R.id.cb_shoppingcart_item_child_stores_title);
			int index = (Integer) cbStore.getTag();
			TextView couponBrandName = (TextView) popopwindow
					.findViewById(R.id.tv_shatpopopwindow_brand_name);
			LinearLayout ll_popopwindow_linearlayout = (LinearLayout) popopwindow
					.findViewById(R.id.ll_popopwindow_linearlayout);
			couponBrandName.setText(tvStoresName.getText().toString());
			// The popup's inner layout slides up from 600 pixels below into place over 200 ms,
			// overshooting slightly.
			AnimationSet animationSet = new AnimationSet(true);
			Animation translateAnimation = new TranslateAnimation(0, 0, 600,
					0);
			translateAnimation.setDuration(200);
			translateAnimation.setInterpolator(new OvershootInterpolator());
			animationSet.addAnimation(translateAnimation);
			ll_popopwindow_linearlayout.startAnimation(animationSet);
			pop.showAtLocation(parent, Gravity.FILL, 0, 0);

			// The adapter is built after the popup is shown, from the vouchers of the store's
			// first item, and it receives the popup.
			popopAdapter = new PopopAdapter(getBaseActivity(),
					shopcar_list.get(index).sku.store.vouchers, pop);
			popoplistView = (ListView) popopwindow
					.findViewById(R.id.lv_shopcartpopopwindow_listview);
			popoplistView.setAdapter(popopAdapter);

			break;
		// A product image click opens its detail screen, using the name view beside the image for
		// the id tags. Missing tags leave both ids at 0, and the store id is sent as a string.
		case R.id.imv_koucol_shopcart_item_child_good_img:
			View img_view = (View)v.getParent();
			TextView tv_item_product = (TextView) img_view.findViewById(R.id.tv_koucol_shopcart_item_child_product_name);
			CheckBox cb = (CheckBox) img_view.findViewById(R.id.cb_koucol_shopcart_item_child_good);
			int product_id = 0;
			int store_id = 0;
			if(tv_item_product.getTag(R.id.product_id) != null&&
					tv_item_product.getTag(R.id.store_id) != null){
			 product_id = (Integer) tv_item_product.getTag(R.id.product_id);
				 store_id = (Integer) tv_item_product.getTag(R.id.store_id);
					int indexs = (Integer) cb.getTag(); 
			}
			Intent intent_detail = new Intent(getBaseActivity(), ProductDetailActivity.class);
			intent_detail.putExtra("product_id", product_id);
			intent_detail.putExtra("store_id", String.valueOf(store_id));
			startActivity(intent_detail);
			break;
		case R.id.img_shoppingcart_sideslip_item_join_favourites:
			DeleAndFavorite(v,2);//收藏sele==2  删除sele==1
			break;
		}
	}
	
	/**
	 * Handles the swipe actions on one row. With sele 2 it also posts the product to favourites,
	 * and both actions then remove the row locally through addfavoriteOperation and ask the server
	 * to delete the cart entry. The row root is reached by climbing five parents from the tapped
	 * icon, so this depends on the nesting in the row layout.
	 */
	private void DeleAndFavorite(View v,int sele) {
		View view_in = (View)v.getParent().getParent().getParent().getParent().getParent();
		TextView tv_item_product = (TextView) view_in.findViewById(R.id.tv_koucol_shopcart_item_child_product_name);
		TextView tv_item_product_num = (TextView) view_in.findViewById(R.id.tv_koucol_shopcart_item_child_number);
		CheckBox cb = (CheckBox) view_in.findViewById(R.id.cb_koucol_shopcart_item_child_good);
		
		if(tv_item_product.getTag(R.id.product_id) != null&&
				tv_item_product.getTag(R.id.store_id) != null&&
				cb.getTag() != null){
		 int product_id = (Integer) tv_item_product.getTag(R.id.product_id);
			int store_id = (Integer) tv_item_product.getTag(R.id.store_id);
				int indexs = (Integer) cb.getTag(); 
				int shopcart_id = (Integer) tv_item_product.getTag(R.id.shopcart_id);
				if(sele==2){
					Log.i("aaaa", "sele"+store_id+"----"+product_id);
					initAddLikeShop(store_id,product_id);
				}
				addfavoriteOperation(view_in,cb,indexs,store_id);
				deleteProductById(shopcart_id,tv_item_product_num.getText().toString());
			
		}
		// deleteCount counts rows removed this way since the last rebuild. Once it equals the list
		// size every row is gone, and the empty state is shown without reloading.
		if(deleteCount==shopcar_list.size()){
			
			ll_shoppingcart_item_trouble.setVisibility(View.VISIBLE);
			 shoppingcart_item_scrollView.setVisibility(View.GONE);
		 shoppingcart_bottom.setVisibility(View.GONE);
		 cb_Edit_shopcart.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes one row from its store block and updates the bookkeeping without a rebuild. The row
	 * is unticked first so its price leaves the totals. The item then joins shopcar_list_deleted
	 * and deleteCount grows, and the store block is greyed or removed depending on what remains.
	 */
	@SuppressLint("ResourceAsColor")
	private void addfavoriteOperation(View view, CheckBox cb,int indexs,int store_id) {
		LinearLayout ll_demo = product_parents.get(String.valueOf(store_id));
	
		 // Unticking fires onCheckedChanged, whose setPriceAndCount may clear the select-all
		 // boxes; when select-all was on, both are set back to checked. These boxes react to
		 // clicks only, so this does not cascade to the stores.
		 if(cb_koucol_activity_groupnavigation_total_NotEditingState.isChecked()){
			 cb.setChecked(false);
		
				 cb_koucol_activity_groupnavigation_total_NotEditingState.setChecked(true);
			 
				 cb_koucol_activity_groupnavigation_total_EditingState.setChecked(true);
		 }else{
			 cb.setChecked(false);
		 }
		 ll_demo.removeView(view);
		 // Counts the invalid rows among those left. When all are invalid, including when none are
		 // left, the header is greyed as in LoadShopview.
		 int count = 0;
		 for(int j =0;j<ll_demo.getChildCount(); j++){
			CheckBox cb_child =
					(CheckBox) ll_demo.getChildAt(j).findViewById(R.id.cb_koucol_shopcart_item_child_good);
				 
			 	int index = (Integer) cb_child.getTag();
				if(shopcar_list.get(index).sku.deleted==1||
						shopcar_list.get(index).sku.sku_quantity == 0 ||
						shopcar_list.get(index).sku.start_time_type==3){
					count++;
				}
				
			}
			
		 View ll_parent = (View) ll_demo.getParent();
			if(count==ll_demo.getChildCount()){
				((CheckBox) ll_parent.findViewById(R.id.cb_shoppingcart_item_child_stores_title)).setVisibility(View.GONE);
				((CheckBox) ll_parent.findViewById(R.id.cb_shoppingcart_item_child_stores_title_demo)).setVisibility(View.VISIBLE);
				((TextView) ll_parent.findViewById(R.id.tv_shoppingcart_item_store_name)).setTextColor(R.color.gray);
				
			}
		
		 // The item is dropped from the selection if still present. It is then recorded so the
		 // next delete or clear removes it from shopcar_list before rebuilding.
		 if(shopcar_list_select.contains(shopcar_list.get(indexs))){
			 shopcar_list_select.remove(shopcar_list.get(indexs));
		 }
		 shopcar_list_deleted.add(shopcar_list.get(indexs));
			
		 // A store block left with no rows is removed from the list entirely.
		 if (ll_demo .getChildCount()== 0) {
			 shoppingcart_item.removeView(ll_parent);
		 }

		deleteCount++;
	}

	/**
	 * 点击CheckBox得到响应的事件(变换存储的List和计算总价)
	 */

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		/**
		 * isChecked=true就是选中,反之
		 */
		switch (buttonView.getId()) {
		// A store header change ticks or unticks each valid item in that store's content layout
		// and updates the selection directly. Each item change also fires the item branch below,
		// which adjusts the totals. Invalid items are never touched.
		case R.id.cb_shoppingcart_item_child_stores_title: {

			LinearLayout parent2 = (LinearLayout) buttonView.getParent();
			LinearLayout itemViewGroup2 = (LinearLayout) parent2
					.getParent();
			int c = itemViewGroup2.getChildCount();

			if (isChecked) {
				// 将某家商店中的商品全部选中
				for (int i = 0; i < c; i++) {
					// The outer loop repeats a pass that changes nothing the second time, because
					// addSelectList skips duplicates and setting a checkbox to its current state
					// fires no event.
					LinearLayout itemViewGroup21 = (LinearLayout) buttonView
							.getParent().getParent();
					LinearLayout itemViewGroup3 = (LinearLayout) itemViewGroup21
							.findViewById(R.id.linearlayout_shoppingcart_item_child_linearlayout);
					// 拿到CheckBox
					int childCount2 = itemViewGroup3.getChildCount();
					for (int j = 0; j < childCount2; j++) {
						CheckBox check = (CheckBox) itemViewGroup3.getChildAt(j)
								.findViewById(R.id.cb_koucol_shopcart_item_child_good);
						int index = (Integer) check.getTag();
						if (shopcar_list.get(index).sku.deleted != 1
								&& shopcar_list.get(index).sku.sku_quantity != 0 && shopcar_list.get(index).sku.start_time_type!=3) {
							addSelectList(check);
							check.setChecked(true);
						}
					}

				}

			} else {
				for (int i = 0; i < c; i++) {
					LinearLayout itemViewGroup21 = (LinearLayout) buttonView
							.getParent().getParent();
					LinearLayout itemViewGroup3 = (LinearLayout) itemViewGroup21
							.findViewById(R.id.linearlayout_shoppingcart_item_child_linearlayout);
					// 拿到CheckBox
					int childCount2 = itemViewGroup3.getChildCount();
					for (int j = 0; j < childCount2; j++) {
						CheckBox check = (CheckBox) itemViewGroup3.getChildAt(j)
								.findViewById(R.id.cb_koucol_shopcart_item_child_good);
						// 获得item里面的checkbox
					
						int index = (Integer) check.getTag();
						if (shopcar_list.get(index).sku.deleted != 1
								&& shopcar_list.get(index).sku.sku_quantity != 0 && shopcar_list.get(index).sku.start_time_type!=3) {
							removeSelectList(check);
							check.setChecked(false);
						}

					}

				}
			}
			break;
		}
		// An item change climbs from the checkbox to its row, the store content layout and the
		// store block. It then adds or removes the row's displayed line total and quantity.
		case R.id.cb_koucol_shopcart_item_child_good: {
			// 点击某条获得他的check 点击的所在地 linearayout
			LinearLayout view_product = (LinearLayout) buttonView.getParent();
			LinearLayout itemViewGroup2 = (LinearLayout) view_product.getParent();
			Shopcartscollview itemViewGroup3 = (Shopcartscollview) itemViewGroup2.getParent();
			RelativeLayout rl_product_item = (RelativeLayout) itemViewGroup3.getParent();
			LinearLayout itemViewGroup4 = (LinearLayout) rl_product_item.getParent(); 
			LinearLayout itemViewGroup5 = (LinearLayout) itemViewGroup4.getParent();
			
			// 点击当个商品条目的checkbox把它的东西取出来
			TextView tvPrice=(TextView) view_product.findViewById(R.id.tv_koucol_shopcart_item_child_price);
			TextView tvNumber=(TextView) view_product.findViewById(R.id.tv_koucol_shopcart_item_child_number);

			// 获得 TextView里面的数字
			float pri = Float.parseFloat(tvPrice.getText().toString());
			// 取出来数后转成整形
			int count = Integer.parseInt(tvNumber.getText().toString());
			// 将选中的总价加上数量乘价格(选定后总件数和单价已经确定)
			if (buttonView.isChecked()) {
				// The price text is the line total, so the totals move by the whole row. For
				// example, ticking a row showing 29.70 with quantity 3 adds 29.70 and 3. The shown
				// quantity is written back into the item so the order screen sees edits made with
				// plus and minus.
				shopcar_list.get((Integer) buttonView.getTag()).number=count;
				addSelectList(buttonView);
				totalPrice += pri;
				totalCount += count;
			} else {

				totalPrice -= pri;
				totalCount -= count;
				removeSelectList(buttonView);
			}
			// 刷新总价和件数
			setPriceAndCount();
			// 商店图标旁边的CheckBox

		
				// 定义个变量来看是否是全选
				boolean ischeck = true;
				// 得到商品条目父商店的所有商品个数
				CheckBox childChecKBox = (CheckBox) itemViewGroup5
						.findViewById(R.id.cb_shoppingcart_item_child_stores_title);
				// The store header is ticked when every valid item in the store is ticked, and its
				// cascade changes nothing because those items are already ticked. Otherwise the
				// header is cleared while each item keeps its state.
				int childCount = itemViewGroup4.getChildCount();

					for (int i = 0; i < childCount; i++) {
						RelativeLayout rl = (RelativeLayout) itemViewGroup4
								.getChildAt(i);
						Shopcartscollview childAt = (Shopcartscollview) rl.getChildAt(0);
						CheckBox childCheckBox = (CheckBox) childAt
								.findViewById(R.id.cb_koucol_shopcart_item_child_good);
						int index = (Integer) childCheckBox.getTag();
						if (!childCheckBox.isChecked()
								&& shopcar_list.get(index).sku.sku_quantity != 0&&
								shopcar_list.get(index).sku.deleted != 1&&
								shopcar_list.get(index).sku.start_time_type!=3) {
							ischeck = false;
							break;
						}
					}
					if (ischeck) {
						childChecKBox.setChecked(true);

					} else {
						uncheckStoreKeepItems(buttonView, childChecKBox);
					}
				break;
		}
		}
	}

	/**
	 * Shows totalPrice and totalCount in the footer and sets both select-all boxes from the
	 * selection size.
	 */
	private void setPriceAndCount() {
	
			// A zero count shows 0.00 and the inactive submit background. Otherwise the total is
			// formatted with df, so 29.7 shows as 29.70.
			if (totalCount == 0) {
				tv_koucol_activity_groupnavigation_totalPricesBefore.setText("0.00");
				submit.setBackgroundResource(R.drawable.koucol_activity_groupnavigation_submit_zero);
			} else {
				tv_koucol_activity_groupnavigation_totalPricesBefore.setText(df.format(totalPrice) + "");
				submit.setBackgroundResource(R.drawable.koucol_activity_groupnavigation_submit_notzero);
			}

			// Select-all shows ticked when the selection covers every item still counted: the list
			// size minus swipe-removed rows minus invalid items. For example, 10 items with 2
			// removed and 1 invalid need 7 selected.
			submit.setText("提交订单" + "(" + (totalCount) + ")");
			// 当选择的数目和商品的商店个数达成匹配时全选显示小勾

			if (shopcar_list_select.size() != shopcar_list.size()-deleteCount-shopcar_list_clear_Invalid.size()) {
				cb_koucol_activity_groupnavigation_total_NotEditingState
						.setChecked(false);
				cb_koucol_activity_groupnavigation_total_EditingState
						.setChecked(false);
			} else {
				cb_koucol_activity_groupnavigation_total_NotEditingState
						.setChecked(true);
				cb_koucol_activity_groupnavigation_total_EditingState
						.setChecked(true);
			}
		}

	/**
	 * 添加到选择好的购物车集合中(需要点击的时候就加上removeSelectList对立面(一定要注意))
	 * 
	 * @explain 防止重复添加,重复计算价格
	 */
	public void addSelectList(View v) {
		// The tag is the item's index into shopcar_list, and the contains check means repeated
		// ticks add the item once.
		if (v.getTag() != null
				&& !shopcar_list_select.contains(shopcar_list.get( (Integer) v
						.getTag()))) {
			shopcar_list_select.add(shopcar_list.get((Integer)v.getTag()));
		}
	}

	/**
	 * 清楚选中列表(需要点击不需要的时候就加上addSelectList对立面(一定要注意))
	 * 
	 * @explain 防止重复删除,重复计算价格
	 */

	public void removeSelectList(View v) {
		// Mirror of addSelectList: removes the indexed item only when it is present.
		if (v.getTag() != null
				&& shopcar_list_select.contains(shopcar_list.get((Integer) v
						.getTag()))){
			shopcar_list_select.remove(shopcar_list.get((Integer)v.getTag()));
		}
	}

	/*
	 * 取消父商店的勾选，同时保留各商品原来的勾选状态
	 */

	private void uncheckStoreKeepItems(CompoundButton buttonView, CheckBox checkbox2) {
		// Unticking the header fires the store branch, which unticks every valid item in the
		// store. The states are saved first and put back afterwards, so each item's own listener
		// adds back what was ticked, and in the end only the header changes.
		LinearLayout itemViewGroup1 = (LinearLayout) buttonView.getParent();
		LinearLayout itemViewGroup2 = (LinearLayout) itemViewGroup1.getParent();
		Shopcartscollview itemViewGroup3 = (Shopcartscollview) itemViewGroup2.getParent();
		RelativeLayout vp = (RelativeLayout) itemViewGroup3.getParent();
		LinearLayout itemViewGroup4 = (LinearLayout) vp.getParent();
		
		int childCount = itemViewGroup4.getChildCount();
		ArrayList<Boolean> ischecklist = new ArrayList<Boolean>();
		//把当前Item条目的商品Check 状态放入list
		for (int i = 0; i < childCount; i++) {
			RelativeLayout rl = (RelativeLayout) itemViewGroup4.getChildAt(i);
			Shopcartscollview childAt = (Shopcartscollview) rl.getChildAt(0);
			CheckBox ischeck =(CheckBox) childAt.findViewById(R.id.cb_koucol_shopcart_item_child_good);
			ischecklist.add(ischeck.isChecked());
		}
		checkbox2.setChecked(false);

		for (int i = 0; i < childCount; i++) {
			RelativeLayout rl = (RelativeLayout) itemViewGroup4.getChildAt(i);
			Shopcartscollview childAt = (Shopcartscollview) rl.getChildAt(0);
			CheckBox ischeck =(CheckBox) childAt.findViewById(R.id.cb_koucol_shopcart_item_child_good);
			ischeck.setChecked(ischecklist.get(i));
		}
	}

	/**
	 *将编辑里边的加减号显示出来在子条目中
	 */
	private void ChangeView(CheckBox cb_demo) {
		// Applies the edit-mode layout to every row. When cb_demo is ticked, the multiply sign
		// gives way to the minus and plus buttons, and the reverse happens otherwise. The
		// listeners are set on every call, replacing earlier ones.
		int childCount = shoppingcart_item.getChildCount();
		LinearLayout childAt;
		for (int i = 0; i < childCount; i++) {
			
				 childAt = (LinearLayout) shoppingcart_item
						.getChildAt(i);
				 // Child 1 of each store block is taken as its content layout; a block without one
				 // ends the walk.
				 LinearLayout childAt2 = (LinearLayout)childAt.getChildAt(1);
				 if (childAt2==null) {
					break;
				}
				 int childCount2 = childAt2.getChildCount();
				for (int j = 0; j < childCount2; j++) {
				RelativeLayout rl =(RelativeLayout)childAt2.getChildAt(j);
				Shopcartscollview childAt3 =(Shopcartscollview)rl.getChildAt(0);
				 TextView tv_multiply =  (TextView) childAt3.findViewById(R.id.tv_koucol_shopcart_item_child_multiply);
				 TextView view1 = (TextView) childAt3.findViewById(R.id.tv_koucol_shopcart_item_child_price);
				 btn_koucol_shopcart_item_child_minus = (ImageView) childAt3.findViewById(R.id.btn_koucol_shopcart_item_child_minus);
				btn_koucol_shopcart_item_child_add = (ImageView) childAt3.findViewById(R.id.btn_koucol_shopcart_item_child_add);
				
				btn_koucol_shopcart_item_child_add.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Climbs five parents to the row root. The unit price is found as the line
						// total divided by the quantity, so 30.00 over 3 gives 10.
						View view = (View) v.getParent().getParent().getParent().getParent().getParent();
						TextView price = (TextView) view.findViewById(R.id.tv_koucol_shopcart_item_child_price);
						CheckBox cb_product_item = (CheckBox) view.findViewById(R.id.cb_koucol_shopcart_item_child_good);
						TextView changeCount = (TextView) view.findViewById(R.id.tv_koucol_shopcart_item_child_number);
						TextView thecount =  (TextView) childAt3.findViewById(R.id.tv_koucol_shopcart_item_child_number);  
						int index = (Integer) cb_product_item.getTag();
						String price_l =	price.getText().toString();
						String num_l =  	thecount.getText().toString();
						float parseFloat = Float.parseFloat(price_l);
						float parseFloat2 = Float.parseFloat(num_l);
						float theprice =parseFloat/parseFloat2;
						String num =	changeCount.getText().toString();
						//买之间的数量
						int beforeChangedCount = Integer.parseInt(num);
						//判断总的库存
						if (shopcar_list.get(index).sku.sku_quantity > beforeChangedCount) {

							// Only when stock is above the current quantity does the quantity
							// grow: 3 becomes 4, and the price text becomes the float's string
							// form, 40.0.
							int change = beforeChangedCount+1;
							changeCount.setText(change+"");
							price.setText((theprice*change)+"");

							

							// A selected item is taken out of the selection, given its new price
							// and number, and added back.
							if (shopcar_list_select
									.contains(shopcar_list.get(index))) {
								shopcar_list_select.remove(shopcar_list
										.get(index));
								shopcar_list.get(index).price=(theprice*change);
								shopcar_list.get(index).number=change;
								shopcar_list_select.add(shopcar_list
										.get(index));
							}
							
							shopcar_list.get(index).number=change;
							
							// The totals move by one unit only for ticked rows.
							if(cb_product_item.isChecked()){
								totalCount += 1;
								totalPrice += (theprice);
								setPriceAndCount();
							}
							
						}else{
							//没有库存不能添加则提示  【已至最大库存】
							Toast.makeText(getBaseActivity(), "已是最大库存！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				btn_koucol_shopcart_item_child_minus.setOnClickListener(new OnClickListener() {
					/**
					 * 减的监听
					 */
					@Override 
					public void onClick(View v) {
						
						// Uses the same unit-price calculation as plus. The quantity never drops
						// below 1, so a tap at 1 does nothing.
						View view = (View) v.getParent().getParent().getParent().getParent().getParent();  
						TextView price =(TextView) view.findViewById(R.id.tv_koucol_shopcart_item_child_price);
						CheckBox cb_product_item = (CheckBox) view.findViewById(R.id.cb_koucol_shopcart_item_child_good);
						TextView changeCount = (TextView) view.findViewById(R.id.tv_koucol_shopcart_item_child_number);
						TextView thecount =  (TextView) childAt3.findViewById(R.id.tv_koucol_shopcart_item_child_number);  
						String price_l =	price.getText().toString();
						String num_l =  	thecount.getText().toString();
						float parseFloat = Float.parseFloat(price_l);
						float parseFloat2 = Float.parseFloat(num_l);
						
						float theprice =parseFloat/parseFloat2;
						String num =	changeCount.getText().toString();
						int beforeChangedCount = Integer.parseInt(num);
						int index = (Integer) cb_product_item.getTag();
						//数量不能小于1
						if (beforeChangedCount>1 ) {

							int change = beforeChangedCount-1;
							changeCount.setText(change+"");
							price.setText((theprice*change)+"");
							if (shopcar_list_select.contains(shopcar_list.get(index))
									) {
								
									shopcar_list_select.remove(shopcar_list.get(index));
									shopcar_list.get(index).price=(theprice*change);
									shopcar_list.get(index).number=change;
									shopcar_list_select.add(shopcar_list.get(index));
								
								
							}
							shopcar_list.get(index).number=change;
							
							if (cb_product_item.isChecked()) {
								totalCount -=1;
								totalPrice -= (theprice);
								setPriceAndCount();
								
							}
						}
					}
				});
				// The edit toggle's state picks which controls this row shows.
				if (cb_demo.isChecked()){
					tv_multiply.setVisibility(View.GONE);
					btn_koucol_shopcart_item_child_minus.setVisibility(View.VISIBLE);
					btn_koucol_shopcart_item_child_add.setVisibility(View.VISIBLE);
				}else{
					btn_koucol_shopcart_item_child_minus.setVisibility(View.GONE);
					tv_multiply.setVisibility(View.VISIBLE);
					btn_koucol_shopcart_item_child_add.setVisibility(View.GONE);
				}
			}
				
			}
		
	}

	/**
	 * Opens the device's wireless settings from the no-network layout. API levels above 10 use the
	 * settings action, and older ones name the settings component directly. Request code 111 goes
	 * to the host activity.
	 */
	@OnClick(R.id.imv_change_net_view)
	public void clickMeToSetting(View v) {
		Intent i;
		if (Build.VERSION.SDK_INT > 10) {
			i = new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			i = new Intent();
			ComponentName cm = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			i.setComponent(cm);
			i.setAction("android.intent.action.VIEW");
		}
		getBaseActivity().startActivityForResult(i,111);
	   
	}

}
