/*
 * Wraps a list of AddressItemBean entries in data.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class AddressBean implements Serializable {

    public List<AddressItemBean> data;
}
