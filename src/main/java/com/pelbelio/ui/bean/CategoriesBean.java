package com.pelbelio.ui.bean;

import java.util.List;

/**
 * 首页或者分类界面的栏目，不带商品列表
 */
public class CategoriesBean {

	// [
	// {
	// "category_name":"男装", //栏目名称
	// "category_pic":"", //栏目图片
	// "child_categories":[ //子栏目
	// {
	// "id":"11110", //栏目ID
	// "name":"衬衫" //栏目名称
	// }
	// ]
	// }
	// ]
	public String category_name;
	public String category_pic;
	public List<ChildCategories> child_categories;
	/**
	 * imageList is set locally and does not appear in the sample reply.
	 */
	public int[] imageList;

	/**
	 * A child category with only its id and name, both as text.
	 */
	public class ChildCategories {

		public String id;
		public String name;
	}
}
