/*
 * User profile attributes on the AttributesRestApiBean base; every field, including total_score
 * and score, is a String.
 */
package com.pelbelio.ui.bean.restapibean;

public class LoginRestApiBean extends AttributesRestApiBean {

    public String total_score;
    public String nick_name;
    public String real_name;
    public String photo;
    public String email;
    public String telephone;
    public String birthday;
    public String sex;
    public String user_name;
    public String user_id;
    public String score;

}
