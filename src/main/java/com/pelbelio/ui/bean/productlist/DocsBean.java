package com.pelbelio.ui.bean.productlist;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID. Adding or removing a field changes the derived id, so
 * older serialized copies stop loading.
 */
public class DocsBean implements Serializable {

    // 商品编号
    public String id;
    // 商品id
    public int goods_id;
    // 商品名称
    public String goods_name;
    // 商品价格
    public String price;
    // 销量
    public String sales_volume;
    // 地区
    public String district;
    // 店铺名称
    public String store_name;
    // 店铺id
    public String store_id;
    // vip折扣
    public String vip_discount;
    // 商品图片
    public String pic;
    // sku价格
    public String sku_price;
    // 更多图片
    public String[] images;
    /**
     * An unset is_new reads as false.
     */
    public boolean is_new;
    public String start_time;

}
