/*
 * Holds a matches string and the list of GroupsBean entries found under GroupedBean.goods_id.
 */
package com.pelbelio.ui.bean.productlist;

import java.util.List;

public class GoodsIdBean {

    public String matches;
    public List<GroupsBean> groups;

}
