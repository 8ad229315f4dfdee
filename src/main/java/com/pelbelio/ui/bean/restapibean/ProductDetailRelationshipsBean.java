/*
 * Product detail relationships: recommended products, comment summaries and promotions, with
 * promotions declared as an ArrayList.
 */
package com.pelbelio.ui.bean.restapibean;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailRelationshipsBean extends RelationshipsBean {

    public List<RecommendationsItemBean> recommendations;
    public List<CommentsRelationshipsBean> comments;
    public ArrayList<PromotionsItmeBean> promotions;

}
