/*
 * Region node with a type and a parent id linking it upward.
 */
package com.pelbelio.ui.bean;

public class RegionBean extends BaseResultBean {

	public String region_id;
	public String region_name;
	public String region_type;
	public String parent_id;
}
