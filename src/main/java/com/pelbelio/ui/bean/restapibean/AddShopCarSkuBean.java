/*
 * SKU details for a cart entry: prices and shipping costs as doubles, an int quantity, and a store
 * name string.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class AddShopCarSkuBean implements Serializable {

    public int id;
    public String name;
    public String serial;
    public double price;
    public int item;
    public String image;
    /**
     * Each SkuItemBean here is a name and value string pair.
     */
    public List<SkuItemBean> sku_info;
    public double sku_price;
    public double express;
    public double ems;
    public double shipment;
    public String store;
    public int sku_quantity;

}
