/*
 * Cart line with the same fields as AddShopCarBean, except that sku is a ShopCartSkuItemBean.
 */
package com.pelbelio.ui.bean.restapibean;

public class ShopCartItemBean extends AttributesRestApiBean {

    public int id;
    public String name;
    public String serial;
    public double price;
    public int number;
    public int shipped;
    public int item;
    public ShopCartSkuItemBean sku;

}
