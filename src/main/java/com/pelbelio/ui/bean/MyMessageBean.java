/*
 * Message list page: total count as text, plus summaries.
 */
package com.pelbelio.ui.bean;

import java.util.ArrayList;

public class MyMessageBean extends BaseResultBean {
	public String total;
	public ArrayList<MessageListBean> message_list;
}
