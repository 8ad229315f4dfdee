/*
 * Typed product reference: a type string, an int id and TopicProductItemBean attributes.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class TopicAttributesBean implements Serializable {

    public String type;
    public TopicProductItemBean attributes;
    public int id;

}
