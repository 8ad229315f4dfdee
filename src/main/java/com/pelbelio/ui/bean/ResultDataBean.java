/*
 * Wraps raw result text with an integer response code.
 */
package com.pelbelio.ui.bean;

public class ResultDataBean extends BaseResultBean {

	public String resultData;
	public int responseCode;

}
