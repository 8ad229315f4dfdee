/*
 * Product entry used in ItemsBean.data, where price and sku_price are strings and id is an int.
 */
package com.pelbelio.ui.bean.restapibean;

public class BrandDataBean extends DataRestApiBean {

    public int id;
    public String name;
    public String sku_id;
    public String price;
    public String sku_price;
    public String type;
    public String serial;
    public String image;

}
