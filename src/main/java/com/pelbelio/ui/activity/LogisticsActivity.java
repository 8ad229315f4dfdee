/*
 * Shows shipping progress for one order. A caller starts it through invokeStartActivity, which
 * passes the order as a serializable "order" extra. onCreate reads that extra and, only when it is
 * present, sends a logistics_query request keyed by the order number. The base class hands the
 * response to inflateContentViews, which either shows the server's reason in a dialog or fills in
 * the carrier name, the waybill number and a list of tracking entries.
 */
package com.pelbelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.adapter.LogisticsAdapter;
import com.pelbelio.ui.bean.LogisticsBean;
import com.pelbelio.ui.bean.OrderQueryBean;
import com.pelbelio.ui.bean.ResponseBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 物流界面
 */
public class LogisticsActivity extends BaseActivity{
	@ViewInject(R.id.tv_waybill_name_logistics) private TextView tv_waybill_name_logistics;
	@ViewInject(R.id.tv_waybill_number_logistics) private TextView tv_waybill_number_logistics;
	@ViewInject(R.id.lv_logistics) private ListView lv_logistics;
	private LogisticsBean logisticsBean;
	private LogisticsAdapter adapter;
	private OrderQueryBean.OrderBean orderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistics);
		ViewUtils.inject(this);
		orderBean = (OrderQueryBean.OrderBean) getIntent().getSerializableExtra("order");
		// With no order extra, no request is sent and the screen stays empty.
		if(orderBean != null)
			requestNetWork();
	}
	@Override
	public void inflateContentViews(ResponseBean bean) {
		super.inflateContentViews(bean);
		// Responses for other operations get only the base class handling; any nonzero result_code
		// counts as failure.
		if(TextUtils.equals("logistics_query", bean.operation)){
			if(bean.result_code !=0){
				showSimpleDialog(bean.result_reason);
			}
			else{
				logisticsBean = (LogisticsBean) bean.results;
				tv_waybill_name_logistics.setText(logisticsBean.company);
				// The waybill number comes from the order passed in, not from the response.
				tv_waybill_number_logistics.setText("运单号："+orderBean.waybill_id);
				adapter = new LogisticsAdapter(this, logisticsBean.data);
				lv_logistics.setAdapter(adapter);
			}
		}
	}
	/**
	 * 请求网络
	 */
	public void requestNetWork(){
		Map<String,Object> requestParam = new HashMap<String, Object>();
		requestParam.put("order_no", orderBean.order_no);
		requestParam.put("is_oovip", "false");
		BaseReqData baseReqData = new BaseReqData("logistics_query", requestParam, true);
		// LogisticsBean.class matches the type that inflateContentViews casts bean.results to.
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData, LogisticsBean.class);
		requestNetwork(requesWrapper, true);
	}
	/**
	 * 启动物流界面
	 */
	public static void invokeStartActivity(BaseActivity activity,OrderQueryBean.OrderBean order){
		Intent intent = new Intent(activity, LogisticsActivity.class);
		// Stored under the same key that onCreate reads back with getSerializableExtra.
		intent.putExtra("order", order);
		activity.startActivity(intent);
	}
}
