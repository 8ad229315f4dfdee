/*
 * Wraps one FavoritesItemBean in data, where FavoritesBean wraps a list of them.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class AddFavoritesBean implements Serializable {

    public FavoritesItemBean data;
}
