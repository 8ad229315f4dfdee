/*
 * Leaf category with a string id and name, and no children list.
 */
package com.pelbelio.ui.bean.restapibean;

public class BrandChildrenBean extends DataRestApiBean {

    public String id;
    public String name;

}
