/*
 * Shows an order-confirmation screen for either the selected cart items or a single buy-now
 * product, and lets the user pick an address and submit the order. On start it sends a
 * confirm_order2 request whose brand list is built from the intent extras. The response, handled
 * in inflateContentViews, fills the address, the product list, the total and the optional
 * k_unit_price section. Choosing an address re-requests the order with its id. Paying sends
 * submit_order2 with the chosen delivery, voucher and message for each brand, then opens the
 * payment screen. A RESULT_OK from that screen closes this one.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.adapter.ConfirmOrderItemAdapter;
import com.pelbelio.ui.adapter.ConfirmOrderBralemexDiscountAdapter;
import com.pelbelio.ui.bean.ConfirmOrderBean;
import com.pelbelio.ui.bean.ResponseBean;
import com.pelbelio.ui.bean.ShopCarBean;
import com.pelbelio.ui.bean.SubmitOrderBean;
import com.pelbelio.ui.bean.restapibean.AddressItemBean;
import com.pelbelio.ui.bean.restapibean.ShopCartItemBean;
import com.pelbelio.ui.view.AssessListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.utils.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 * 
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.lv_confirm_order)
	private AssessListView lv_confirm_order;
	/**
	 * Built anew on each confirm_order2 response, from that response's brand and voucher lists.
	 */
	private ConfirmOrderItemAdapter confirmOrderItemAdapter;
	@ViewInject(R.id.tv_receiver_confirm_order)
	private TextView tv_receiver_confirm_order;// 收件人，手机
	@ViewInject(R.id.tv_address_confirm_order)
	private TextView tv_address_confirm_order;// 收件人地址
	@ViewInject(R.id.tv_count_confirm_order)
	private TextView tv_count_confirm_order;// 共几件商品
	@ViewInject(R.id.tv_count_price_confirm_order)
	private TextView tv_count_price_confirm_order;// 总价
	@ViewInject(R.id.lv_bralemex_discount_confirm_order)
	private AssessListView lv_bralemex_discount_confirm_order; // KOUCLO优惠套餐价格列表
	@ViewInject(R.id.cb_bralemex_discount_confirm_order)
	private CheckBox cb_bralemex_discount_confirm_order;// KOUCLO优惠套餐价格按钮
	@ViewInject(R.id.ll_cb_bralemex_discount_confirm_order)
	private LinearLayout ll_cb_bralemex_discount_confirm_order;
	@ViewInject(R.id.tv_bralemex_price_discount_confirm_order)
	private TextView tv_bralemex_price_discount_confirm_order;// Kouclo优惠套餐选定价格
	@ViewInject(R.id.ll_bralemex_discount_confirm_order)
	private LinearLayout ll_bralemex_discount_confirm_order;// Kouclo优惠套餐

	/**
	 * The address screen's reply is accepted only when its result code also equals 100, not
	 * RESULT_OK.
	 */
	public static final int REQUEST_CODE_ADDR = 100;
	public static final int REQUEST_CODE_PAY = 200;

	/**
	 * Holds the latest confirm_order2 result; its selected_delivery_way and selected_discount_way
	 * indices are what changePrice and getBrandListString read.
	 */
	private ConfirmOrderBean confirmOrderBean;
	private boolean isBuyNow;// 是否立即购买，false为从购物车进入，true为从商品详情页进入
	private ConfirmOrderBralemexDiscountAdapter discountAdapter;
	private AddressItemBean currentAddrInfo = null;// 当前选择的收货地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order);
		ViewUtils.inject(this);
		// Must be read before requestOrderInfo, which builds its brand list differently for each
		// value.
		isBuyNow = getIntent().getBooleanExtra("isBuyNow", false);
		requestOrderInfo(null);
		initListener();
	}

	private void initListener() {
		ll_cb_bralemex_discount_confirm_order.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing or null "addr_info" extra falls to the else branch, which resets the address
		// text to the prompt.
		if (requestCode == REQUEST_CODE_ADDR && resultCode == REQUEST_CODE_ADDR && data != null) {
			currentAddrInfo = (AddressItemBean) data.getSerializableExtra("addr_info");
			if (currentAddrInfo != null) {
				// The picked address carries its key in id; copying it to addr_id lets
				// setCurrentAddrInfo accept it once the refreshed order arrives.
				currentAddrInfo.addr_id = currentAddrInfo.id;
				requestOrderInfo(currentAddrInfo.addr_id);
			} else {
				setCurrentAddrInfo(currentAddrInfo);
			}

		} else if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK) {
			Toast.makeText(ConfirmOrderActivity.this, "支付完成", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void inflateContentViews(ResponseBean bean) {
		super.inflateContentViews(bean);
		// Any non-zero result_code shows only the server's reason, whatever the operation.
		if (bean.result_code != 0) {
			Toast.makeText(ConfirmOrderActivity.this, bean.result_reason, Toast.LENGTH_LONG).show();
		} else if (bean.operation.equals("confirm_order2")) {
			// Assigned before setCurrentAddrInfo runs, because that method reads
			// confirmOrderBean.addr_info.
			confirmOrderBean = (ConfirmOrderBean) bean.results;
			setCurrentAddrInfo(confirmOrderBean.addr_info);
			// getProductCount also writes the total price label and resets every brand's delivery
			// choice and every voucher choice to index 0 before the adapters below receive those
			// lists.
			tv_count_confirm_order.setText("共" + getProductCount() + "件商品"); // 商品数量和总价
			confirmOrderItemAdapter = new ConfirmOrderItemAdapter(ConfirmOrderActivity.this, confirmOrderBean.brand_list,
					confirmOrderBean.voucher_price_list);
			lv_confirm_order.setAdapter(confirmOrderItemAdapter); // 商品列表
			// With no k_unit_price entries the whole section is hidden.
			if (confirmOrderBean.k_unit_price == null || confirmOrderBean.k_unit_price.size() == 0) {
				ll_bralemex_discount_confirm_order.setVisibility(View.GONE);
			} else {
				ll_bralemex_discount_confirm_order.setVisibility(View.VISIBLE);
				tv_bralemex_price_discount_confirm_order.setText(confirmOrderBean.k_unit_price.get(0).value);
				tv_bralemex_price_discount_confirm_order.setText("省" + confirmOrderBean.k_unit_price.get(0).value + "元");
				discountAdapter = new ConfirmOrderBralemexDiscountAdapter(ConfirmOrderActivity.this,
						confirmOrderBean.k_unit_price, lv_bralemex_discount_confirm_order,
						tv_bralemex_price_discount_confirm_order, cb_bralemex_discount_confirm_order, 0, 0.0, null);
				lv_bralemex_discount_confirm_order.setAdapter(discountAdapter); // kouclo优惠套餐下拉列表
			}
		} else if ("submit_order2".equals(bean.operation)) {
			SubmitOrderBean sob = (SubmitOrderBean) bean.results;
			// The pay screen is started for a result under REQUEST_CODE_PAY, so onActivityResult
			// can close this screen when payment returns RESULT_OK.
			PayOrderActivity.invokeStartActivity(ConfirmOrderActivity.this, sob.order_no, getIntent().getBooleanExtra(
					"is_oovip", false), REQUEST_CODE_PAY);
		}
	}

	/**
	 * 设置收货地址信息
	 * 
	 * @param addrInfo
	 */
	private void setCurrentAddrInfo(AddressItemBean addrInfo) {
		// The text is province and city each followed by a space, then area and street with no
		// separator, e.g. "P C AS".
		StringBuffer addrSB = new StringBuffer();
		// A null address or an empty addr_id shows the prompt and leaves currentAddrInfo as it
		// was.
		if (addrInfo == null || TextUtils.isEmpty(addrInfo.addr_id)) {
			addrSB.append("请选择收货地址");
			tv_receiver_confirm_order.setText("收货信息");
		} else {
			// currentAddrInfo becomes the same object as addrInfo, so the writes below change the
			// passed bean as well.
			currentAddrInfo = addrInfo;
			if (!TextUtils.isEmpty(addrInfo.province)) {
				addrSB.append(addrInfo.province + " ");
			}
			if (!TextUtils.isEmpty(addrInfo.city)) {
				addrSB.append(addrInfo.city + " ");
			}
			if (!TextUtils.isEmpty(addrInfo.area)) {
				addrSB.append(addrInfo.area);
			}
			if (addrInfo.street != null && !addrInfo.street.equals("")) {
				addrSB.append(addrInfo.street);
			} else {
				// With no street, addr_detail is shown and also stored in street.
				currentAddrInfo.street = addrInfo.addr_detail;
				addrSB.append(currentAddrInfo.street);
			}
			if (addrInfo.receiver != null && !confirmOrderBean.addr_info.receiver.equals("")) {
				// Copies receiver, mobile_no and addr_id into rec_name, mobile and id, the fields
				// the receiver line and submitOrder read.
				currentAddrInfo.rec_name = addrInfo.receiver;
				currentAddrInfo.mobile = addrInfo.mobile_no;
				currentAddrInfo.id = addrInfo.addr_id;
			}
			tv_receiver_confirm_order.setText(currentAddrInfo.rec_name + "  " + currentAddrInfo.mobile);
		}
		tv_address_confirm_order.setText(addrSB.toString());
	}

	/**
	 * Returns the summed item count and sets the total label to the goods total, plus each brand's
	 * first delivery spread, minus each store's first voucher value and the first k_unit_price
	 * value. Every price, zhe and count string must parse as a number, counts as integers, and
	 * each brand needs at least one delivery way, or an exception is thrown.
	 */
	private int getProductCount() {
		int count = 0;
		float total_price = 0;

		for (int i = 0; i < confirmOrderBean.brand_list.size(); i++) {
			for (int j = 0; j < confirmOrderBean.brand_list.get(i).product_list.size(); j++) {
				if (confirmOrderBean.brand_list.get(i).product_list.get(j).zhe != null
						&& !confirmOrderBean.brand_list.get(i).product_list.get(j).zhe.equals("")) {
					double money = Double.parseDouble(confirmOrderBean.brand_list.get(i).product_list.get(j).price);
					double zhe = Double.parseDouble(confirmOrderBean.brand_list.get(i).product_list.get(j).zhe);

					// A non-empty zhe scales the unit price by zhe/10: price "50", zhe "8", count
					// "2" gives 40 * 2 = 80; a product with price "30", no zhe and count "1" adds
					// 30, for 110 and a count of 3.
					money = money * zhe / 10;
					count += Integer.parseInt(confirmOrderBean.brand_list.get(i).product_list.get(j).count);
					float number = Float.parseFloat(confirmOrderBean.brand_list.get(i).product_list.get(j).count);

					total_price += money * number;
				} else {
					count += Integer.parseInt(confirmOrderBean.brand_list.get(i).product_list.get(j).count);
					float price = Float.parseFloat(confirmOrderBean.brand_list.get(i).product_list.get(j).price);
					float number = Float.parseFloat(confirmOrderBean.brand_list.get(i).product_list.get(j).count);

					total_price += price * number;
				}

			}
		}

		for (int i = 0; i < confirmOrderBean.brand_list.size(); i++) {
			// Uses delivery way 0 and records it as selected, so the shown total matches the
			// default choice; with a spread of "10" the example above becomes 120.
			total_price += Float.parseFloat(confirmOrderBean.brand_list.get(i).delivery_way.get(0).price_spread);
			confirmOrderBean.brand_list.get(i).selected_delivery_way = 0;
		}

		if (confirmOrderBean.voucher_price_list != null && confirmOrderBean.voucher_price_list.size() != 0) {
			for (int i = 0; i < confirmOrderBean.voucher_price_list.size(); i++) {
				// Subtracts each store's first voucher and marks it selected; a first voucher of
				// "5" takes the example to 115.
				total_price -= Float.parseFloat(confirmOrderBean.voucher_price_list.get(i).voucher_price.get(0).v_value);
				confirmOrderBean.voucher_price_list.get(i).selected_discount_way = 0;
			}

		}

		if (confirmOrderBean.k_unit_price != null && confirmOrderBean.k_unit_price.size() != 0) {
			// Assumes the first k_unit_price entry applies; "3" here leaves 112, shown as
			// "¥112.00".
			total_price -= Float.parseFloat(confirmOrderBean.k_unit_price.get(0).value);
		}

		tv_count_price_confirm_order.setText("¥" + new DecimalFormat("#0.00").format(total_price));

		return count;
	}

	/**
	 * 请求订单信息，包括逻辑：
	 * 1、若传递了addr_id参数则判定为选择地址成功之后的请求；
	 * 2、若未传递addr_id参数则根据是否立即购买，分别传递不同的参数。
	 * 具体参考confirm_order2协议
	 */
	@SuppressWarnings("unchecked")
	private void requestOrderInfo(String addr_id) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// is_oovip is sent as the string "true" or "false".
		boolean is_oovip = getIntent().getBooleanExtra("is_oovip", false);
		paramsMap.put("is_oovip", String.valueOf(is_oovip));
		if (!isBuyNow) {
			StringBuffer sb = new StringBuffer();
			// 品牌列表
			ArrayList<ShopCartItemBean> beanList = (ArrayList<ShopCartItemBean>) getIntent().getSerializableExtra(
					"shopcar_list_select");
			List<ShopCarBean> shopcar_list = getClassifyByBrand(beanList);
			Log.e("shopcar_list", shopcar_list.size() + "");
			sb.append("[");
			for (int i = 0; i < shopcar_list.size(); i++) {
				// Produces text such as
				// [{"brand_id":"7","product_list":[{"product_id":"..","sku_id":"..","shopcar_id":"..","count":"2"}]}],
				// with commas only between elements.
				sb.append("{\"brand_id\":\"" + shopcar_list.get(i).brand_id + "\",\"product_list\":[");
				// 商品列表
				for (int j = 0; j < shopcar_list.get(i).product_list.size(); j++) {
					// product_id comes from sku.item and count from the cart item's number.
					sb.append("{\"product_id\":\"" + shopcar_list.get(i).product_list.get(j).sku.item
							+ "\",\"sku_id\":\"" + shopcar_list.get(i).product_list.get(j).sku.id
							+ "\",\"shopcar_id\":\"" + shopcar_list.get(i).product_list.get(j).id + "\",\"count\":\""
							+ shopcar_list.get(i).product_list.get(j).number + "\"}");
					if (j < shopcar_list.get(i).product_list.size() - 1) {
						sb.append(",");
					}
				}
				sb.append("]}");
				if (i < shopcar_list.size() - 1) {
					sb.append(",");
				}
			}
			sb.append("]");
			paramsMap.put("brand_list", sb.toString());
		} else {
			StringBuffer sb = new StringBuffer();
			String brand_id = getIntent().getStringExtra("brand_id");
			String product_id = getIntent().getStringExtra("product_id");
			String sku_id = getIntent().getStringExtra("sku_id");
			int count = getIntent().getIntExtra("count", 0);

			// Buy-now path: one brand holding one product, built from the single-item extras.
			sb.append("[{");
			sb.append("\"brand_id\":\"");
			sb.append(brand_id);
			// is_oovip adds activity_id after brand_id and attr_id after sku_id; without it an
			// empty shopcar_id is written in attr_id's place.
			if (is_oovip) {
				String activity_id = getIntent().getStringExtra("activity_id");
				sb.append("\",\"activity_id\":\"");
				sb.append(activity_id);
			}
			sb.append("\",\"product_list\":[{\"product_id\":\"");
			sb.append(product_id);
			sb.append("\",\"sku_id\":\"");
			sb.append(sku_id);
			if (is_oovip) {
				String attr_id = getIntent().getStringExtra("attr_id");
				sb.append("\",\"attr_id\":\"");
				sb.append(attr_id);
			} else {
				sb.append("\",\"shopcar_id\":\"");
			}
			sb.append("\",\"count\":\"");
			sb.append(String.valueOf(count));
			sb.append("\"}]}]");
			paramsMap.put("brand_list", sb.toString());
		}
		// An empty or null addr_id is left out, so the first request from onCreate carries no
		// address.
		if (!TextUtils.isEmpty(addr_id)) {
			paramsMap.put("addr_id", addr_id);
		}
		requestNetwork(new RequestWrapper(new BaseReqData("confirm_order2", paramsMap, true), ConfirmOrderBean.class),
				true);
	}

	// 分类商品（通过分店ID对商品进行分类）
	private List<ShopCarBean> getClassifyByBrand(ArrayList<ShopCartItemBean> beanList) {
		// Groups cart items by store id, with groups in the order each store first appears. For
		// each item the scan from that item onward gathers every later item of the same store;
		// only the first group per store is kept. Stores A, B, A give A:[0,2] and B:[1]; the group
		// built at index 2 is A:[2] and is discarded.
		List<ShopCarBean> brandList = new ArrayList<ShopCarBean>();

		for (int i = 0; i < beanList.size(); i++) {
			ShopCarBean shopCarBean = new ShopCarBean();

			shopCarBean.brand_id = beanList.get(i).sku.store.id;
			shopCarBean.product_list = new ArrayList<ShopCartItemBean>();
			for (int j = i; j < beanList.size(); j++) {
				if ((shopCarBean.brand_id) == (beanList.get(j).sku.store.id)) {
					shopCarBean.product_list.add(beanList.get(j));
				}
			}

			boolean isAdd = true;
			for (int k = 0; k < brandList.size(); k++) {
				if (brandList.get(k).brand_id == shopCarBean.brand_id) {
					isAdd = false;
				}
			}

			if (isAdd) {
				brandList.add(shopCarBean);
			}
		}

		return brandList;
	}

	/**
	 * Recomputes the shown total from the server's total_price rather than summing the products
	 * again: adds the spread of each brand's selected delivery way, subtracts each store's
	 * selected voucher value, and subtracts only the first checked k_unit_price entry.
	 */
	public void changePrice() {
		double price = Double.parseDouble(confirmOrderBean.total_price);

		for (int i = 0; i < confirmOrderBean.brand_list.size(); i++) { // 配送方式
			int position = confirmOrderBean.brand_list.get(i).selected_delivery_way;
			price += Double.parseDouble(confirmOrderBean.brand_list.get(i).delivery_way.get(position).price_spread);
		}

		if (confirmOrderBean.voucher_price_list != null && confirmOrderBean.voucher_price_list.size() != 0) { // 优惠券列表价格处理
			for (int i = 0; i < confirmOrderBean.voucher_price_list.size(); i++) {
				int pos = confirmOrderBean.voucher_price_list.get(i).selected_discount_way;
				price -= Double.parseDouble(confirmOrderBean.voucher_price_list.get(i).voucher_price.get(pos).v_value);
			}
		}

		if (confirmOrderBean.k_unit_price != null && confirmOrderBean.k_unit_price.size() != 0) { // kouclo优惠套餐价格处理
			for (int i = 0; i < confirmOrderBean.k_unit_price.size(); i++) {
				if (confirmOrderBean.k_unit_price.get(i).isChecked) {
					price -= Double.parseDouble(confirmOrderBean.k_unit_price.get(i).value);
					break;
				}
			}
		}

		tv_count_price_confirm_order.setText("¥" + new DecimalFormat("#0.00").format(price));
	}

	/**
	 * Cart entry point: isBuyNow and is_oovip are false and the selected cart items go in as the
	 * list extra.
	 */
	public static void invokeStartActivity(BaseActivity activity, ArrayList<ShopCartItemBean> shopcar_list) {
		Intent intent = new Intent(activity, ConfirmOrderActivity.class);
		intent.putExtra("isBuyNow", false);
		intent.putExtra("is_oovip", false);
		intent.putExtra("shopcar_list_select", shopcar_list);
		activity.startActivity(intent);
	}

	/**
	 * Buy-now entry point; activity_id and attr_id are read only when is_oovip is true.
	 */
	public static void invokeStartActivity(BaseActivity activity, String brand_id, String product_id, String sku_id,
			int count, boolean is_oovip, String activity_id, String attr_id) {
		Intent intent = new Intent(activity, ConfirmOrderActivity.class);
		// With any argument invalid, the confirmation screen is not opened: without these extras it
		// would take the cart path, which has no list.
		if (TextUtils.isEmpty(brand_id) || TextUtils.isEmpty(product_id) || TextUtils.isEmpty(sku_id) || count <= 0) {
			return;
		} else {
			intent.putExtra("isBuyNow", true);
			intent.putExtra("brand_id", brand_id);
			intent.putExtra("product_id", product_id);
			intent.putExtra("sku_id", sku_id);
			intent.putExtra("count", count);
			intent.putExtra("is_oovip", is_oovip);
			intent.putExtra("activity_id", activity_id);
			intent.putExtra("attr_id", attr_id);
		}
		activity.startActivity(intent);
	}

	public void backConfirmOrderOnclick(View view) {
		finish();
	}

	/**
	 * 选择收货地址
	 * 
	 * @param view
	 */
	public void addressOnClick(View view) {
		Intent intent = new Intent(this, AddressActivity.class);
		// The chosen address comes back in onActivityResult under REQUEST_CODE_ADDR.
		intent.putExtra("from", "confirm");
		startActivityForResult(intent, REQUEST_CODE_ADDR);
	}

	/**
	 * 支付(此处即提交为支付后台时提交的订单)
	 * 
	 * @param view
	 */
	public void confirOrderPayOnClick(View view) {
		// Requires a loaded order with at least one brand and an address whose id is non-empty,
		// the id that submitOrder sends as addr_id.
		if (confirmOrderBean == null || confirmOrderBean.brand_list == null || confirmOrderBean.brand_list.size() < 1) {
			Toast.makeText(this, "没有商品", Toast.LENGTH_SHORT).show();
		} else {
			if (currentAddrInfo == null || TextUtils.isEmpty(currentAddrInfo.id)) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			} else {
				submitOrder();
			}
		}
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		boolean is_oovip = getIntent().getBooleanExtra("is_oovip", false);
		// The loop has no break, so if several entries are checked the last one's name is sent.
		if (confirmOrderBean.k_unit_price != null) {// k币优惠券
			for (int k = 0; k < confirmOrderBean.k_unit_price.size(); k++) {
				if (confirmOrderBean.k_unit_price.get(k).isChecked) {
					paramsMap.put("k_unit_voucher", confirmOrderBean.k_unit_price.get(k).name);
				}
			}
		}

		paramsMap.put("is_oovip", String.valueOf(is_oovip));
		paramsMap.put("addr_id", currentAddrInfo.id);
		paramsMap.put("brand_list", getBrandListString(is_oovip));
		requestNetwork(new RequestWrapper(new BaseReqData("submit_order2", paramsMap, true), SubmitOrderBean.class),
				true);
	}

	// 转义用户输入，使其可安全放入JSON字符串中
	private static String escapeJson(String value) {
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again: a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Builds the submit_order2 brand list. Each optional field is written as key, value and a
	 * trailing "," with the opening quote of the next key, so whatever comes next always starts
	 * mid-key and product_list closes every brand.
	 */
	private String getBrandListString(boolean is_oovip) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < confirmOrderBean.brand_list.size(); i++) { // 品牌列表
			ConfirmOrderBean.OrderBrandBean obb = confirmOrderBean.brand_list.get(i);
			sb.append("{\"brand_id\":\"" + obb.brand_id + "\",\"");
			// A selected index of -1 omits delivery_way for that brand.
			if (obb.delivery_way != null && obb.delivery_way.size() > 0 && obb.selected_delivery_way != -1) {// 配送方式
				sb.append("delivery_way\":\"" + obb.delivery_way.get(obb.selected_delivery_way).way_id + "\",\"");
			}
			// Only the buyer's message is escaped; a null message omits the msg key.
			if (obb.message != null) {// 给商家留言
				sb.append("msg\":\"" + escapeJson(obb.message) + "\",\"");
			}
			// Each brand sends the selected v_name of its own store's voucher list, if it has one.
			if (confirmOrderBean.voucher_price_list != null) {// 优惠券列表
				for (int k = 0; k < confirmOrderBean.voucher_price_list.size(); k++) {
					if (!obb.brand_id.equals(confirmOrderBean.voucher_price_list.get(k).store_id)) {
						continue;
					}
					sb.append("voucher\":\"" + confirmOrderBean.voucher_price_list.get(k).voucher_price
							.get(confirmOrderBean.voucher_price_list.get(k).selected_discount_way).v_name + "\",\"");
					break;
				}
			}
			sb.append("product_list\":[");

			for (int j = 0; j < obb.product_list.size(); j++) {// 商品列表
				ConfirmOrderBean.OrderProductBean opb = obb.product_list.get(j);
				sb.append("{\"product_id\":\"" + opb.product_id + "\",\"sku_id\":\"" + opb.sku_id + "\",\"");
				// An empty or null shopcar_id is sent as an empty string, which is what buy-now
				// orders without a cart row produce.
				sb.append("shopcar_id\":\"" + (TextUtils.isEmpty(opb.shopcar_id) ? "" : opb.shopcar_id) + "\",\"");
				if (is_oovip) {
					// For is_oovip the brand's place_id is sent as each product's activity_id, and
					// a null attr_id becomes an empty string.
					sb.append("attr_id\":\"" + (opb.attr_id == null ? "" : opb.attr_id) + "\",\"activity_id\":\""
							+ obb.place_id + "\",\"");
				}
				// A non-empty zhe adds zhe_price after count; otherwise count closes the product
				// object.
				if (obb.product_list.get(j).zhe != null && !obb.product_list.get(j).zhe.equals("")) {
					sb.append("count\":\"" + opb.count + "\",\"");
					sb.append("zhe_price\":\"" + obb.product_list.get(j).zhe + "\"}");
				} else {
					sb.append("count\":\"" + opb.count + "\"}");
				}
				if (j < obb.product_list.size() - 1) {
					sb.append(",");
				}
			}
			sb.append("]}");
			if (i < confirmOrderBean.brand_list.size() - 1) {
				sb.append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the row flips the checkbox and shows or hides the k_unit_price list to match.
		case R.id.ll_cb_bralemex_discount_confirm_order:
			if (cb_bralemex_discount_confirm_order.isChecked()) {
				cb_bralemex_discount_confirm_order.setChecked(false);
				lv_bralemex_discount_confirm_order.setVisibility(View.GONE);
			} else {
				cb_bralemex_discount_confirm_order.setChecked(true);
				lv_bralemex_discount_confirm_order.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
