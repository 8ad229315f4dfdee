/*
 * Voucher option with name and value text, plus a local checked flag.
 */
package com.pelbelio.ui.bean;

import java.io.Serializable;

public class ConfirmOrderVoucherPriceBean implements Serializable {
	// v_name": "测试优惠券",
	// "v_value": "1.00",

	public String v_name;
	public String v_value;

	// 标志此项是被选中了的
	public boolean isChecked;
}
