/*
 * Topic summary referenced from MembersItemBean.topic; every field except special_name is an int.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class HomeTopicBean implements Serializable {

    public int time;
    public int sort;
    public String special_name;
    public int id;
    public int template;
    public int type;

}
