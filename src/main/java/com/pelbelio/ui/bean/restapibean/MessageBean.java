/*
 * One message with title, content and jump target; create_time and issue_time are longs, and
 * serialVersionUID is fixed at 1.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class MessageBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public long create_time;
    public String type;
    public String title;
    public long issue_time;
    public int id;
    public String shape;
    public String content;
    public String jump_site;

}
