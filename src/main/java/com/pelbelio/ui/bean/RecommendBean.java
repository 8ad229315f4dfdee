package com.pelbelio.ui.bean;

import java.io.Serializable;

/**
 * 用于商品详情,绑定的推荐商品数据实体
 */
public class RecommendBean implements Serializable {

	/**
	 * Reduced product card used for history and recommendations.
	 */
	public String id;
	public String price;
	public String pic;
	public String name;

	// {"id":"1", //商品ID
	// "pic":"FqlMxEJALeLGI9V3IdDd15zGrbve", //商品图片
	// "name":"可以买", //商品名称
	// "price":"10.00" //商品价格
	// }

}
