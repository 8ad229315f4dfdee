/*
 * Root of the floor chain: data leads to attributes, then to items.
 */
package com.pelbelio.ui.bean.restapibean;

public class GroundFloorBean {

    public GroundFloorDataBean data;
}
