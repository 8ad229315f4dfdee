/*
 * Home floor with its member list, ordered by the int sort field through compareTo.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.List;

public class FloorItemBean implements Comparable<FloorItemBean>{

    public int sort;
    public int is_open;
    public int f_type;
    public String f_name;
    public int f_id;
    public List<MembersItemBean> members;

    @Override
    public int compareTo(FloorItemBean another) {
        // Ascending by sort, so sort 2 comes before 5 and equal values return 0; comparing instead
        // of subtracting avoids int overflow.
        return this.sort > another.sort ? 1 : ( this.sort < another.sort ? -1 : 0);
    }
}
