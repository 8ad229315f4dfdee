/*
 * Store id with voucher options; the local selection index starts at -1, meaning none is chosen.
 */
package com.pelbelio.ui.bean;

import java.util.List;

/**
 * 品牌对应的折扣
 * 
 */
public class BranddiscountListBean extends BaseResultBean {
	public String store_id;
	public List<ConfirmOrderVoucherPriceBean> voucher_price;

	// 本地标志选择的惠享多少
	public int selected_discount_way = -1;

}
