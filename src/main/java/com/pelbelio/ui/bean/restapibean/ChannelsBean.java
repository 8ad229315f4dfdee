/*
 * Wraps a list of ChannelsItemBean entries in data.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class ChannelsBean implements Serializable {

    public List<ChannelsItemBean> data;

}
