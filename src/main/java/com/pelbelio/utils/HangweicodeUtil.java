/*
 * A lazily created singleton whose only method copies a list of strings for use as wheel data.
 */
package com.pelbelio.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 舱位、证件类型滚轮的数据
 * 
 */
public class HangweicodeUtil {
	private static HangweicodeUtil model;

	private HangweicodeUtil() {
	}

	public static HangweicodeUtil getSingleton() {
		if (model == null) {
			model = new HangweicodeUtil();
		}
		return model;
	}

	/**
	 * 滚轮显示的名称列表(副本, 滚轮不会改动调用者的列表)
	 */
	public ArrayList<String> getProvince(List<String> province_list) {
		// A null list throws here.
		return new ArrayList<String>(province_list);
	}
}
