package com.pelbelio.ui.bean;

/**
 * 酷优券
 * 
 */
public class BralemexVoucherBean extends BaseResultBean {
	// "value": "0.000000",
	// "name": "dasdas"

	public String value;
	/**
	 * value arrives as a decimal string such as "0.000000"; isChecked is local.
	 */
	public String name;

	// 标志是否被选中
	public boolean isChecked;
}
