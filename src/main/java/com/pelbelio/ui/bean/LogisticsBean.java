/*
 * Shipment tracking result: carrier name and a list of entries, each pairing a time text with a
 * status line.
 */
package com.pelbelio.ui.bean;

import java.util.List;

/**
 * 物流信息
 * 
 */
public class LogisticsBean extends BaseResultBean {
	// "company":"中通速递",
	// "data":[{"time":"2015-07-21 00:00:02",
	// "context":"德邦公司网点 在 2015-07-21 19:08 收件"}]

	public String company;
	public List<LogisticsItemBean> data;

	public class LogisticsItemBean {
		public String time;
		public String context;
	}

}
