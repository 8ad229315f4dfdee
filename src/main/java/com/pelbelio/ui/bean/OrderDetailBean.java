/*
 * Detail of a single order: identifiers, state, amounts, shipping and payment text, brand, receipt
 * note, the address and the purchased products. The address reuses the inner AddressBean type of
 * OrderQueryBean, and isChecked is a local selection flag that defaults to false.
 */
package com.pelbelio.ui.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean extends BaseResultBean {
	// [{
	// "order_id":"695",
	// "order_time":"2015-07-08 13:19:12",
	// "order_no":"142423165925695",
	// "order_state":"已取消",
	// "subtotal":"825.30",
	// "transportation":"顺丰速运(包邮)",
	// "send_way":"顺丰物流,(0.00)",
	// "pay_way":"支付宝支付",
	// "invoice_type":"-1",
	// "invoice_title":"",

	// "waybill_id": "343422318781217",//*物流号
	// "brand_id":"2",
	// "brand_name":"小米手机",
	// "receipt_message":"xxxxxxxxx",
	// "is_oovip":"false",

	// "address":{
	// "receiver":"test",
	// "area_id":"3001",
	// "addr_detail":"haihaidong",
	// "province_id":"1001",
	// "city_id":"2001"
	// }

	public String order_id;
	public String order_no;
	public String order_time;
	public String order_state;
	public String subtotal;
	public String transportation;
	public String waybill_id;
	public String send_way;
	public String pay_way;
	public String brand_id;
	public String brand_name;
	public String receipt_message;
	public String is_oovip;

	// 收货地址信息
	public OrderQueryBean.AddressBean address;

	// 商品列表
	public List<OrderProductBean> product_list;

	// 本地是否选中
	public boolean isChecked = false;

	/**
	 * Product line in the order; property here is a single string, unlike the String[] in
	 * OrderQueryBean.OrderProductBean. start_leve holds a star rating defaulting to 1, and
	 * assess_content holds the review text.
	 */
	public class OrderProductBean implements Serializable {

		public String product_id;
		public String sku_id;
		public String price;
		public int count;
		public String pic;
		public String name;
		public String property;
		public String assess_content;
		// 评价星级
		public int start_leve = 1;
	}
}
