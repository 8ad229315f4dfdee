/*
 * Cart result holding one group per brand.
 */
package com.pelbelio.ui.bean;

import java.util.ArrayList;

/**
 * 购物车列表
 * 
 */
public class ShoppingCartBean extends BaseResultBean {

	public ArrayList<ShoplistBean> shopcar_list;

}
