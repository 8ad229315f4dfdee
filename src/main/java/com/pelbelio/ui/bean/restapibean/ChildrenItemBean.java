/*
 * An id and name pair, both stored as strings.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class ChildrenItemBean implements Serializable {

    public String id;
    public String name;

}
