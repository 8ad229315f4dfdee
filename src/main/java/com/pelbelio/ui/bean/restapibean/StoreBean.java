/*
 * A string id plus BrandAttributesBean attributes for one store.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class StoreBean implements Serializable {

    public String id;
    public BrandAttributesBean attributes;
}
