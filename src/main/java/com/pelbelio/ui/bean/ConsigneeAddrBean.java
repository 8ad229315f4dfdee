/*
 * Consignee address record holding province, city and area ids next to their display names, with
 * receiver, contact numbers, postcode and detail line.
 */
package com.pelbelio.ui.bean;

import java.io.Serializable;

/**
 * 收货人信息
 * 
 */
public class ConsigneeAddrBean implements Serializable {

	public String addr_id;
	public String receiver;
	public String area_id;
	public String addr_detail;
	public String mobile_no;
	public String phone_no;
	public String postcode;
	public String province_id;
	public String city_id;

	public String province;
	public String city;
	public String area;
}
