/*
 * Floor or feature member: a HomeTopicBean topic, focus image and target, and int ids, with f_id
 * tying it to a floor.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class MembersItemBean implements Serializable {

    public HomeTopicBean topic;
    public String con_name;
    public String focus_url;
    public int focus_type;
    public int sort;
    public int id;

    public String focus_img;
    public int focus_id;
    public int f_id;
    public int location;
    public int template;
    /**
     * add_time is a long, unlike the int fields around it.
     */
    public long add_time;
    public String url;
    public String img;
}
