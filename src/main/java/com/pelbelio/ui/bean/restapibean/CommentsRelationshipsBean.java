/*
 * Comment summary as a RelationshipsBean subtype; every score, star and count field is a String,
 * so numeric use needs parsing.
 */
package com.pelbelio.ui.bean.restapibean;

public class CommentsRelationshipsBean extends RelationshipsBean {

    public String send_speed;
    public String biz_explain;
    public String ship_speed;
    public String nick;
    public String biz_star;
    public String user_star;
    public String biz_ct;
    public String user_ct;
    public String service_score;

}
