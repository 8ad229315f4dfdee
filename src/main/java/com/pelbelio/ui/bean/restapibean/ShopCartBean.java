/*
 * Wraps a list of ShopCartItemBean entries in data.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class ShopCartBean implements Serializable {

    public List<ShopCartItemBean> data;

}
