/*
 * SKU detail for a cart line: prices and shipping costs as doubles, SKU name and value pairs, the
 * store with its vouchers, and deleted and start_time_type ints.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class ShopCartSkuItemBean implements Serializable {

    public String name;
    public String serial;
    public double price;
    public int id;
    public String image;
    public List<SkuItemBean> sku_info;
    public double sku_price;
    public double express;
    public double ems;
    public double shipment;
    public ShopCartStoreItemBean store;
    public int sku_quantity;
    public int item;
    /**
     * Uses PromotionsItmeBean, the same type as the product detail promotions.
     */
    public List<PromotionsItmeBean> promotions;
    public int start_time_type;
    public int deleted;

}
