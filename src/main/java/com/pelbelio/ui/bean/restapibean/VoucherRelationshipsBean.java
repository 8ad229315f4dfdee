/*
 * Serializable holder for the system_vouchers list, which reuses UserVoucherBean for each entry.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class VoucherRelationshipsBean implements Serializable {
	public List<UserVoucherBean> system_vouchers;
}
