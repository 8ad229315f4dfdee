/*
 * Variant of the topic holder whose floors list holds GroundFloorBean entries, and which has no
 * separate ground or first floor fields.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.List;

public class TopicsOneBean extends AttributesRestApiBean{

	public int id;
	public int template;
	public List<GroundFloorBean> floors;
	public List<MembersItemBean> features;
	public String special_name;
    public String name;
    
}
