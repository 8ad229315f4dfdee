/*
 * Pairs a groupValue string with one DocListBean of documents.
 */
package com.pelbelio.ui.bean.productlist;

import java.io.Serializable;

public class GroupsBean implements Serializable {

    public String groupValue;
    public DocListBean doclist;

}
