/*
 * Response body: result_code starts at -1 until set, plus reason, operation and typed results.
 */
package com.pelbelio.ui.bean;

import java.io.Serializable;

/**
 * 响应中responser
 * 
 * 
 */
public class ResponseBean implements Serializable {

	public int result_code = -1;
	public String result_reason;
	public String operation;
	public BaseResultBean results;

}
