/*
 * Holds one group's list of DocsBean entries, with numFound and start kept as strings.
 */
package com.pelbelio.ui.bean.productlist;

import java.util.List;

public class DocListBean {

    public String numFound;
    public String start;
    public List<DocsBean> docs;

}
