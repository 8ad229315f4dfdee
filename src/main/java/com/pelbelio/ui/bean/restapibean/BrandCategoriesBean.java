/*
 * A category with id, name and BrandChildrenBean children, also inheriting DataRestApiBean's
 * attributes and relationships.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.List;

public class BrandCategoriesBean extends DataRestApiBean {

    public String id;
    public String name;
    public List<BrandChildrenBean> children;

}
