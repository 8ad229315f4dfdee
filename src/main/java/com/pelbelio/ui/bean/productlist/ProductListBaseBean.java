/*
 * Root of the product list chain: grouped leads to goods_id, then groups, and each group holds
 * doclist.docs.
 */
package com.pelbelio.ui.bean.productlist;

public class ProductListBaseBean {

    public GroupedBean grouped;

}
