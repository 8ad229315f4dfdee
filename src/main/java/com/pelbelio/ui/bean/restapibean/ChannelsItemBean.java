/*
 * One channel entry: title, image path, jump target and a string id.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;

public class ChannelsItemBean implements Serializable {

    public String title;
    public String image_path;
    public String jump_site;
    public String id;

}
