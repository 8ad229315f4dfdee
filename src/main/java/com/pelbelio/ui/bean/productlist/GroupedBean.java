/*
 * Wraps a single GoodsIdBean under goods_id, linking ProductListBaseBean to the groups list.
 */
package com.pelbelio.ui.bean.productlist;

public class GroupedBean {

    public GoodsIdBean goods_id;

}
