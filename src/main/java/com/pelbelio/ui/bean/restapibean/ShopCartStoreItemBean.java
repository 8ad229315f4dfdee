/*
 * Store for a cart SKU: an int id, store_name, sotre_image and a list of VouchersItemBean entries.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class ShopCartStoreItemBean implements Serializable {

    public String sotre_image;
    public String store_name;
    public int id;
    public List<VouchersItemBean> vouchers;

}
