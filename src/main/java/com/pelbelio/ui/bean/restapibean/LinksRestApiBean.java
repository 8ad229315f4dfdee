/*
 * Holds only the self link string.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class LinksRestApiBean implements Serializable {

    public String self;
}
