/*
 * Wraps a serializable list of MessageBean entries in data.
 */
package com.pelbelio.ui.bean.restapibean;

import java.io.Serializable;
import java.util.List;

public class MessageListBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<MessageBean> data;
}
