/*
 * Hot search term plus a boolean flag for coloured display; the ParcelCreator lint suppression
 * does not change how its fields are serialized through the base class.
 */
package com.pelbelio.ui.bean;

import android.annotation.SuppressLint;

/**
 * 
 * 热门搜索项
 * 
 */
@SuppressLint("ParcelCreator")
public class HotSearchBean extends BaseResultBean {

	// Product360445677
	// {"hot_search_title":"Product360445677","is_add_color":true}
	// ,{"hot_search_title":"Product103367753","is_add_color":true}
	// ,{"hot_search_title":"Product1654571483","is_add_color":true}
	// ,{"hot_search_title":"Product982342640","is_add_color":false}]
	public String hot_search_title;
	public boolean is_add_color;

}
