/*
 * Flat, serializable address record: receiver and contact fields, region names with their ids,
 * street and detail text, and a remark.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class AddressItemBean implements Serializable {

    public String receiver;
    public String province;
    public String city;
    public String area;
    public String postalcode;
    public String telephone;
    public String mobile;
    public String addr_detail;
    public String id;
    /**
     * Unlike the other fields, is_check is an int, while every id, including province_id and
     * addr_id, is a String.
     */
    public int is_check;
    public String province_id;
    public String city_id;
    public String region;
    public String mobile_no;
    public String email;
    public String user_id;
    public String rec_name;
    public String street;
    public String area_id;
    public String remark;
    public String addr_id;

}
