/*
 * Wraps a list of FavoritesItemBean entries in data.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class FavoritesBean implements Serializable {

    public List<FavoritesItemBean> data;
}
