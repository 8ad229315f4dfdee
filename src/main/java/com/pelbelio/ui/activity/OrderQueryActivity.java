/*
 * Lists the user's orders for one state filter taken from the launching intent, pages them from
 * the "order_query2" operation into a pull-to-refresh list, and runs per-order actions (cancel,
 * confirm receipt, delete, evaluate, logistics, pay). Every server reply comes back through
 * inflateContentViews, which picks a branch by operation name and edits the cached orderQueryBean
 * and its list in place. tempOrderBean holds the order an action was started for until its reply
 * arrives, and a null value there marks a combined payment of all checked orders. The select-all
 * checkbox, changeCheck and changePrice keep the checked flags and the total-price bar in step,
 * and payment opens PayOrderActivity, whose return reloads page one.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.adapter.OrderQueryAdapter;
import com.pelbelio.ui.bean.OrderQueryBean;
import com.pelbelio.ui.bean.OrderQueryBean.OrderBean;
import com.pelbelio.ui.bean.PayOrderNOQueryBean;
import com.pelbelio.ui.bean.ResponseBean;
import com.pelbelio.ui.view.PromptDialog;
import com.pelbelio.utils.LogPrinter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：订单查询
 */
public class OrderQueryActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * State filter codes; the chosen one is read from the "tag" extra and sent as order_state on
	 * each list request.
	 */
	public static final int TAG_ALL_ORDER = 0;// 全部订单
	public static final int TAG_WAIT_PAY = 1;// 待付款
	public static final int TAG_WAIT_RECEIVE = 2;// 待收货
	public static final int TAG_WAIT_EVALUATE = 3;// 待评价
	public static final int TAG_WAIT_DELIVER = 4;// 待发货
	public static final int TAG_FINISH_ORDER = 5;// 订单完成
	public static final int TAG_OTHER = -1;// 其他状态

	/**
	 * Request code for PayOrderActivity; any result arriving with this code reloads the list from
	 * page one.
	 */
	public static final int REQUEST_CODE_PAY = 100; // 支付页面请求码

	@ViewInject(R.id.cb_order_query)
	private CheckBox cb_order_query;

	@ViewInject(R.id.tv_count_price_order_query)
	private TextView tv_count_price_order_query;

	@ViewInject(R.id.ll_wait_pay_order_query)
	private LinearLayout ll_wait_pay_order_query;
	@ViewInject(R.id.rl_order_order_query)
	private RelativeLayout rl_order_order_query;
	@ViewInject(R.id.ll_order_querry_no_order)
	private LinearLayout ll_order_querry_no_order;
	
	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;
	
	@ViewInject(R.id.et_search)
	private EditText et_search;

	private PromptDialog promptDialog;

	@ViewInject(R.id.pull_refresh_list)
	private PullToRefreshListView pullToRefreshListView;
	private ListView lv_order;

	public int currentTag = TAG_ALL_ORDER;// 当前订单筛选条件
	/**
	 * Page size and 1-based page index sent with every list request; pull-down and the search
	 * actions reset page_id to 1, and pull-up advances it.
	 */
	private static final int page_volume = 16;// 每页订单数
	private int page_id = 1;
	private String currentKeyword = "";
	/**
	 * After page one arrives this field is the same list object as orderQueryBean.order_list, so
	 * removals made through orderQueryBean.order_list also remove from this field.
	 */
	private List<OrderBean> order_list = new ArrayList<OrderBean>();// 订单数据对象;
	private OrderQueryAdapter adapter;
	private OrderQueryBean orderQueryBean;
	private boolean loadMore = true;
	public boolean is_oovip = false;
	private int total;
	/**
	 * Set by the per-order action handlers before a dialog or request and read when the reply
	 * arrives; combinePayOnClick sets it to null, which inflateContentViews treats as a
	 * multi-order payment.
	 */
	private OrderBean tempOrderBean;// 当前操作的订单临时存放区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_query);
		ViewUtils.inject(this);

		lv_order = pullToRefreshListView.getRefreshableView();
		// pullToRefreshBase is an inherited field; it must be assigned before initLinstener, which
		// registers the refresh listener on it.
		pullToRefreshBase = pullToRefreshListView;
		initLinstener();
		// initData sets currentTag before the first request reads it as order_state.
		initData();
		requestOrderList(true);

	}

	private void initLinstener() {
		et_search.setOnEditorActionListener(this);
		pullToRefreshBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int currentMode) {
				// Mode 1 reloads from page one and mode 2 asks for the next page; both requests
				// pass false, so no loading dialog is shown.
				if (currentMode == 1) {// 下拉刷新
					page_id = 1;
					requestOrderList(false);
				} else if (currentMode == 2) {// 上拉加载更多
					// When the server's total is smaller than the number of orders already loaded,
					// the pull-up just ends without a request; otherwise page_id is raised and the
					// next page is fetched.
					if (Integer.valueOf(orderQueryBean.total) < order_list.size()) {
						pullToRefreshBase.onRefreshComplete();
					} else {
						page_id = page_id + 1;
						requestOrderList(false);
					}
				} else {
					LogPrinter.e("list pull mode is error");
				}
			}
		});

		cb_order_query.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking marks every loaded order and unchecking clears them; changeCheck
				// already recomputes the price bar, and the unchecked branch hides the bar as
				// well.
				if (isChecked) {
					changeCheck(true);
				} else {
					changeCheck(false);
					ll_wait_pay_order_query.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Applies one checked value to every loaded order, redraws the rows and recalculates the
	 * selected total; it relies on adapter, which is created when page one arrives.
	 */
	private void changeCheck(boolean b) {
		for (int i = 0; i < order_list.size(); i++) {
			order_list.get(i).isChecked = b;
		}
		adapter.notifyDataSetChanged();
		changePrice();
	}

	private void initData() {
		// Only the wait-pay filter leaves the total-price bar as the layout sets it, since
		// combined payment is used there; TAG_FINISH_ORDER and TAG_OTHER match no case, so the
		// title and both bars keep their layout state.
		currentTag = this.getIntent().getIntExtra("tag", TAG_ALL_ORDER);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		switch (currentTag) {
			case TAG_ALL_ORDER:
				tv_title.setText("全部订单");
				ll_search.setVisibility(View.GONE);
				ll_wait_pay_order_query.setVisibility(View.GONE);// 总价
				break;
			case TAG_WAIT_PAY:
				tv_title.setText("待付款");
				ll_search.setVisibility(View.GONE);
				break;
			case TAG_WAIT_RECEIVE:
				tv_title.setText("待收货");
				ll_search.setVisibility(View.GONE);
				ll_wait_pay_order_query.setVisibility(View.GONE);// 总价
				break;
			case TAG_WAIT_EVALUATE:
				tv_title.setText("待评价");
				ll_search.setVisibility(View.GONE);
				ll_wait_pay_order_query.setVisibility(View.GONE);// 总价
				break;
			case TAG_WAIT_DELIVER:
				tv_title.setText("待发货");
				ll_search.setVisibility(View.GONE);
				ll_wait_pay_order_query.setVisibility(View.GONE);// 总价
				break;
		}
	}

	/**
	 * 网络请求订单列表
	 */
	public void requestOrderList(boolean showLoadingDialog) {
		// All values are sent as strings, and keyword stays empty unless a search is active; the
		// reply arrives in inflateContentViews with operation "order_query2".
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("page_id", page_id + "");
		requestParam.put("page_volume", page_volume + "");
		requestParam.put("order_state", currentTag + "");
		requestParam.put("keyword", currentKeyword);
		BaseReqData baseReqData = new BaseReqData("order_query2", requestParam, true);
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData, OrderQueryBean.class);
		requestNetwork(requesWrapper, showLoadingDialog);
	}

	@Override
	public void inflateContentViews(ResponseBean bean) {
		super.inflateContentViews(bean);

		// Stopping the refresh indicator before the result check ends it for failed replies as
		// well as successful ones.
		pullToRefreshListView.onRefreshComplete();
		if (bean.result_code != 0) {
			Toast.makeText(this, bean.result_reason, Toast.LENGTH_SHORT).show();
		} else {
			if (bean.operation.equals("order_query2")) {
				disposeOrderQueryBean((OrderQueryBean) bean.results);
			} else if (bean.operation.equals("cancel_order2")) {
				Toast.makeText(this, "订单取消成功！", Toast.LENGTH_SHORT).show();
				// Single-order actions drop the stored order from the cached list and lower the
				// stored total by one, keeping the total compared on pull-up in step with the
				// list.
				orderQueryBean.order_list.remove(tempOrderBean);
				orderQueryBean.total = String.valueOf(Integer.parseInt(orderQueryBean.total) - 1);
				adapter.notifyDataSetChanged();
			} else if (bean.operation.equals("affirm_receive")) {
				Toast.makeText(this, "确认收货成功！", Toast.LENGTH_SHORT).show();
				orderQueryBean.order_list.remove(tempOrderBean);
				orderQueryBean.total = String.valueOf(Integer.parseInt(orderQueryBean.total) - 1);
				adapter.notifyDataSetChanged();
			} else if (bean.operation.equals("pay_order_no_query2")) {
				// The payment page is opened first, and the list is trimmed without waiting for
				// the payment outcome; returning with REQUEST_CODE_PAY reloads page one anyway.
				startPay((PayOrderNOQueryBean) bean.results);

				// Null means a combined payment: every checked order is removed, and i is stepped
				// back after each removal so the element shifted into slot i is not skipped; e.g.
				// checked flags [true, true, false] remove two orders and lower total by 2. For a
				// single order only total is lowered, and the order stays in the list.
				if (tempOrderBean == null) {
					int count = 0;
					for (int i = 0; i < orderQueryBean.order_list.size(); i++) {
						if (orderQueryBean.order_list.get(i).isChecked == true) {
							orderQueryBean.order_list.remove(i);
							i--;
							count++;
						}
					}
					orderQueryBean.total = String.valueOf(Integer.parseInt(orderQueryBean.total) - count);
				} else {
					orderQueryBean.total = String.valueOf(Integer.parseInt(orderQueryBean.total) - 1);
				}
				adapter.notifyDataSetChanged();
			} else if (bean.operation.equals("delete_order")) {
				Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
				orderQueryBean.order_list.remove(tempOrderBean);
				orderQueryBean.total = String.valueOf(Integer.parseInt(orderQueryBean.total) - 1);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The parameter shadows the field; only page one replaces the field and the adapter, while
	 * later pages append to the existing list.
	 */
	private void disposeOrderQueryBean(OrderQueryBean orderQueryBean) {
		if (null == orderQueryBean) {
			LogPrinter.e("orderOueryBean is null");

            ll_order_querry_no_order.setVisibility(View.VISIBLE);
            rl_order_order_query.setVisibility(View.GONE);
        } else {
            // An empty page clears loadMore; on page one it also shows the no-order placeholder
            // and stores an empty list, so later loops over order_list do not meet null.
            if (null == orderQueryBean.order_list || orderQueryBean.order_list.size() <= 0) {
                loadMore = false;
                if (page_id == 1) {
					ll_order_querry_no_order.setVisibility(View.VISIBLE);
					rl_order_order_query.setVisibility(View.GONE);
					orderQueryBean.order_list = new ArrayList<OrderBean>();// 没有订单时也存一个空列表
				}
            } else {
				ll_order_querry_no_order.setVisibility(View.GONE);
				rl_order_order_query.setVisibility(View.VISIBLE);
			}
            // total comes from the server's string, and a non-numeric value throws
            // NumberFormatException here.
            total = Integer.parseInt(orderQueryBean.total);
            if (page_id == 1) {
				this.orderQueryBean = orderQueryBean;
				order_list = this.orderQueryBean.order_list;
				adapter = new OrderQueryAdapter(this, order_list);
				lv_order.setAdapter(adapter);
			} else {
				if (null != orderQueryBean.order_list) {
					order_list.addAll(orderQueryBean.order_list);
				}
				// With select-all on, newly appended orders are marked checked too, and the price
				// bar is recomputed to include them.
				if (cb_order_query.isChecked()) {
					changeCheck(cb_order_query.isChecked());
				}
				adapter.notifyDataSetChanged();
			}
        }
	}

	@Override
	public void onClick(View v) {

	}

	// 取消订单
	public void cancelOrderOnClick(OrderBean orderBean) {
		tempOrderBean = orderBean;
		promptDialog = new PromptDialog(this, R.style.add_dialog, 0, orderBean, 0, null);
		promptDialog.show();
	}

	// 确认收货
	public void receiveOrderOnClick(OrderBean orderBean) {
		tempOrderBean = orderBean;
		promptDialog = new PromptDialog(this, R.style.add_dialog, 1, orderBean, 0, null);
		promptDialog.show();
	}

	// 评价订单
	public void evaluateOrderOnClick(OrderBean orderBean) {
		Intent intent = new Intent(this, OrderAssessActivity.class);
		intent.putExtra("order", orderBean);
		this.startActivityForResult(intent, 300);

	}

	// 付款订单
	public void payOrderOnClick(OrderBean orderBean, int state) {
		tempOrderBean = orderBean;
		Map<String, Object> requestParam = new HashMap<String, Object>();
		if (state == 0) {
			requestParam.put("order_list", getOrderList(orderBean));
		} else {

			requestParam.put("order_list", getOrderList());
		}
		BaseReqData baseReqData = new BaseReqData("pay_order_no_query2", requestParam, true);
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData, PayOrderNOQueryBean.class);
		requestNetwork(requesWrapper, true);
	}

	/**
	 * Builds a one-element JSON array by string concatenation, with is_oovip always "false".
	 */
	private String getOrderList(OrderBean orderBean) {
		StringBuffer sb = new StringBuffer();
		sb.append("[{\"order_no\":\"" + orderBean.order_no + "\",\"is_oovip\":\"" + "false" + "\"}]");

		return sb.toString();
	}

	/**
	 * Appends one object followed by a comma for each checked order, then replaces the final
	 * character with "]"; e.g. two checked orders give "[{...},{...}]".
	 */
	private String getOrderList() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < orderQueryBean.order_list.size(); i++) {
			if (orderQueryBean.order_list.get(i).isChecked) {
				sb.append("{\"order_no\":\"" + orderQueryBean.order_list.get(i).order_no + "\",\"is_oovip\":\""
						+ orderQueryBean.order_list.get(i).is_oovip + "\"},");
			}
		}
		return sb.substring(0, sb.length() - 1) + "]";
	}

	// 删除订单
	public void delOrderOnClick(OrderBean orderBean) {
		tempOrderBean = orderBean;
		promptDialog = new PromptDialog(this, R.style.add_dialog, 2, orderBean, 0, null);
		promptDialog.show();
	}

	// 查看物流
	public void lookOrderOnClick(OrderBean orderBean) {
		LogisticsActivity.invokeStartActivity(this, orderBean);
	}

	// 合并支付
	public void combinePayOnClick(View view) {
		payOrderOnClick(null, 1);
	}

	/**
	 * Sums subtotal, parsed as double, over the checked orders and shows the bar only when at
	 * least one is checked; e.g. subtotals "12.5" and "7.5" display "20.0".
	 */
	public void changePrice() {
		double countPrict = 0;
		boolean ischeck = false;
		for (int i = 0; i < orderQueryBean.order_list.size(); i++) {
			if (orderQueryBean.order_list.get(i).isChecked) {
				countPrict += Double.valueOf(orderQueryBean.order_list.get(i).subtotal);
				ischeck = true;
			}
		}
		if (ischeck) {
			ll_wait_pay_order_query.setVisibility(View.VISIBLE);
		} else {
			ll_wait_pay_order_query.setVisibility(View.GONE);
		}
		tv_count_price_order_query.setText(countPrict + "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 300 with result 300 comes from the evaluation page started in evaluateOrderOnClick;
		// it and request code 2 with result 100 reload using the current page_id without resetting
		// it.
		if ((requestCode == 300) && (resultCode == 300)) {
			requestOrderList(true);
		} else if ((requestCode == 2) && resultCode == 100) {
			requestOrderList(true);
		} else if (requestCode == REQUEST_CODE_PAY) {// 支付页面返回
			page_id = 1;
			requestOrderList(true);
		} else if ((requestCode == 2) && resultCode == 400) {// 删除订单
			// Result 400 removes the row at the returned "position" extra directly from the cached
			// list, with no new request.
			int location = data.getIntExtra("position", -1);
			Log.e("location",location + "");
			orderQueryBean.order_list.remove(location);
			adapter.notifyDataSetChanged();
		}
	}

	// 搜索
	public void searchOnClick(View view) {
		// Unlike the keyboard search action, this also sends an empty keyword.
		currentKeyword = et_search.getText().toString().trim();
		page_id = 1;
		loadMore = true;
		requestOrderList(true);
	}

	// 返回
	public void backOnclick(View view) {
		this.finish();
	}

	public void searchOnclick(View view) {
		// Acts as a toggle: hiding the search bar clears the keyword and reloads page one, while
		// showing it focuses the field and opens the keyboard.
		if (ll_search.getVisibility() == View.VISIBLE) {
			ll_search.setVisibility(View.GONE);
			et_search.setText("");
			currentKeyword = "";
			page_id = 1;
			loadMore = true;
			requestOrderList(true);
		} else {
			ll_search.setVisibility(View.VISIBLE);
			et_search.setFocusable(true);
			et_search.setFocusableInTouchMode(true);
			et_search.requestFocus();
			openInput();
		}
	}

	/**
	 * tag should be one of the TAG_ constants; initData turns it into currentTag.
	 */
	public static void invokeStartActivity(BaseActivity activity, int tag) {
		Intent intent = new Intent(activity, OrderQueryActivity.class);
		intent.putExtra("tag", tag);
		activity.startActivity(intent);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				// Blank input is ignored, and true is returned for every action, so the editor's
				// default handling never runs.
				if (!et_search.getText().toString().trim().equals("")) {
					DismissInput();
					currentKeyword = et_search.getText().toString().trim();
					page_id = 1;
					loadMore = true;
					requestOrderList(true);
				}
				break;
			default:
				break;
		}
		return true;
	}
	
	private void startPay(PayOrderNOQueryBean ponqb) {
		// The payment page is started for a result under REQUEST_CODE_PAY; a null reply bean opens
		// nothing.
		if (null != ponqb){
			PayOrderActivity.invokeStartActivity(this, ponqb.pay_order_no, is_oovip, REQUEST_CODE_PAY);
		}
	}
}
