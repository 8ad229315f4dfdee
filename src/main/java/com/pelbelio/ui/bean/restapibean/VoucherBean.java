/*
 * Serializable response holder with the user's vouchers in data and the related system vouchers in
 * relationships.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class VoucherBean implements Serializable{
	public List<UserVoucherBean> data;
	public VoucherRelationshipsBean relationships;
}
