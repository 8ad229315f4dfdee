/*
 * Search entry: term, time text and a numeric id.
 */
package com.pelbelio.ui.bean;

/**
 * 搜索界面的热门搜索与历史搜索所需要的结构体
 * 
 */
public class SearchBean {

	public String search_name;
	public String search_time;
	public long search_id;

}
