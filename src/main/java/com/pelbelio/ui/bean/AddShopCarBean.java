package com.pelbelio.ui.bean;

/**
 * 添加购物车结果
 * 
 */
public class AddShopCarBean extends BaseResultBean {

	/**
	 * 购物车数量
	 */
	public String shopcar_count;

}
