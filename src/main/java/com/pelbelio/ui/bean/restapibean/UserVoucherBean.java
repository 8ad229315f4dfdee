/*
 * Serializable wrapper that pairs a voucher id with the UserVouchersItemBean holding its
 * attributes.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class UserVoucherBean implements Serializable{
	public UserVouchersItemBean attributes;
	public int id;
}
