/*
 * Topic floor entry: image, url, g_sort, f_id and time ints, and a nested TopicAttributesBean
 * item.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class TopicChildrenItemBean implements Serializable {

    public String img;
    public int g_sort;
    public TopicAttributesBean item;
    public int id;
    public String url;
    public int f_id;
    public int time;
}
