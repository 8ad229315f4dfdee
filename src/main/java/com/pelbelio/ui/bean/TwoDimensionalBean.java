/*
 * Scan history record; type 1, 2 or 3 selects the adapter's label.
 */
package com.pelbelio.ui.bean;

/**
 * 二维码扫描结果
 * 
 */
public class TwoDimensionalBean {

	public Integer id;
	public String name;
	public String image;
	public String argument;
	public Integer type;
	public String time;
	
	
}
