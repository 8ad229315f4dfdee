/*
 * Top-level reply: request error text, response code defaulting to -1, reason, and the response.
 */
package com.pelbelio.ui.bean;

/**
 * 接口返回集合
 * 
 * 
 */
public class RootBean {

	// 请求错误信息
	public String requestError = null;
	// 响应码
	public int response_code = -1;
	// 响应说明
	public String response_reason;

	public ResponseBean response;
}
