/*
 * Item with an int id, FavoritesAttributesBean attributes and a self link.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class ItemRestApiBean implements Serializable {

    public FavoritesAttributesBean attributes;
    public LinksRestApiBean links;
    public int id;

}
