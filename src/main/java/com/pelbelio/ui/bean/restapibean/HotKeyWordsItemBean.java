/*
 * One keyword string with an int id and sort value.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class HotKeyWordsItemBean implements Serializable {

    public int id;
    public String keyword;
    public int sort;

}
