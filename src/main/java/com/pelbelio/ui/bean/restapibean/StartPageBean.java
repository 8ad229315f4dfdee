/*
 * Start page image entry with an is_lose int, and create_time and issue_time as longs.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class StartPageBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String img_path;
    public long create_time;
    public int is_lose;
    public long issue_time;

}
