/*
 * Recommended product with the same fields as ProductDetailAttributesBean, except that store is a
 * plain String and the class is not an AttributesRestApiBean.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class RecommendationsItemBean implements Serializable {

    public String price;

    public int praise;

    public String serial;
    public String shipment;
    public String express;
    public List<SkusAttributesBean> skus;

    public String[] images;

    public String ems;
    public int id;
    public String store;
    public String district;
    public String name;

}
