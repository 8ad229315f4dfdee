/*
 * Holds the GroundAttriButesBean attributes found at GroundFloorBean.data.
 */
package com.pelbelio.ui.bean.restapibean;

public class GroundFloorDataBean {

    public GroundAttriButesBean attributes;
}
