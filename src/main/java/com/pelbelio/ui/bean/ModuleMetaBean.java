package com.pelbelio.ui.bean;

/**
 * 首页轮播以及模块详细
 * 
 */
public class ModuleMetaBean implements Comparable<ModuleMetaBean> {
	// [
	// {
	// "meta_id":"2", //模块详情Id
	// "meta_title":"轮播广告2", //模块详情标题
	// "pic":"FlfVf7a6rDXsFOq9opRK9-CWtBM8", //模块详情图片
	// "link_type":"4", //模块链接类型
	// "link_params":"http://www.baidu.com", //参数
	// "temp":"23"
	// }
	// ]

	// 模块id
	public int meta_id;
	// 模块名称
	public String meta_title;
	// 模块图片
	public String pic;
	// 模块链接类型
	public int link_type;
	// 参数
	public String link_params;
	// 附加信息
	public String temp;

	@Override
	public int compareTo(ModuleMetaBean another) {
		// Ascending by meta_id, so ids 3, 1, 2 sort as 1, 2, 3, and equal ids compare as 0.
		// Comparison is used, not subtraction, to avoid overflow.
		return this.meta_id > another.meta_id ? 1
				: this.meta_id < another.meta_id ? -1 : 0;
	}

}
