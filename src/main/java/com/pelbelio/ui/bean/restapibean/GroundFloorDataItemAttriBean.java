/*
 * Typed product reference: a type string, an int id and GroundFloorAttriBean attributes.
 */
package com.pelbelio.ui.bean.restapibean;

public class GroundFloorDataItemAttriBean {

    public String type;
    public int id;
    public GroundFloorAttriBean attributes;

}
