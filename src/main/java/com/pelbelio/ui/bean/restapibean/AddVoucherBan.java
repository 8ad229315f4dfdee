/*
 * Voucher result: an int id plus UserVouchersItemBean attributes, on the AttributesRestApiBean
 * base.
 */
package com.pelbelio.ui.bean.restapibean;

public class AddVoucherBan extends AttributesRestApiBean {

    public int id;
    public UserVouchersItemBean attributes;

}
