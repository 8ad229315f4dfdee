/*
 * Typed store reference: a type string, an int id and FavoritesAttributesBean attributes.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class FavoritesStoreItemBean  implements Serializable{

    public String type;
    public FavoritesAttributesBean attributes;
    public int id;

}
