package com.pelbelio.ui.bean;

/**
 * One address; every id and number here is kept as text, as received.
 */
public class AddressChildBean extends BaseResultBean {
	/**
	 * receiver 收货人姓名
	 */
	public String receiver;
	/**
	 * area_id 地区ID
	 */
	public String area_id;
	/**
	 * addr_detail 详细地址
	 */
	public String addr_detail;
	/**
	 * mobile_no 手机号
	 */
	public String mobile_no;
	/**
	 * phone_no 联系电话
	 */
	public String phone_no;
	/**
	 * postcode 邮编
	 */
	public String postcode;
	/**
	 * province_id 省ID
	 */
	public String province_id;
	/**
	 * city_id 市ID
	 */
	public String city_id;
	/**
	 * addr_id 地址ID
	 */
	public String addr_id;
}
