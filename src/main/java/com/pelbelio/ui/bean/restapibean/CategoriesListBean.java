/*
 * Extends BaseResultBean with a list of CategoriesBean entries under categories.
 */
package com.pelbelio.ui.bean.restapibean;

import com.pelbelio.ui.bean.BaseResultBean;
import com.pelbelio.ui.bean.CategoriesBean;

import java.util.List;

public class CategoriesListBean extends BaseResultBean {

    public List<CategoriesBean> categories;

}
