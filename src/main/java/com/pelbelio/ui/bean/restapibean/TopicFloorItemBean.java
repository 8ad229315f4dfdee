/*
 * Topic floor header sorted by f_sort through compareTo; its fields match GroundAttriButesBean
 * without links and items.
 */
package com.pelbelio.ui.bean.restapibean;

public class TopicFloorItemBean implements Comparable<TopicFloorItemBean> {

    public int f_id;
    public String name;
    public String img;
    public String sp_floor_desc;
    public int time;
    public int isshow;
    public int f_sort;
    public int sp_id;

    @Override
    public int compareTo(TopicFloorItemBean another) {
        // Ascending by f_sort, so 1 comes before 3 and equal values return 0; comparing instead of
        // subtracting avoids int overflow.
        return this.f_sort > another.f_sort ? 1 : ( this.f_sort < another.f_sort ? -1 : 0);
    }
}
