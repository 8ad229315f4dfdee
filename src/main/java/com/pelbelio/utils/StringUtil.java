/*
 * Strips all regex whitespace, so "a b c" becomes "abc".
 */
package com.pelbelio.utils;

public class StringUtil {

	/**
	 * 去掉字符串中的空格、回车、换行和制表符，null返回""
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("\\s", "");
	}
}
