/*
 * Product attributes inside a topic item, with the same fields as ProductDetailAttributesBean, but
 * plain Serializable rather than an AttributesRestApiBean.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class TopicProductItemBean implements Serializable {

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
