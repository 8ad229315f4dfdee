/*
 * Product detail attributes on the AttributesRestApiBean base: price and shipping costs as
 * strings, an SKU list, an image array and a StoreDetailBean store.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.List;

public class ProductDetailAttributesBean extends AttributesRestApiBean {

    public String price;

    public int praise;
    public String serial;
    public String shipment;
    public String express;
    public List<SkusAttributesBean> skus;

    public String[] images;

    public String ems;
    public int id;
    public String district;
    public String name;
    public StoreDetailBean store;

}
