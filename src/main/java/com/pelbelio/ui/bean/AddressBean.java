/*
 * Holds the default address id and the list of consignee addresses.
 */
package com.pelbelio.ui.bean;

import java.util.ArrayList;

public class AddressBean extends BaseResultBean {
	/**
	 * id 默认地址id
	 */
	public String default_id;
	/**
	 * list 收货列表数据
	 */
	public ArrayList<ConsigneeAddrBean> addr_list;
}
