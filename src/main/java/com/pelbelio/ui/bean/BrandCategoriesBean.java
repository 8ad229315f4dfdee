package com.pelbelio.ui.bean;

import java.util.List;

/**
 * 品牌的栏目
 * 
 */
public class BrandCategoriesBean extends BaseResultBean {

	/**
	 * primary_id : 一级栏目Id primary_name : 一级栏目名称
	 */
	public String primary_id;
	public String primary_name;
	public List<Secondary> secondary;

	/**
	 * Inner non-static class, so each instance belongs to an outer category instance.
	 */
	public class Secondary extends BaseResultBean {
		/**
		 * secondary_id : 二级栏目Id secondary_name : 二级栏目名称
		 */
		public String secondary_id;
		public String secondary_name;
		/**
		 * isCheck is local selection state and starts unchecked.
		 */
		public boolean isCheck = false;
	}

}
