/*
 * One SKU attribute as a name and value string pair.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class SkuItemBean implements Serializable {

    public String name;
    public String value;

}
