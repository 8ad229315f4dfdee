/*
 * Submitted order result: order number and total price as text.
 */
package com.pelbelio.ui.bean;

public class SubmitOrderBean extends BaseResultBean {
	// "total_price":"2.00",
	// "order_no":"evr"

	public String total_price;
	public String order_no;
}
