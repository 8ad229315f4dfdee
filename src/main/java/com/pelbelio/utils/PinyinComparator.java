/*
 * Orders strings by their full uppercase pinyin from PinyinUtils, and falls back to plain string
 * order when two readings are equal.
 */
package com.pelbelio.utils;

import java.util.Comparator;

/**
 * 按拼音排序城市名, 拼音相同时按原字符串
 * 
 */
public class PinyinComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		PinyinUtils pinyinUtils = PinyinUtils.getInstance();
		int result = pinyinUtils.getPinyin(o1).compareTo(pinyinUtils.getPinyin(o2));
		return result != 0 ? result : o1.compareTo(o2);
	}
}
