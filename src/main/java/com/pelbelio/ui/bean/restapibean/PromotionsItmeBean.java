/*
 * Promotion record: start and end times as longs, a status int, a name, and zhe_price and zhe as
 * doubles.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class PromotionsItmeBean implements Serializable {

    public long start_time;
    public int id;
    public String num;
    public int store_id;
    public long end_time;
    public int status;
    public String promotion_name;
    public double zhe_price;
    public double zhe;

}
