/*
 * Home page attributes: floors, feature members and hot keywords; FloorItemBean is Comparable, so
 * the floors list can be sorted.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.ArrayList;
import java.util.List;

public class HomeBean extends AttributesRestApiBean {

    public List<FloorItemBean> floors;
    public List<MembersItemBean> features;
    public ArrayList<HotKeyWordsItemBean> hot_keywords;
}
