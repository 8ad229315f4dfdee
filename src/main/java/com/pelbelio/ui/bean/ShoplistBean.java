/*
 * One brand's cart group: its products, discount options and a flag marking invalidated goods.
 */
package com.pelbelio.ui.bean;

import java.util.ArrayList;

public class ShoplistBean extends BaseResultBean {
	public String brand_id;
	public String brand_name;

	public ArrayList<ProductlistBean> product_list;
	public ArrayList<BranddiscountListBean> brand_discount_list;

	/**
	 * 标志商品是否失效的
	 */
	public boolean is_invalidation;
}
