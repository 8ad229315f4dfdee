/*
 * Counts of orders awaiting payment, delivery, receipt and comment, each kept as text.
 */
package com.pelbelio.ui.bean;

public class OrderCountQueryBean extends BaseResultBean {

	private static final long serialVersionUID = 1L;
	public String wait_comment;
	public String wait_payment;
	public String wait_receive;

	public String wait_deliver;
}
