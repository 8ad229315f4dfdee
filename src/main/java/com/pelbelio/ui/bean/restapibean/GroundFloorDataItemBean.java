/*
 * Floor entry with image, url, a g_sort int and a nested product item.
 */
package com.pelbelio.ui.bean.restapibean;

public class GroundFloorDataItemBean {

    public String img;
    public int g_sort;
    public GroundFloorDataItemAttriBean item;
    public int id;
    public String url;
}
