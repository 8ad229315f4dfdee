/*
 * Next, prev and self links; as a DataRestApiBean it also carries attributes and relationships.
 */
package com.pelbelio.ui.bean.restapibean;

public class LinksBean extends DataRestApiBean {

    public String next;
    public String prev;
    public String self;
}
