/*
 * Shows a product's SKU picker: it reads the product and its promotions from the launching Intent,
 * builds one row of radio buttons per attribute, keeps the chosen SKU id and its stock in fields,
 * and handles the quantity, add-to-cart and pay actions. addview calls initSku to merge the
 * entries that share an id, then calls getValues and addTypeView for each attribute; each checked
 * button writes choicType and calls changeSkuPrice, which sets sku_id and count. An add-to-cart
 * request comes back through inflateContentViews, which plays a fly-to-cart animation and then
 * closes the screen. Without a login, actions open the login screen for a result, and
 * onActivityResult retries them.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.ReqOperations;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.bean.restapibean.AddShopCarBean;
import com.pelbelio.ui.bean.restapibean.BaseRestApiResultBean;
import com.pelbelio.ui.bean.restapibean.ProductDetailAttributesBean;
import com.pelbelio.ui.bean.restapibean.ProductDetailRelationshipsBean;
import com.pelbelio.ui.bean.restapibean.PromotionsItmeBean;
import com.pelbelio.ui.bean.restapibean.SkusAttributesBean;
import com.pelbelio.ui.view.MyDialogMessage;
import com.pelbelio.ui.view.RadioGroup;
import com.pelbelio.utils.UserInfoStorageManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailSkuActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.rl_content_pop_product_detail)
	private RelativeLayout rl_content_pop_product_detail;// 父布局,加载图片就是加载到此布局中
	@ViewInject(R.id.img_add_shopcart_pop_product_detail)
	private ImageView img_add_shopcart_pop_product_detail;// 商品图片
	@ViewInject(R.id.iv_shopcar_pop_product_detail)
	private ImageView iv_shopcar_pop_product_detail;// 加入购物车的商品图片
	@ViewInject(R.id.rl_add_shopcar_prodcut_detail)
	private RelativeLayout rl_add_shopcar_prodcut_detail;// 加入购物车布局

	@ViewInject(R.id.iv_pop_product_detail)
	private ImageView iv_pop_product_detail;// 商品图片
	@ViewInject(R.id.tv_title_pop_product_detail)
	private TextView tv_title_pop_product_detail;// 商品标题
	@ViewInject(R.id.tv_price_pop_product_detail)
	private TextView tv_price_pop_product_detail;// 商品价格
	@ViewInject(R.id.ll_type_pop_product_detail)
	private LinearLayout ll_type_pop_product_detail;// sku布局
	@ViewInject(R.id.tv_sku_amount_pop_product_detail)
	private TextView tv_sku_amount_pop_product_detail;// sku库存
	@ViewInject(R.id.et_sku_count_pop_product_detail)
	private EditText et_sku_count_pop_product_detail;// sku数量
	@ViewInject(R.id.iv_sku_add_pop_product_detail)
	private ImageView iv_sku_add_pop_product_detail;// sku加数量

	@ViewInject(R.id.iv_sku_minus_pop_product_detail)
	private ImageView iv_sku_minus_pop_product_detail;// sku减数量

	@ViewInject(R.id.ll_pay_product_detail)
	private LinearLayout ll_pay_product_detail;// 底部购买按钮布局

	@ViewInject(R.id.bt_submit_pop_product_detail)
	private Button bt_submit_pop_product_detail;// 底部提交按钮布局

	/**
	 * Raw list from the product bean; initSku treats it as one entry per (id, attribute) pair, so
	 * one SKU id can appear several times.
	 */
	private List<SkusAttributesBean> skus;// sku信息
	/**
	 * One entry per distinct SKU id after initSku, each with its attribute names in type and its
	 * values in content, joined by "|".
	 */
	private List<SkusAttributesBean> sku_list = new ArrayList<SkusAttributesBean>();// 去除重复的

	private ProductDetailAttributesBean productDetailAttributesBean;// 商品信息
	private ProductDetailRelationshipsBean productDetailRelationshipsBean;// 优惠信息
	/**
	 * Indexed by attribute position; holds the value currently checked in each attribute row and
	 * is read by changeSkuPrice to build the lookup key.
	 */
	private String[] choicType;
	private WindowManager.LayoutParams dragImgLp;// borderline image view layout
													// param
	private ImageView imgDemo;

	private Animation anim, animA, animS;
	private AnimationSet animSet;

	/**
	 * Read from the "sort" extra; it is -1 when the extra is absent, and then addview's switch
	 * leaves both button layouts as the layout file set them.
	 */
	private int sort;// 判断是加入购物车还是直接支付
	public static final int ALL = 1;
	/**
	 * ADD_SHOPCAR and PAY also serve as the request codes for the login screen, so
	 * onActivityResult can tell which action to resume.
	 */
	public static final int ADD_SHOPCAR = 2;
	public static final int PAY = 3;

	private int product_id;
	private String store_id;

	/**
	 * Set to -1 when the current choice matches no SKU; every submit path refuses to continue
	 * while it is -1.
	 */
	private int sku_id;
	/**
	 * 库存 进入提交订单页进行请求数据时使用
	 */
	private int count = 0;
	private String type[];// 属性
	/**
	 * Stays null unless the intent carried a non-empty promotion list, so the code that reads
	 * get(0) only runs when at least one element exists.
	 */
	private ArrayList<PromotionsItmeBean> promotions;// 优惠信息

	private MyDialogMessage mSimpleAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_product_detail);
		ViewUtils.inject(this);

		// The "skus" extra carries the whole product attributes bean, not just a list;
		// "promotions" carries the relationships bean.
		productDetailAttributesBean = (ProductDetailAttributesBean) getIntent()
				.getSerializableExtra("skus");
		productDetailRelationshipsBean = (ProductDetailRelationshipsBean) getIntent()
				.getSerializableExtra("promotions");
		if (null != productDetailRelationshipsBean) {
			if (null != productDetailRelationshipsBean.promotions) {
				if (productDetailRelationshipsBean.promotions.size() != 0) {
					promotions = productDetailRelationshipsBean.promotions;
				}
			}
		}

		sort = getIntent().getIntExtra("sort", -1);
		product_id = getIntent().getIntExtra("product_id", -1);
		store_id = getIntent().getStringExtra("store_id");

		// With no product bean nothing is built and no click listeners are set, so the screen
		// stays as inflated.
		if (null == productDetailAttributesBean) {
			Toast.makeText(this, "无参数", Toast.LENGTH_LONG).show();
		} else {
			addview();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs whatever the resultCode is; the retry passes isOpen false so that, if the user is
		// still not logged in, the login screen is not opened again in a loop.
		if (requestCode == ADD_SHOPCAR) {
			requestNetWorkAddShopCar(false);
		} else if (requestCode == PAY) {
			// Back from the login: the pay button's checks run as on a tap.
			if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
				// The view argument is never read by paySkuOnClick, so null is passed.
				paySkuOnClick(null);
			}
		}
	}

	@Override
	public void inflateContentViews(BaseRestApiResultBean result) {
		super.inflateContentViews(result);
		// Any error shows a dialog that touches outside cannot dismiss, and no animation runs.
		if (null != result.errors) {
			mSimpleAlertDialog = new MyDialogMessage(this, R.style.add_dialog,
					"服务器请求失败", false);
			mSimpleAlertDialog.setCanceledOnTouchOutside(false);
			mSimpleAlertDialog.show();
			return;
		} else if (result.operation.equals("add_shopcar")) {
			Toast.makeText(this, "加入购物车成功", Toast.LENGTH_SHORT).show();
			addShopCarAnim();
		}
	}

	/**
	 * 動畫效果
	 */
	private void addShopCarAnim() {
		// The drawing cache gives a snapshot of the product image; it is scaled by 1.2 with int
		// truncation, e.g. 100x80 becomes 120x96.
		iv_pop_product_detail.setDrawingCacheEnabled(true);
		Bitmap bitmap = iv_pop_product_detail.getDrawingCache();
		bitmap = Bitmap.createScaledBitmap(bitmap,
				(int) (bitmap.getWidth() * 1.2),
				(int) (bitmap.getHeight() * 1.2), true);
		imgDemo = new ImageView(DetailSkuActivity.this);
		imgDemo.setImageBitmap(bitmap);
		// The snapshot has already been copied into a new scaled bitmap, so the cache can be
		// turned off here.
		iv_pop_product_detail.setDrawingCacheEnabled(false);

		// boarderline image view layout prepare
		dragImgLp = new WindowManager.LayoutParams();
		dragImgLp.format = PixelFormat.TRANSPARENT;
		dragImgLp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragImgLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragImgLp.x = (int) iv_pop_product_detail.getX();
		dragImgLp.y = (int) iv_pop_product_detail.getY();
		rl_content_pop_product_detail.addView(imgDemo, dragImgLp);

		// 添加动画效果
		animS = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f);
		// Moves the copy from the product image's position to the cart icon, offset by the cart
		// layout's left and top; the start Y also adds the cart layout's height.
		anim = new TranslateAnimation(iv_pop_product_detail.getX(),
				iv_shopcar_pop_product_detail.getX()
						+ rl_add_shopcar_prodcut_detail.getLeft(),
				iv_pop_product_detail.getY()
						+ rl_add_shopcar_prodcut_detail.getHeight(),
				iv_shopcar_pop_product_detail.getY()
						+ rl_add_shopcar_prodcut_detail.getTop());
		animA = new AlphaAnimation(1.0f, 0.5f);
		// true makes all three children share the set's interpolator, and setDuration on the set
		// applies 1500 ms to each of them.
		animSet = new AnimationSet(true);
		animSet.addAnimation(animS);
		animSet.addAnimation(anim);
		animSet.addAnimation(animA);
		animSet.setDuration(1500);
		// setAnimation does not start the set at once; it runs when the view is next drawn after
		// being added.
		imgDemo.setAnimation(animSet);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Both add-to-cart controls are made unclickable while the animation runs, so a
				// second tap cannot send another add request.
				bt_submit_pop_product_detail.setClickable(false);
				img_add_shopcart_pop_product_detail.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bt_submit_pop_product_detail.setClickable(true);
				img_add_shopcart_pop_product_detail.setClickable(true);
				rl_content_pop_product_detail.removeView(imgDemo);
				imgDemo = null;
				DetailSkuActivity.this.finish();
			}
		});
	}

	private void addview() {
		// ALL shows the bottom bar with its separate handlers; ADD_SHOPCAR and PAY show a single
		// submit button, and onClick picks its action from sort again.
		switch (sort) {
		case ALL:
			ll_pay_product_detail.setVisibility(View.VISIBLE);
			bt_submit_pop_product_detail.setVisibility(View.GONE);
			break;
		case ADD_SHOPCAR:
		case PAY:
			ll_pay_product_detail.setVisibility(View.GONE);
			bt_submit_pop_product_detail.setVisibility(View.VISIBLE);
			break;
		}
		et_sku_count_pop_product_detail.setSelection("0".length());

		// The first image and the first SKU's price are shown, formatted to two decimals (12.5
		// becomes "¥12.50"); changeSkuPrice later updates stock but never this price.
		smallChangeBig(productDetailAttributesBean.images[0], iv_pop_product_detail);
		tv_title_pop_product_detail.setText(productDetailAttributesBean.name);
		tv_price_pop_product_detail.setText("¥"
				+ new DecimalFormat("#0.00").format(productDetailAttributesBean.skus
						.get(0).price));

		skus = productDetailAttributesBean.skus;

		// sku
		ll_type_pop_product_detail.removeAllViews();

		// A single SKU needs no attribute rows: its id and stock are fixed here and the quantity
		// starts at 1.
		if (skus.size() == 1) {
			sku_id = skus.get(0).id;
			tv_sku_amount_pop_product_detail.setText("库存："
					+ skus.get(0).quantity + "件");
			et_sku_count_pop_product_detail.setText("1");
			count = Integer.parseInt(skus.get(0).quantity);
		} else {
			initSku();
			// The number of attribute rows comes from the first merged SKU's type; e.g.
			// "Color|Size" gives two rows, and choicType gets one slot per row.
			type = sku_list.get(0).type.split("\\|");
			choicType = new String[type.length];
			for (int i = 0; i < type.length; i++) {
				String[] values = getValues(sku_list, i);
				addTypeView(values, i);
			}
		}

		// Listeners are set only after the rows are built; the EditText's listener matches no case
		// in onClick.
		iv_sku_minus_pop_product_detail.setOnClickListener(this);
		iv_sku_add_pop_product_detail.setOnClickListener(this);
		bt_submit_pop_product_detail.setOnClickListener(this);
		et_sku_count_pop_product_detail.setOnClickListener(this);

	}

	/**
	 * 初始化sku
	 */
	private void initSku() {
		// Each entry starts type and content with its own name and value, then appends the name
		// and value of every later entry with the same id where they differ from its own.
		for (int i = 0; i < skus.size(); i++) {
			SkusAttributesBean sku = skus.get(i);
			sku.type = sku.sku_info.name + "|";
			sku.content = sku.sku_info.value + "|";
			boolean isAdd = true;
			// Scanning from i forward means the first entry for an id collects all its pairs; e.g.
			// (7,Color,Red) and (7,Size,M) give type "Color|Size" and content "Red|M".
			for (int j = i; j < skus.size(); j++) {
				if (skus.get(i).id == skus.get(j).id) {
					if (!skus.get(i).sku_info.name
							.equals(skus.get(j).sku_info.name)) {
						sku.type += skus.get(j).sku_info.name + "|";
					}
					if (!skus.get(i).sku_info.value
							.equals(skus.get(j).sku_info.value)) {
						sku.content += skus.get(j).sku_info.value + "|";
					}
				}
			}
			// Drops the trailing "|" that every append leaves.
			sku.type = sku.type.substring(0, sku.type.length() - 1);
			sku.content = sku.content.substring(0, sku.content.length() - 1);
			// A later entry for an id already in sku_list carries only a partial join (the
			// (7,Size,M) entry gets just "Size"/"M"), so only the first one is kept.
			for (int k = 0; k < sku_list.size(); k++) {
				if (sku_list.get(k).id == sku.id) {
					isAdd = false;
				}
			}
			if (isAdd) {
				sku_list.add(sku);
			}

		}

	}

	/**
	 * Adds a label, then the values in rows of three, then a row for the remainder, then a 1-pixel
	 * divider, all inside one RadioGroup per attribute.
	 */
	private void addTypeView(String[] values, int propertyIndex) {
		TextView tv = new TextView(this);
		tv.setTextColor(0xff666666);
		tv.setTextSize(14);
		tv.setText(type[propertyIndex]);
		LayoutParams tvParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvParam.bottomMargin = 10;
		tvParam.topMargin = 5;
		ll_type_pop_product_detail.addView(tv, tvParam);
		boolean isFirst = false;
		RadioGroup radioGroup = new RadioGroup(this);
		// values.length / 3 full rows; e.g. 5 values give one row of three and a remainder row of
		// two.
		for (int j = 0; j < values.length / 3; j++) {
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			// Marks that at least one full row exists, so the remainder row will not also check
			// its first button.
			isFirst = true;
			for (int i = j * 3; i < (j + 1) * 3; i++) {
				RadioButton rb = new RadioButton(this);
				rb.setBackgroundResource(R.drawable.radiobuttondetail_selector);
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setGravity(Gravity.CENTER);
				rb.setTextSize(12);
				ColorStateList csl = getResources()
						.getColorStateList(
								R.color.sku_radionbutton_textcolor_selector);
				rb.setTextColor(csl);
				rb.setText(values[i]);
				LayoutParams btnParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				btnParam.weight = 1.0f;
				rb.setPadding(20, 0, 20, 0);
				btnParam.leftMargin = 20;
				btnParam.topMargin = 20;
				ll.addView(rb, btnParam);
				final String text = values[i];
				// i is 0 only in the first full row, so the first value is pre-checked and
				// recorded as this attribute's choice.
				if (i == 0) {
					rb.setChecked(true);
					choicType[propertyIndex] = text;
				}
				rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the newly checked button acts; the unchecked one's callback does
						// nothing.
						if (isChecked) {
							choicType[propertyIndex] = text;
							changeSkuPrice();
						}
					}
				});
			}
			radioGroup.addView(ll);
		}
		// Remainder values start at index values.length / 3 * 3; e.g. 5 values give indices 3 and
		// 4.
		int yu = values.length % 3;
		LinearLayout ll_yu = new LinearLayout(this);
		ll_yu.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < yu; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setBackgroundResource(R.drawable.radiobuttondetail_selector);
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setGravity(Gravity.CENTER);
			rb.setTextSize(12);
			ColorStateList csl = getResources()
					.getColorStateList(
							R.color.sku_radionbutton_textcolor_selector);
			rb.setTextColor(csl);
			rb.setText(values[values.length / 3 * 3 + i]);
			LayoutParams btnParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btnParam.weight = 1.0f;
			rb.setPadding(20, 0, 20, 0);
			btnParam.leftMargin = 20;
			btnParam.topMargin = 20;
			ll_yu.addView(rb, btnParam);
			final String text = rb.getText().toString();
			// When there was no full row (fewer than three values), the first remainder button
			// becomes the default choice instead.
			if (!isFirst && i == 0) {
				rb.setChecked(true);
				choicType[propertyIndex] = text;
			}
			rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						choicType[propertyIndex] = text;
						changeSkuPrice();
					}
				}
			});
		}
		// The remainder row is added even when it is empty (yu is 0).
		radioGroup.addView(ll_yu);
		ll_type_pop_product_detail.addView(radioGroup);
		TextView view = new TextView(this);
		LayoutParams viewParam = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		view.setBackgroundColor(0xffcccccc);
		viewParam.topMargin = 20;
		ll_type_pop_product_detail.addView(view, viewParam);
		// Runs after each attribute row; only the call after the last row sees every choicType
		// slot filled, so that call sets the initial SKU.
		changeSkuPrice();
	}

	private void changeSkuPrice() {
		// Joins the non-empty choices in attribute order, e.g. {"Red","M"} gives "Red|M", to match
		// against the content strings built by initSku.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < choicType.length; i++) {
			if (choicType[i] != null && !TextUtils.isEmpty(choicType[i])) {
				if (i != choicType.length - 1) {
					sb.append(choicType[i] + "|");
				} else {
					sb.append(choicType[i]);
				}
			}
		}
		int j;
		// j stays at sku_list.size() when no content matches, which the check below uses to detect
		// that no SKU matches.
		for (j = 0; j < sku_list.size(); j++) {
			if (sb.toString().equals(sku_list.get(j).content)) {
				sku_id = sku_list.get(j).id;
				break;
			}
		}
		if (j > sku_list.size() - 1) {
			// No match means no stock, a zero quantity and sku_id -1, which blocks every submit
			// path.
			tv_sku_amount_pop_product_detail.setText("库存：0件");
			et_sku_count_pop_product_detail.setText("0");
			count = 0;
			sku_id = -1;
		} else {
			tv_sku_amount_pop_product_detail.setText("库存："
					+ sku_list.get(j).quantity + "件");
			// The quantity resets to 1 on every selection change, and count becomes that SKU's
			// stock, parsed from its quantity string.
			et_sku_count_pop_product_detail.setText("1");
			count = Integer.parseInt(sku_list.get(j).quantity);
		}
	}

	/**
	 * 根据属性下标,求属性值
	 * 
	 * @param sku_info
	 * @param propertyIndex
	 * @return
	 */
	private String[] getValues(List<SkusAttributesBean> sku_info,
			int propertyIndex) {
		// Collects the distinct values at propertyIndex across all merged SKUs in first-seen
		// order; e.g. contents "Red|M", "Blue|M", "Red|L" at index 0 give [Red, Blue].
		ArrayList<String> valuesList = new ArrayList<String>();
		for (int i = 0; i < sku_info.size(); i++) {
			SkusAttributesBean sib = sku_info.get(i);
			String[] values = sib.content.split("\\|");
			boolean flag = true;
			if (values[propertyIndex] == null
					|| values[propertyIndex].equals("")) {
				flag = true;
			} else {
				for (int j = 0; j < valuesList.size(); j++) {
					if (values[propertyIndex].equals(valuesList.get(j))) {
						flag = false;
						break;
					}
				}
			}
			// The contains check also keeps an empty value from being added more than once.
			if (flag && !valuesList.contains(values[propertyIndex])) {
				valuesList.add(values[propertyIndex]);
			}
		}
		return valuesList.toArray(new String[valuesList.size()]);
	}

	// 返回
	public void backSkuProductDetailOnclick(View view) {
		finish();
	}

	// 客服
	public void serviceSkuOnClick(View view) {
		Toast.makeText(this, "暂无客服在线~", Toast.LENGTH_SHORT).show();
	}

	// 进入购物车
	public void shopCarSkuOnclick(View view) {
		// Opens another activity with an int extra; this screen stays open.
		Intent intent = new Intent(this, BralemexActivity.class);
		intent.putExtra("number", 3);
		startActivity(intent);
	}

	// 加入购物车
	public void addShopCarSkuOnClick(View view) {
		// isOpen true means the login screen opens when the user is not logged in.
		requestNetWorkAddShopCar(true);
	}

	// 直接支付
	public void paySkuOnClick(View view) {
		// Checks run in order: login, store name present, quantity not above stock, quantity not
		// zero, then a valid sku_id; an empty field counts as 0.
		if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
			// When the store name is null nothing happens and no message is shown.
			if(productDetailAttributesBean.store.store_name!=null){
			String sku_text = et_sku_count_pop_product_detail.getText()
					.toString().trim();
			int sku_count = sku_text.equals("") ? 0 : Integer.parseInt(sku_text);
			if (sku_count > count) {
				Toast.makeText(this, "数量不能大于库存量", Toast.LENGTH_LONG).show();
			} else if (sku_count == 0) {
				Toast.makeText(this, "数量不能为0", Toast.LENGTH_LONG).show();
			} else if (sku_id != -1) {
				if (promotions != null) {
					// Only the first promotion is checked: num "0" allows any quantity, any other
					// num allows only that exact quantity, e.g. num "2" accepts only 2.
					if (promotions.get(0).num.equals("0")) {
						ConfirmOrderActivity.invokeStartActivity(this,
								store_id, product_id + "", sku_id + "",
								sku_count, false, null, null);
						finish();
					} else {
						if (promotions.get(0).num.equals(sku_count + "")) {
							ConfirmOrderActivity.invokeStartActivity(this,
									store_id, product_id + "", sku_id + "",
									sku_count, false, null, null);
							finish();
						} else {
							Toast.makeText(this, "优惠商品数量不对，请重新选择",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					ConfirmOrderActivity.invokeStartActivity(this, store_id,
							product_id + "", sku_id + "", sku_count, false,
							null, null);
					finish();
				}

			}}
		} else {
			// The PAY request code makes onActivityResult run this method again after login.
			startActivityForResult(new Intent(this, RegisterLoginActivity.class),
					PAY);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// An empty field becomes 1; otherwise the value drops by one but never below 1.
		case R.id.iv_sku_minus_pop_product_detail:
			if (et_sku_count_pop_product_detail.getText().toString().trim()
					.equals("")) {
				et_sku_count_pop_product_detail.setText("1");
			} else {
				int sku_count = Integer.parseInt(et_sku_count_pop_product_detail
						.getText().toString().trim());
				if (sku_count > 1) {
					et_sku_count_pop_product_detail.setText(sku_count - 1 + "");
				}
			}
			break;
		case R.id.iv_sku_add_pop_product_detail:
			if (et_sku_count_pop_product_detail.getText().toString().trim()
					.equals("")) {
				et_sku_count_pop_product_detail.setText("1");
			} else {
				int sku_count = Integer.parseInt(et_sku_count_pop_product_detail
						.getText().toString().trim());
				// The value rises only while it is below count, so with zero stock and "0" in the
				// field nothing changes.
				if (sku_count < count) {
					et_sku_count_pop_product_detail.setText(sku_count + 1 + "");
				}
			}
			break;
		case R.id.bt_submit_pop_product_detail:
			switch (sort) {
			case ALL:
				// The submit button is hidden in ALL mode, so this case does nothing.
				break;
			case ADD_SHOPCAR:
				requestNetWorkAddShopCar(true);
				break;
			case PAY:
				// Same checks and promotion rule as paySkuOnClick, reached from the single submit
				// button when sort is PAY.
				if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
					if(productDetailAttributesBean.store.store_name!=null){
					String sku_text = et_sku_count_pop_product_detail.getText()
							.toString().trim();
					int sku_count = sku_text.equals("") ? 0 : Integer.parseInt(sku_text);
					if (sku_count > count) {
						Toast.makeText(this, "数量不能大于库存量", Toast.LENGTH_LONG)
								.show();
					} else if (sku_count == 0) {
						Toast.makeText(this, "数量不能为0", Toast.LENGTH_LONG).show();
					} else if (sku_id != -1) {
						if (promotions != null) {
							if (promotions.get(0).num.equals("0")) {
								ConfirmOrderActivity.invokeStartActivity(this,
										store_id, product_id + "", sku_id + "",
										sku_count, false, null, null);
								finish();
							} else {
								if (promotions.get(0).num.equals(sku_count + "")) {
									ConfirmOrderActivity.invokeStartActivity(
											this, store_id, product_id + "",
											sku_id + "", sku_count, false,
											null, null);
									finish();
								} else {
									Toast.makeText(this, "优惠商品数量不对，请重新选择",Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							ConfirmOrderActivity.invokeStartActivity(this,
									store_id, product_id + "", sku_id + "",
									sku_count, false, null, null);
							finish();
						}

					}}
				}else {
					startActivityForResult(new Intent(this, RegisterLoginActivity.class),
							PAY);
				}
				break;
			}
			break;
		}
	}

	/**
	 * 
	 * 加入购物车
	 */
	private void requestNetWorkAddShopCar(boolean isOpen) {
		// Uses the same quantity and SKU checks as the pay path; without a login it opens the
		// login screen only when isOpen is true.
		if (UserInfoStorageManager.instance().getIsAutoLogin(this)) {
			if(productDetailAttributesBean.store.store_name!=null){
			String sku_text = et_sku_count_pop_product_detail.getText()
					.toString().trim();
			int sku_count = sku_text.equals("") ? 0 : Integer.parseInt(sku_text);
			if (sku_count > count) {
				Toast.makeText(this, "数量不能大于库存量", Toast.LENGTH_LONG).show();
			} else if (sku_count == 0) {
				Toast.makeText(this, "数量不能为0", Toast.LENGTH_LONG).show();
			} else if (sku_id != -1 && productDetailAttributesBean != null) {
				// The request body carries only the SKU id and the quantity; the operation tag
				// "add_shopcar" routes the result in inflateContentViews.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sku_id", sku_id);
				map.put("number", sku_count);
				BaseReqData reqData = new BaseReqData("add_shopcar", map, false);
				// The user segment of the cart path is picked in order: login name, else mobile
				// number unless it is "false", else email unless it is "false"; if none is present
				// no request is sent.
				if (!UserInfoStorageManager.instance().getLoginName(this)
						.equals("")) {
					// 请求网络
					RequestWrapper requesWrapper = new RequestWrapper(reqData,
							AddShopCarBean.class, "http://api.shop.example:8001/"
									+ "users/"
									+ UserInfoStorageManager.instance()
											.getLoginName(this) + "/cart",
							ReqOperations.POST_ACTION, "add_shopcar", null);
					requestNetwork(requesWrapper, true);
				} else if (!UserInfoStorageManager.instance().getMobileNumber(
						this).equals("false")) {
					RequestWrapper requesWrapper = new RequestWrapper(reqData,
							AddShopCarBean.class, "http://api.shop.example:8001/"
									+ "users/"
									+ UserInfoStorageManager.instance()
											.getMobileNumber(this) + "/cart",
							ReqOperations.POST_ACTION, "add_shopcar", null);
					requestNetwork(requesWrapper, true);
				} else if (!UserInfoStorageManager.instance().getEmail(this)
						.equals("false")) {
					RequestWrapper requesWrapper = new RequestWrapper(reqData,
							AddShopCarBean.class, "http://api.shop.example:8001/"
									+ "users/"
									+ UserInfoStorageManager.instance()
											.getEmail(this) + "/cart",
							ReqOperations.POST_ACTION, "add_shopcar", null);
					requestNetwork(requesWrapper, true);
				}
			}}
		} else {
			if (isOpen) {
				startActivityForResult(new Intent(this,
						RegisterLoginActivity.class), ADD_SHOPCAR);
			}
		}
	}
}
