/*
 * Cart line item: quantity, goods and sku ids, original and discounted prices, discount rate,
 * stock, properties, a local isChecked flag and an invalidation flag.
 */
package com.pelbelio.ui.bean;

public class ProductlistBean extends BaseResultBean {
	/**
	 * 商品数量
	 */
	public String count;
	public String goods_id;

	public String goods_name;
	public String pic;
	public String price;// 商品原价
	public String zhe_price;// 折扣价
	public String zhe_num;// 商品打几折
	public String sku_quantity;

	public String[] property;

	public boolean isChecked;

	public boolean is_invalidation;//商品是否失效
	
	public String shopcar_id;
	public String sku_id;
}
