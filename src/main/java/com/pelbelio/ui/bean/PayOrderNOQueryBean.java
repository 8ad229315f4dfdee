/*
 * Holds the payment serial number fetched for an order.
 */
package com.pelbelio.ui.bean;

/**
 * 获取支付订单流水号
 * 
 */
public class PayOrderNOQueryBean extends BaseResultBean {

	public String pay_order_no;
}
