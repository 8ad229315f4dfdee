/*
 * Collects an order's shop ratings, its anonymity choice and each product's rating and comment,
 * and submits them all as one "estimate" request. onCreate reads the order from the "order" intent
 * extra and lists its products through the adapter. The submit handler reads the four rating bars
 * and the checkbox, then adds a hand-built JSON array of the products. The reply arrives in
 * inflateContentViews, which on success returns result code 300 to the caller and closes the
 * screen.
 */
package com.pelbelio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.bralemex.app.mall.R;
import com.pelbelio.network.BaseReqData;
import com.pelbelio.network.RequestWrapper;
import com.pelbelio.ui.adapter.AssessAdapter;
import com.pelbelio.ui.bean.LogisticsBean;
import com.pelbelio.ui.bean.OrderQueryBean;
import com.pelbelio.ui.bean.ResponseBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

//订单的评论
public class OrderAssessActivity extends BaseActivity {

	@ViewInject(R.id.rab_logistics_assess) //物流速度
	private RatingBar rab_logistics_assess;
	@ViewInject(R.id.rab_send_assess) //发货速度
	private RatingBar rab_send_assess;
	@ViewInject(R.id.rab_service_assess) //服务态度
	private RatingBar rab_service_assess;
	@ViewInject(R.id.rab_same_assess) //与描述相符
	private RatingBar rab_same_assess;
	@ViewInject(R.id.cb_assess_item) 
	private CheckBox cb_assess_item;
	@ViewInject(R.id.lv_assess) 
	private ListView lv_assess;
	private AssessAdapter adapter;
	/**
	 * Set from the "order" extra in onCreate. When that extra is absent no adapter is attached,
	 * yet the submit handler still reads this field.
	 */
	private OrderQueryBean.OrderBean orderBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assess);
		ViewUtils.inject(this);
		
		orderBean = (OrderQueryBean.OrderBean) getIntent().getSerializableExtra("order");
		if(orderBean != null){
			addView();
		}
	}
	
	@Override
	public void inflateContentViews(ResponseBean bean) {
		super.inflateContentViews(bean);
		// 评论
		if ("estimate".equals(bean.operation)) {
			// A non-zero result_code is a failure, and the server's reason is shown in a dialog.
			// The screen stays open so the user can submit again.
			if (bean.result_code != 0) {
				showSimpleDialog(bean.result_reason);
			} else {
				Toast.makeText(OrderAssessActivity.this, "评价成功~", Toast.LENGTH_SHORT).show();
				// 300 is the result code the opening screen checks for, paired with its request
				// code 100, to learn that the assessment went through.
				setResult(300);
				this.finish();
			}
		}
	}
	
	private void addView() {
		adapter = new AssessAdapter(this, orderBean.product_list);
		lv_assess.setAdapter(adapter);
	}
	
	public void backAssessOnclick(View view) {
		finish();
	}

	public void assessCommiteOnClick(View view){
		int describe_grade ;//与描述相符
		int service_grade ;//服务质量
		int delivery_speed;//发货速度
		int logistics_speed;//物流速度
		int is_anonymity;//是否匿名
		// getRating returns a float and the cast drops the fraction, so a bar showing 3.5 is sent
		// as "3".
		describe_grade = (int)rab_same_assess.getRating();
		service_grade = (int)rab_service_assess.getRating();
		delivery_speed = (int)rab_send_assess.getRating();
		logistics_speed = (int)rab_logistics_assess.getRating();
		if(cb_assess_item.isChecked()){
			is_anonymity = 1;
		}else{
			is_anonymity = 0;
		}
		
		Map<String, Object> requestParam = new HashMap<String, Object>();
		// Each grade is turned into a String with +"", so every parameter goes out as text.
		requestParam.put("describe_grade", describe_grade+"");
		requestParam.put("service_grade", service_grade+"");
		requestParam.put("delivery_speed", delivery_speed+"");
		requestParam.put("logistics_speed", logistics_speed+"");
		requestParam.put("is_anonymity", is_anonymity+"");
		// product_list is sent as a JSON array string built by getProductListString.
		requestParam.put("product_list", getProductListString());
		requestParam.put("order_id", orderBean.order_id);
		// "estimate" is also the operation name the reply carries back, and inflateContentViews
		// matches on it.
		BaseReqData baseReqData = new BaseReqData("estimate", requestParam, true);
		RequestWrapper requesWrapper = new RequestWrapper(baseReqData, LogisticsBean.class);
		requestNetwork(requesWrapper, true);
	}
	
	private String getProductListString(){
		StringBuffer sb=new StringBuffer();
		sb.append("[");
		// Each product becomes one JSON object followed by a comma, and the comma after the last
		// object is cut off once the loop ends.
		for(int i = 0;i<orderBean.product_list.size();i++){
			sb.append("{");
			sb.append("\"product_id\":\""+orderBean.product_list.get(i).product_id+"\",");
			sb.append("\"sku_id\":\""+orderBean.product_list.get(i).sku_id+"\",");
			// Maps start_leve 0 to 3, 1 to 2 and 2 to 1. Other values pass through unchanged. The
			// product bean keeps the adapter's 0/1/2, so a second submit maps the same choice.
			int start_leve = orderBean.product_list.get(i).start_leve;
			switch (start_leve) {
			case 0:
				start_leve = start_leve +3;
				break;
			case 1:
				start_leve = start_leve +1;
				break;
			case 2:
				start_leve = 3 - start_leve;
				break;
			default:
				break;
			}
			sb.append("\"start_leve\":\""+start_leve+"\",");
			// 评论内容由用户输入，需转义后再拼入JSON
			String comment = (orderBean.product_list.get(i).assess_content == null ? "" : orderBean.product_list.get(i).assess_content)
					.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
			sb.append("\"comment\":\""+comment+"\"");
			sb.append("},");
		}
		// Drops the final character, the comma after the last object, and closes the array. For
		// two products the result is [{...},{...}].
		return sb.substring(0,sb.toString().length()-1)+"]";
	}
}
