/*
 * Product attributes inside a floor item, with price as a double instead of a String, plus a
 * StoreDetailBean store and a TopicSkuItemBean list.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.List;

public class GroundFloorAttriBean {

    public int praise;
    public String express;
    public StoreDetailBean store;
    public String serial;
    public double price;
    public String district;
    public int shipment;
    public String name;
    public int start_time_type;
    public List<TopicSkuItemBean> skus;
}
