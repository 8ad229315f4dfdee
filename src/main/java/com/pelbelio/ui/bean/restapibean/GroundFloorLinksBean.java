/*
 * Paging links next, self and prev, all kept as strings.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class GroundFloorLinksBean implements Serializable {

    public String next;
    public String self;
    public String prev;
}
