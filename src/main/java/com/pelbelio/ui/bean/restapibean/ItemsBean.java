/*
 * Page of BrandDataBean entries with next, prev and self links.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.List;

public class ItemsBean extends DataRestApiBean {

    public List<BrandDataBean> data;
    public LinksBean links;

}
