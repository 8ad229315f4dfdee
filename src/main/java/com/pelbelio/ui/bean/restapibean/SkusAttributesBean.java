/*
 * One SKU with a double price, a quantity kept as a String, and a single SkuItemBean in sku_info.
 */
package com.pelbelio.ui.bean.restapibean;

public class SkusAttributesBean extends AttributesRestApiBean {

    public int id;
    public String content;
    public String color;
    public double price;
    public String quantity;
    public String code;
    public String type;
    public SkuItemBean sku_info;
}
