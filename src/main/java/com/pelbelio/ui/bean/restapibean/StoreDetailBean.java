/*
 * Minimal store reference: store_name and an int id.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class StoreDetailBean implements Serializable{

    public String store_name;
    public int id;
}
