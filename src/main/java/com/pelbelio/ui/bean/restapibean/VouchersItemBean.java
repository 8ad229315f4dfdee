/*
 * Serializable record of a voucher's terms and counts. It carries the same voucher fields as
 * UserVouchersItemBean, but has name instead of voucher_name and no per-user or store fields.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class VouchersItemBean implements Serializable{

	public int id;
	public String name;
	public int num;
	public int used_num;
	public int status;
	public int edit_time;
	public int create_time;
	public long start_time;
	public long end_time;
	public int status_end_time;
	public int conditions;
	public float arrive_price;
	public int one_limit;
	public double price;
	public String already_receive;
}
