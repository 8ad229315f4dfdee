/*
 * Message record with content, headings and release time; isgone is a local flag that starts
 * false.
 */
package com.pelbelio.ui.bean;

import java.io.Serializable;

public class MessageBean extends BaseResultBean implements Serializable {

	/**
	 * 版本ID
	 */
	private static final long serialVersionUID = 1L;
	public String message_id;
	public String message_content;
	public String heading;
	public String subheading;
	public String release_time;

	public boolean isgone = false;
}
