/*
 * Data holder for one version-check entry: a platform string, a version, update text, a refresh
 * address and create_tiem, all kept as strings.
 */
package com.pelbelio.ui.bean.restapibean;

public class VerCheckItemBean extends AttributesRestApiBean{
	
	public int id;
	public String terrace;
	public String version;
	public String update_content;
	public String create_tiem;
	public String refresh_address;

}
