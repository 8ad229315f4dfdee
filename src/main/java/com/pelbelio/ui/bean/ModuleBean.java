package com.pelbelio.ui.bean;

import java.util.List;

/**
 * 首页
 * 
 */
public class ModuleBean implements Comparable<ModuleBean> {

	// [
	// {
	// "module_id":"3", //模块ID
	// "template_type":"5", //模块类型
	// "template_describe":"sdfasdfdfaa", //模块描述
	// "meta_list":[]
	// }
	//
	//
	//
	// ]

	// 模块id
	public int module_id;
	// 模块类型
	public int template_type;
	// 模块描述
	public String template_describe;

	public List<ModuleMetaBean> meta_list;

	@Override
	public int compareTo(ModuleBean another) {
		// Ascending by module_id. Comparing instead of subtracting cannot overflow, so the order
		// holds even for extreme ids.
		return this.module_id > another.module_id ? 1
				: this.module_id < another.module_id ? -1 : 0;
	}

}
