/*
 * Relationships subtype carrying a voucher list and a paged ItemsBean of products.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.List;

public class BrandRelationshipsBean extends RelationshipsBean {

    public List<VouchersItemBean> vouchers;
    public ItemsBean items;
}
