/*
 * Product attributes for a favorite: price and shipping costs as strings, an SKU list, an image
 * array, and the store's name, image and domain.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class FavoritesAttributesBean implements Serializable {

    public String price;

    public String domain_name;
    public int praise;
    public String serial;
    public String name;
    public String shipment;
    public String express;
    public List<SkusAttributesBean> skus;

    /**
     * A plain array rather than a List, and it stays null until assigned.
     */
    public String[] images;

    public String store_image;
    public String ems;
    public int id;
    public String store;
    public String district;
    public String store_name;

}
