/*
 * Plain data holder for one item in a topic listing, with its SKU details nested in sku_info and
 * price as a double.
 */
package com.pelbelio.ui.bean.restapibean;

public class TopicSkuItemBean {
	public String type;
	public String quantity;
	public int id;
	public double price;
	public String code;
	public String color;

	public String content;
	public SkuItemBean sku_info;

}
