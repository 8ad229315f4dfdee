package com.pelbelio.ui.bean;

import java.util.ArrayList;

/**
 * 用于商品详情,绑定的实体数据
 */
public class ProductDetailsBean extends BaseResultBean {

	// {"id":"175", //商品ID
	// "name":"应该测正式了", //商品名称
	// "addr":"", //商品所在地
	// "grade":"", //评分
	// "is_favorites":"", //* 是否收藏
	// "favorites_id":"" , //* 收藏商品ID
	// "brand_id":"2", //品牌id
	// "brand_name":"小米手机", //品牌名称
	// "brand_pic":"", //* 品牌图片
	// "is_favorites_brand":"", //* 是否收藏品牌
	// "shopping_count":"0", //* 购物车数量
	// "service":"基础服务",
	// "integral":"0", //* 积分
	// "comment_list"://评论内容
	// [{
	// "user_grade": "3", //用户等级
	// "user_name":"test2", //用户名称
	// "content":"123", //评论内容
	// "time":"2015-09-09 12:10", //评论时间
	// "property":["颜色:黑色","尺码:M"] // 商品属性
	// }],
	// "history":[{
	// "id":"3", //商品ID
	// "pic":"FqlMxEJALeLGI9V3IdDd15zGrbve", //商品图片
	// "name":"可以买金鱼", //商品名称
	// "price":"44.00", //商品价格
	// "sales_volume":"0", //销售量
	// "is_new":"false" //是否新品
	// },
	// {
	// "id":"2", //商品ID
	// "pic":"FqlMxEJALeLGI9V3IdDd15zGrbve", //商品图片
	// "name":"可以买金鱼", //商品名称
	// "price":"55.00", //商品价格
	// "sales_volume":"0", //销售量
	// "is_new":"false" //是否新品
	// }],	
	// "big_pic":"", //大图
	// "small_pic":["Fn8XwX38aY4BC2rjqUv4x8-yn57l",
	// "Fn2k0J2S-eYowj21Q1mz9Tvt-mRD"], //小图
	// "sku_info":////*sku表 list Bean
	// [{
	// "sku_id":"1", //sku的ID
	// "price":"2.00", //sku的价格
	// "market_price":"0.00", //市场价格
	// "count":"12", //库存量
	// "type":"颜色",
	// "value":"黑色",
	// "attr_id":"26" //属性ID
	// }],
	// "pic_list":["FkeRmPO4ytxHdLDnlZF5qDztSe4_"], //产品图片
	// "image_text_details":"", //商品描述
	// "size_template":"", //* type值无得话尺码表页面去掉
	// "recommend"://推荐内容bean
	// [{
	// "id":"1", //商品ID
	// "pic":"FqlMxEJALeLGI9V3IdDd15zGrbve", //商品图片
	// "name":"可以买", //商品名称
	// "price":"10.00" //商品价格
	// }]}

	public String id;
	public String name;

	public String addr;
	public String grade;
	public boolean is_favorites;

	public String favorites_id;
	public String brand_name;
	public String brand_pic;
	public String brand_id;

	public boolean is_favorites_brand;
	/**
	 * Cart count kept as text, as in the sample "0".
	 */
	public String shopping_count;

	public String service;
	public String integral;
	/**
	 * 服务协议
	 */
	public String[] delivery_way;
	/**
	 * 尺码表
	 */
	public String size_template;
	/**
	 * 折扣价
	 */
	public String zhe_price;
	/**
	 * 原价格
	 */
	public String price_old;
	/**
	 * price, price_old and zhe_price are decimal strings, and zhe_num is the discount figure as
	 * text.
	 */
	public String price;
	public String zhe_num;
	/**
	 * 分享文字
	 */
	public String share_content;

	/**
	 * 剩余时间
	 */
	public String time_remaining;

	/**
	 * [0]sku_id 商品属性id 如有两个相同sku_id 则为双色商品 [n].count 商品库存 [n].price 商品价格
	 * [n].type 商品属性 [n].value 商品属性值
	 */
	public ArrayList<SkuInfoBean> sku_info;
	/**
	 * [0] 商品大图
	 */
	public String[] pic_list;
	/**
	 * 小图
	 */
	public String[] small_pic;
	/**
	 * 商品描述
	 */
	public String image_text_details;

	/**
	 * history and recommend share RecommendBean, which carries only id, pic, name and price.
	 */
	public ArrayList<CommentListBean> comment_list;
	public ArrayList<RecommendBean> history;
	public ArrayList<RecommendBean> recommend;

}
