package com.pelbelio.ui.bean;

/**
 * 品牌列表的product_list
 */
public class BrandProductBean {
	// [
	// {
	// "pic":"FkeRmPO4ytxHdLDnlZF5qDztSe4_",
	// "id":"175",
	// "name":"什么",
	// "price":"200.00",
	// "price_old":"100.00",
	// "discount":"",
	// "sales_volume":"20",
	// "start_time":"前1天23小时"
	// }
	// ]

	/**
	 * pic 图片路径
	 */
	public String pic;
	/**
	 * id 商品ID
	 */
	public String id;
	/**
	 * name 商品名称
	 */
	public String name;
	/**
	 * price 价格
	 */
	public String price;
	/**
	 * price_old 原价
	 */
	public String price_old;
	/**
	 * discount 折扣
	 */
	public String discount;
	/**
	 * sales_volume 销售量
	 */
	public String sales_volume;
	/**
	 * start_time 倒计时字符串
	 */
	public String start_time;
}
