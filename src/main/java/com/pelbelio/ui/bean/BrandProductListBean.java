package com.pelbelio.ui.bean;

import java.util.ArrayList;

/**
 * Brand page reply with the brand's header, its categories, discount offers and products; total is
 * an int here.
 */
public class BrandProductListBean extends BaseResultBean {
	/**
	 * categories_list 栏目列表
	 */
	public ArrayList<BrandCategoriesBean> categories_list;
	/**
	 * total 商品总数
	 */
	public int total;
	/**
	 * store_name 品牌名称
	 */
	public String store_name;
	/**
	 * store_img 店铺图片
	 */
	public String store_img;
	/**
	 * favorites_id 品牌收藏ID
	 */
	public String favorites_id;
	/**
	 * is_favorites 是否收藏品牌
	 */
	public boolean is_favorites;
	/**
	 * brand_discount_list 品牌折扣列表
	 */
	public ArrayList<BranddiscountListBean> brand_discount_list;

	/**
	 * product_list 商品列表
	 */
	public ArrayList<BrandProductBean> product_list;

}
