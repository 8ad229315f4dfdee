/*
 * Envelope for one API object: typed attributes plus relationships, each held through its base
 * type so that subclasses such as HomeBean fit.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class DataRestApiBean implements Serializable{

    private static final long serialVersionUID = 1L;
    // 逻辑对象属性信息
    public AttributesRestApiBean attributes;
    // relationships属性
    public RelationshipsBean relationships;
}
