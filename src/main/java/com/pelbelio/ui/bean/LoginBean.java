/*
 * Logged-in user profile; every field, including scores and birthday, is kept as a string.
 */
package com.pelbelio.ui.bean;

public class LoginBean extends BaseResultBean {

	public String user_id;
	public String user_name;
	public String real_name;
	public String nick_name;
	public String email;
	public String sex;
	public String birthday;
	public String telephone;
	public String photo;
	public String score;
	public String total_score;

}
