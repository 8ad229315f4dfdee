/*
 * Empty serializable base that typed attribute beans extend, so DataRestApiBean.attributes can
 * hold any of them.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public  class AttributesRestApiBean implements Serializable{

    private static final long serialVersionUID = 1L;
}
