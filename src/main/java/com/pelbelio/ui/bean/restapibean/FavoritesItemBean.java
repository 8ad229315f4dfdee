/*
 * One favorite entry holding a store reference, an item list, a single item and a string id.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class FavoritesItemBean implements Serializable {

    public FavoritesStoreItemBean store;
    public List<ItemRestApiBean> items;
    public ItemRestApiBean item;
    public String id;

}
