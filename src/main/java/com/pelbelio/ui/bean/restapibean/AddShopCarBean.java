/*
 * Cart entry fields on the empty AttributesRestApiBean base, with SKU details held in a nested
 * AddShopCarSkuBean.
 */
package com.pelbelio.ui.bean.restapibean;

public class AddShopCarBean extends AttributesRestApiBean {

    public int id;
    public String name;
    public String serial;
    public double price;
    public int number;
    public int item;
    public AddShopCarSkuBean sku;
    public int shipped;

}
