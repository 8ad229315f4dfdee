package com.pelbelio.ui.bean;

/**
 * 收藏品牌结果
 * 
 */
public class AddBrandBean extends BaseResultBean {

	/**
	 * 收藏记录ID
	 */
	public String favorites_id;
}
