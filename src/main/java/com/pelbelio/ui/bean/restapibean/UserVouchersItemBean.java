/*
 * Serializable record of one voucher as held by a user. It combines the voucher terms (price,
 * arrive_price, conditions, one_limit) with per-user receive and use fields and the owning store.
 * Times are split between int fields and long fields.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class UserVouchersItemBean implements Serializable{

	public int id;
	public int user_id;
	public int voucher_status;
	public int status_end_time;
	public int used_num;
	public int num;
	public int status;
	public int edit_time;
	public int create_time;
	public long start_time;
	public long end_time;
	public String voucher_name;
	public int conditions;
	public float arrive_price;
	public int one_limit;
	public double price;
	public String already_receive;
	public String user_achieve_num;
	public long use_receive_time;
	public int user_used_time;
    public String user_used_voucher;
    public int store_id;
    public String store_name;
    /**
     * This is the only field with an initial value in the class, so it reads false unless
     * something assigns it.
     */
    public boolean isPlatform = false;
}
