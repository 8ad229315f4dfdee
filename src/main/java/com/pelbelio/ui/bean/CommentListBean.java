package com.pelbelio.ui.bean;

import java.io.Serializable;

/**
 * 用于商品详情,绑定评论内容
 */
public class CommentListBean implements Serializable {

	// [{
	// "user_grade": "3", //用户等级
	// "user_name":"test2", //用户名称
	// "content":"123", //评论内容
	// "time":"2015-09-09 12:10", //评论时间
	// "property":["颜色:黑色","尺码:M"] // 商品属性
	// }]
	// ];

	public String user_grade;
	public String user_name;
	public String content;
	public String time;
	/**
	 * Each entry is one attribute as name:value text, as in the sample above.
	 */
	public String[] property;
}
