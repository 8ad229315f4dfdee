/*
 * Paged order list: a total count as text and order entries, each with its address and product
 * lines. The three nested types are inner, non-static classes, so outside code needs an
 * OrderQueryBean instance to construct them directly; OrderDetailBean refers to AddressBean from
 * here.
 */
package com.pelbelio.ui.bean;

import java.io.Serializable;
import java.util.List;

public class OrderQueryBean extends BaseResultBean {
	// { "total":"1", "order_list":[{
	// "order_id":"695",
	// "order_time":"2015-07-08 13:19:12",
	// "order_no":"142423165925695",
	// "order_state":"已取消",
	// "subtotal":"825.30",
	// "transportation":"0",
	// "send_way":"顺丰物流,(0.00)",
	// "pay_way":"支付宝支付",
	// "invoice_type":"-1",
	// "invoice_title":"",
	//
	// "brand_id":"2",
	// "brand_name":"小米手机",
	// "receipt_message":"xxxxxxxxx",
	// "is_oovip":"false",
	//
	// "address":{
	// "receiver":"test",
	// "area_id":"3001",
	// "addr_detail":"haihaidong",
	// "province_id":"1001",
	// "city_id":"2001"
	// },

	public String total;
	public List<OrderBean> order_list;

	/**
	 * transportation is an int here, while OrderDetailBean keeps it as a string; isChecked is
	 * local selection state starting false.
	 */
	public class OrderBean implements Serializable {
		public String order_id;
		public String order_no;
		public String order_time;
		public String order_state;
		public String subtotal;
		public int transportation;
		public String waybill_id;// *物流号
		public String send_way;
		public String pay_way;
		public String brand_id;
		public String brand_name;

		public String receipt_message;
		public String is_oovip;
		public AddressBean address;

		public List<OrderProductBean> product_list;

		public boolean isChecked = false;
	}

	/**
	 * start_leve is a star rating noted as ranging from 0 to 5 but initialized to 1, so an unset
	 * rating reads as 1.
	 */
	public class OrderProductBean implements Serializable {
		public String product_id;
		public String sku_id;
		public String price;
		public int count;
		public String pic;
		public String name;
		public String[] property;
		public String assess_content;
		// 0-5
		public int start_leve = 1;

	}

	/**
	 * Address embedded in each order, holding ids only and no display names, unlike
	 * ConsigneeAddrBean.
	 */
	public class AddressBean implements Serializable {
		public String receiver;
		public String area_id;
		public String mobile_no;
		public String addr_detail;
		public String province_id;
		public String city_id;
	}
}
