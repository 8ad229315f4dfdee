/*
 * Data holder for a topic response that adds two GroundFloorBean sections, a list of
 * TopicFloorItemBean floors and a list of feature members to the fields it inherits from
 * AttributesRestApiBean.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.List;

public class TopicsBean  extends AttributesRestApiBean{
	public int id;
	public int template;
	public String name;
	public GroundFloorBean ground_floor;
	public GroundFloorBean first_floor;
	public List<TopicFloorItemBean> floors;
	public List<MembersItemBean> features;
	public String special_name;
}
