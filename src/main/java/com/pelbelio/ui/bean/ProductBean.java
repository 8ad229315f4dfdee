/*
 * Product summary with image key, id, name, brand and sales count; price, old price and discount
 * are kept as text, while is_new is a boolean flag.
 */
package com.pelbelio.ui.bean;

/**
 * 用于商品详情,绑定的实体数据
 */
public class ProductBean {

	// {
	// "pic":"Fo0GiwaNJZXqCDTdUwkBe7a-KMmM",
	// "id":"175",
	// "name":"应该测正式了",
	// "price":"2.00",
	// "price_old":"225460.00",
	// "discount":"",
	// "sales_volume":"1",
	// "is_new":"true"
	// }

	public String pic;
	public String id;
	public String name;
	public String price;
	public String sales_volume;
	public String brand;
	public boolean is_new;

	public String price_old;
	public String discount;

}
