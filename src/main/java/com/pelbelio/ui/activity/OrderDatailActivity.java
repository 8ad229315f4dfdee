/*
 * Shows one order's details, fetched by order number, and offers only the actions its state
 * allows: cancel and pay, track and confirm receipt, assess, or delete. onCreate reads the order
 * from the "order" extra and sends "order_detail". Every reply returns through
 * inflateContentViews, which dispatches on the operation name. Cancel, confirm and delete open a
 * PromptDialog, payment first asks for a pay order number and then opens PayOrderActivity, and
 * assessment opens OrderAssessActivity. Finished actions close the screen with result 400 and the
 * list position, except a finished assessment, which returns 100.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.bean.OrderDetailBean;
import com.pelbelio.ui.bean.OrderQueryBean;
import com.pelbelio.ui.bean.PayOrderNOQueryBean;
import com.pelbelio.ui.bean.ResponseBean;
import com.pelbelio.ui.view.PromptDialog;
import com.pelbelio.utils.DateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class OrderDatailActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.rl_content_order_detail)
	private RelativeLayout rl_content_order_detail;
	@ViewInject(R.id.ll_receipt_message_detail)
	private LinearLayout ll_receipt_message_detail;
	@ViewInject(R.id.tv_receipt_message_detail)
	private TextView tv_receipt_message_detail;
	@ViewInject(R.id.tv_price_order_detail)
	private TextView tv_price_order_detail;
	@ViewInject(R.id.tv_transportation_order_detail)
	private TextView tv_transportation_order_detail;
	@ViewInject(R.id.tv_receiver_order_detail)
	private TextView tv_receiver_order_detail;
	@ViewInject(R.id.tv_address_order_detail)
	private TextView tv_address_order_detail;
	@ViewInject(R.id.tv_shop_name_order_detail)
	private TextView tv_shop_name_order_detail;
	@ViewInject(R.id.tv_brand_price_order_detail)
	private TextView tv_brand_price_order_detail;
	@ViewInject(R.id.tv_carriage_order_detail)
	private TextView tv_carriage_order_detail;
	@ViewInject(R.id.tv_total_price_decimal_order_detail)
	private TextView tv_total_price_decimal_order_detail;
	@ViewInject(R.id.ll_product_order_detail)
	private LinearLayout ll_product_order_detail;
	@ViewInject(R.id.tv_order_no_detail)
	private TextView tv_order_no_detail;
	@ViewInject(R.id.tv_order_time_detail)
	private TextView tv_order_time_detail;
	@ViewInject(R.id.tv_send_way_detail)
	private TextView tv_send_way_detail;
	@ViewInject(R.id.tv_pay_way_detail)
	private TextView tv_pay_way_detail;
	@ViewInject(R.id.tv_order_state_detail)
	private TextView tv_order_state_detail;
	@ViewInject(R.id.ll_bt_order_detail)
	private LinearLayout ll_bt_order_detail;
	@ViewInject(R.id.bt_left_order_query_detail)
	private Button bt_left_order_query_detail; 
	@ViewInject(R.id.bt_right_order_query_detail)
	private Button bt_right_order_query_detail; 
	@ViewInject(R.id.ll_contect_order_detail) // 联系卖家
	private LinearLayout ll_contect_order_detail;
	/**
	 * Filled from the "order_detail" reply. Both addView and the product row click handlers read
	 * it.
	 */
	private OrderDetailBean orderDetailBean;
	
	/**
	 * The order passed in through the "order" extra. It supplies order_no and is_oovip to the
	 * requests this screen sends.
	 */
	private OrderQueryBean.OrderBean orderBean;
	private PromptDialog promptDialog;
	/**
	 * Matched together with RESULT_OK in onActivityResult to detect a completed payment.
	 */
	private static final int REQUEST_CODE_PAY = 200; // 支付页面请求码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		ViewUtils.inject(this);
		// The listener is attached before the null check, so the contact-seller row responds even
		// when no order was passed.
		addListener();
		orderBean = (OrderQueryBean.OrderBean) getIntent().getSerializableExtra("order");
		if(orderBean != null){
			requestOrderDetail(true);
		}else{
			Toast.makeText(this, "操作失败~", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used to open OrderAssessActivity, and 300 is what that screen
		// sets after a successful assessment. This screen then passes 100 on to its own caller and
		// closes.
		if(requestCode == 100 && resultCode == 300){
			setResult(100);
			this.finish();
		}else if(requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK){
			Toast.makeText(OrderDatailActivity.this, "付款成功！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			// Echoes the "position" extra the caller supplied, or -1 if it supplied none, so the
			// caller can tell which list row changed.
			intent.putExtra("position", getIntent().getIntExtra("position", -1));
			setResult(400, intent);
			this.finish();
		}
	}
	
	public void requestOrderDetail(boolean showLoadingDialog) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("order_no", orderBean.order_no);
		// Here is_oovip is sent as the literal "false", while the cancel and confirm requests send
		// the order's own value.
		requestParam.put("is_oovip", "false");
		BaseReqData baseReqData = new BaseReqData("order_detail",requestParam, true);
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData, OrderDetailBean.class);
		requestNetwork(requesWrapper, showLoadingDialog);
	}
	
	@Override
	public void inflateContentViews(ResponseBean bean) {
		super.inflateContentViews(bean);
		// A failed reply for any operation only shows the server's reason, and none of the
		// branches below run.
		if(bean.result_code != 0){
			Toast.makeText(this, bean.result_reason, Toast.LENGTH_SHORT).show();
		}else{
			if (bean.operation.equals("cancel_order2")) {
				Toast.makeText(OrderDatailActivity.this, "订单取消成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("position", getIntent().getIntExtra("position", -1));
				setResult(400, intent);
				this.finish();
			}else if (bean.operation.equals("affirm_receive")) {
				Toast.makeText(OrderDatailActivity.this, "确认收货成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("position", getIntent().getIntExtra("position", -1));
				setResult(400, intent);
				this.finish();
			}else if (bean.operation.equals("pay_order_no_query2")) {
				// results is cast to PayOrderNOQueryBean, the class the pay request registered.
				// is_oovip is parsed so that only "true", in any letter case, counts as true.
				PayOrderActivity.invokeStartActivity(this, ((PayOrderNOQueryBean) bean.results).pay_order_no,
						Boolean.parseBoolean(orderBean.is_oovip), REQUEST_CODE_PAY);
			}else if (bean.operation.equals("delete_order")) {
				Toast.makeText(OrderDatailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("position", getIntent().getIntExtra("position", -1));
				setResult(400, intent);
				this.finish();
			}else if (bean.operation.equals("order_detail")) {
				orderDetailBean = (OrderDetailBean) bean.results;
				// A null result hides the whole content area instead of filling the views from
				// missing data.
				if(orderDetailBean !=null){
					addView();
					rl_content_order_detail.setVisibility(View.VISIBLE);
				}else{
					rl_content_order_detail.setVisibility(View.GONE);
				}
			}
		}

	}

	private void addListener() {
		// Only the contact row is wired here. The two action buttons get their listeners per order
		// state in addView.
		ll_contect_order_detail.setOnClickListener(this);
	}

	/**
	 * 取消订单请求
	 * @param order_no
	 * @param cancel_reason
	 */
	public void requestCancelOrder(String order_no,String cancel_reason) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("order_no", order_no);
		requestParam.put("is_oovip", orderBean.is_oovip+"");
		requestParam.put("cancel_reason", cancel_reason);
		BaseReqData baseReqData = new BaseReqData("cancel_order2",requestParam, true);
		// No result class is given, since the handler reads only result_code and operation for
		// this reply.
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData,null);
		requestNetwork(requesWrapper, true);
	}
	
	/**
	 * 确认收货
	 * @param order_no
	 */
	public void requestAffirmReceive(String order_no) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("order_no", order_no);
		requestParam.put("is_oovip", orderBean.is_oovip+"");
		BaseReqData baseReqData = new BaseReqData("affirm_receive",requestParam, true);
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData,null);
		requestNetwork(requesWrapper, true);
	}
	
	public void cancelOrderOnClick() {
		// The third argument differs per action: 0 here, 1 in receiveOrderOnClick and 2 in
		// delOrderOnClick.
		promptDialog = new PromptDialog(this, R.style.add_dialog,0,orderBean,0,null);
		promptDialog.show();
	}
	public void receiveOrderOnClick() {
		promptDialog = new PromptDialog(this, R.style.add_dialog,1,orderBean,0,null);
		promptDialog.show();
	}
	//评价
	public void evaluateOrderOnClick(){
		Intent intent = new Intent(this, OrderAssessActivity.class);
		intent.putExtra("order", orderBean);
		// Request code 100 lets onActivityResult recognise the return from the assessment screen.
		startActivityForResult(intent, 100);
	}
	//请求支付
	public void payOrderOnClick(){
		Map<String, Object> requestParam = new HashMap<String, Object>();
		// order_list is a one-element JSON array string built from this order.
		requestParam.put("order_list", getOrderList());
		BaseReqData baseReqData = new BaseReqData("pay_order_no_query2",requestParam, true);
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData,PayOrderNOQueryBean.class);
		requestNetwork(requesWrapper, true);
	}
	
	private String getOrderList() {
		StringBuffer sb=new StringBuffer();
		// For order_no A1 with is_oovip false, this builds [{"order_no":"A1","is_oovip":"false"}].
		sb.append("[{\"order_no\":\""+orderBean.order_no+"\",\"is_oovip\":\""+orderBean.is_oovip+"\"}]");
		return sb.toString();
	}
	public void delOrderOnClick(){
		//删除订单
		promptDialog = new PromptDialog(this, R.style.add_dialog,2,orderBean,0,null);
		promptDialog.show();
	}
	public void lookOrderOnClick(){
		//查看物流
		LogisticsActivity.invokeStartActivity(this, orderBean);
	}
	private void addView() {
		// order_state arrives as a string. Its parsed value picks the state label, which of the
		// two buttons are visible, and what each one does.
		int orderState = Integer.parseInt(orderDetailBean.order_state);
		switch (orderState) {
		case 0:
			tv_order_state_detail.setText("订单已成功，等待付款");
			ll_bt_order_detail.setVisibility(View.VISIBLE);
			bt_left_order_query_detail.setVisibility(View.VISIBLE);
			bt_right_order_query_detail.setVisibility(View.VISIBLE);
			bt_left_order_query_detail.setText("取消订单");
			bt_right_order_query_detail.setText("付款");
			bt_left_order_query_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelOrderOnClick();
				}
			});
			bt_right_order_query_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payOrderOnClick();
				}
			});
			break;
		case 1:
			tv_order_state_detail.setText("订单已成功，等待发货");
			ll_bt_order_detail.setVisibility(View.GONE);
			bt_left_order_query_detail.setVisibility(View.GONE);
			bt_right_order_query_detail.setVisibility(View.GONE);
			ll_bt_order_detail.setVisibility(View.GONE);
			break;
		case 2:
			tv_order_state_detail.setText("订单已成功，等待收货");
			ll_bt_order_detail.setVisibility(View.VISIBLE);
			bt_left_order_query_detail.setVisibility(View.VISIBLE);
			bt_right_order_query_detail.setVisibility(View.VISIBLE);
			bt_left_order_query_detail.setText("查看物流");
			bt_right_order_query_detail.setText("确认收货");
			bt_left_order_query_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lookOrderOnClick();
				}
			});
			bt_right_order_query_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					receiveOrderOnClick();
				}
			});
			break;
		case 3:
			tv_order_state_detail.setText("订单已完成，请评价");
			ll_bt_order_detail.setVisibility(View.VISIBLE);
			bt_left_order_query_detail.setVisibility(View.VISIBLE);
			bt_right_order_query_detail.setVisibility(View.GONE);
			bt_left_order_query_detail.setText("评价");
			bt_left_order_query_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					evaluateOrderOnClick();
				}
			});
			break;
		case 5:
			tv_order_state_detail.setText("订单已成功");
			ll_bt_order_detail.setVisibility(View.VISIBLE);
			bt_left_order_query_detail.setVisibility(View.VISIBLE);
			bt_right_order_query_detail.setVisibility(View.GONE);
			bt_left_order_query_detail.setText("删除订单");
			bt_left_order_query_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delOrderOnClick();
				}
			});
			break;

		// A state not listed here, such as 4, leaves the state label and the buttons as the layout
		// defines them.
		default:
			break;
		}
		tv_price_order_detail.setText("¥"+orderDetailBean.subtotal);
		tv_transportation_order_detail.setText("运费：¥"+orderDetailBean.transportation);
		tv_receiver_order_detail.setText(orderDetailBean.address.receiver+"   "+orderDetailBean.address.mobile_no);
		tv_address_order_detail.setText(orderDetailBean.address.addr_detail);
		
		tv_shop_name_order_detail.setText(orderDetailBean.brand_name);
		// The same subtotal appears twice: with a ¥ sign in the price line above, and as bare text
		// in the shop block.
		tv_brand_price_order_detail.setText(orderDetailBean.subtotal);
		tv_carriage_order_detail.setText("(含运费:¥"+orderDetailBean.transportation+")");
		
		tv_order_no_detail.setText(orderDetailBean.order_no);
		// order_time is treated as seconds and multiplied by 1000 before it is formatted as
		// yyyy-MM-dd, so "1000" becomes 1000000.
		tv_order_time_detail.setText(DateUtil.getSimpleDate("yyyy-MM-dd", Long.parseLong(orderDetailBean.order_time)*1000));
		tv_send_way_detail.setText(orderDetailBean.send_way);
		tv_pay_way_detail.setText(orderDetailBean.pay_way);
		
		// The second argument is true only for the last row, which hides that row's dotted
		// separator. With a single product, that one row is also the last.
		if(orderDetailBean.product_list.size() == 1){
			ll_product_order_detail.addView(getProductItem(orderDetailBean.product_list.get(0), true, 0));
		}else{
			for(int i=0;i<orderDetailBean.product_list.size();i++){
				if(i == orderDetailBean.product_list.size() -1){
					ll_product_order_detail.addView(getProductItem(orderDetailBean.product_list.get(i), true, i));
				}else{
					ll_product_order_detail.addView(getProductItem(orderDetailBean.product_list.get(i), false, i));
				}
			}
		}
	}

	/**
	 * Builds one product row. isGone hides the row's dotted line, and position is stored as the
	 * view tag so the click handler can look the product up again in orderDetailBean.
	 */
	private View getProductItem(final OrderDetailBean.OrderProductBean productBean,
			boolean isGone, final int position) {
		LinearLayout ll_product_item = (LinearLayout) getLayoutInflater().inflate(R.layout.order_query_list_product_item, null);
		ll_product_item.setTag(position);
		ll_product_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				// 打开商品详情
				Intent intent = new Intent();
				intent.setClass(OrderDatailActivity.this, ProductDetailActivity.class);
				intent.putExtra("store_id", orderDetailBean.brand_id);
				// product_id is held as a string in the bean and is parsed here, because it is put
				// into the intent as an int extra.
				int id = Integer.parseInt(orderDetailBean.product_list.get(pos).product_id);
				intent.putExtra("product_id", id);
				startActivity(intent);
			}
		});
		if(isGone){
			ll_product_item.findViewById(R.id.dottedLine).setVisibility(View.GONE);
		}else{
			ll_product_item.findViewById(R.id.dottedLine).setVisibility(View.VISIBLE);
		}
		ImageView iv_product_pic = (ImageView) ll_product_item.findViewById(R.id.iv_product_pic);
		displayImage(iv_product_pic, productBean.pic,R.drawable.logo_bg,R.drawable.logo_bg);
		((TextView)ll_product_item.findViewById(R.id.tv_product_name)).setText(productBean.name);
		((TextView)ll_product_item.findViewById(R.id.tv_product_price)).setText("¥"+productBean.price+"x"+productBean.count);
		// The property text is set only when it is present; otherwise the layout's own text stays.
		if(productBean.property != null){
			((TextView)ll_product_item.findViewById(R.id.tv_product_property)).setText(productBean.property);
		}
		return ll_product_item;
	}

	public void backOrderDetailOnclick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 联系卖家
		case R.id.ll_contect_order_detail:
			// Contacting the seller only shows a notice; no conversation is opened.
			Toast.makeText(this, "暂无客服在线", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
}
