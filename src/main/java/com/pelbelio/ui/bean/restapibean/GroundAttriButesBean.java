/*
 * Floor attributes: name, image, paging links, description, f_sort and isshow ints, and the
 * GroundFloorDataItemBean entries shown on the floor.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.List;

public class GroundAttriButesBean extends AttributesRestApiBean {

    public int f_id;
    public String name;
    public String img;
    public GroundFloorLinksBean links;
    public String sp_floor_desc;
    public int time;
    public List<GroundFloorDataItemBean> items;
    public int isshow;
    public int f_sort;
    public int sp_id;
}
