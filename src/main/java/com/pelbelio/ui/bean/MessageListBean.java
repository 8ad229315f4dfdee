/*
 * Message summary without content: id, headings and release time.
 */
package com.pelbelio.ui.bean;

public class MessageListBean {
	public String message_id;
	public String heading;
	public String subheading;
	public String release_time;
}
