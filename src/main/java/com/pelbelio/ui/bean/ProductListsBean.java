package com.pelbelio.ui.bean;

import java.util.ArrayList;

public class ProductListsBean extends BaseResultBean {
	// // {
	// "total":"6289",
	// "product_list":[
	// {
	// "pic":"Fo0GiwaNJZXqCDTdUwkBe7a-KMmM",
	// "id":"175",
	// "name":"应该测正式了",
	// "price":"2.00",
	// "price_old":"225460.00",
	// "discount":"",
	// "sales_volume":"1"
	// }
	// ]

	public int total;
	/**
	 * total is the overall count from the reply, read as an int.
	 */
	public ArrayList<ProductBean> product_list;

}
