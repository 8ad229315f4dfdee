/*
 * Home screen result: banner entries, categories, hot search terms and content modules.
 */
package com.pelbelio.ui.bean;

import java.util.List;

/**
 * 首页结构体
 * 
 */
public class HomeBean extends BaseResultBean {

	public List<ModuleMetaBean> banner_list;
	public List<CategoriesBean> categories;
	public List<HotSearchBean> hot_search;
	public List<ModuleBean> module_list;

}
