/*
 * Store attributes on the AttributesRestApiBean base: names, images, a category string and a list
 * of BrandCategoriesBean category trees.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.ArrayList;

public class BrandAttributesBean extends AttributesRestApiBean {

    public String store_name;
    // 经营范围
    public String category;
    public String domain_name;
    public ArrayList<BrandCategoriesBean> categories;
    public String store_image;
    public String index_html;

}
