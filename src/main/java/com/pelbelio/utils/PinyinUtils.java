/*
 * Turns Chinese text into uppercase pinyin without tones, one character at a time with pinyin4j,
 * using a fixed reading for a few characters that have several. getPinyin joins the full syllables
 * and getAlpha joins only their first letters. Characters pinyin4j has no reading for pass through
 * uppercased.
 */
package com.pelbelio.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音(城市名)
 * 
 */
public class PinyinUtils {
	private static PinyinUtils instance;
	private HanyuPinyinOutputFormat format;
	/**
	 * 多音字在城市名中的读音(pinyin4j先给出的是另一个读音), 如重庆、厦门、长沙
	 */
	private Map<Character, String> cityReading = new HashMap<Character, String>();

	private PinyinUtils() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so the readings stay plain ASCII letters.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		cityReading.put('重', "CHONG");
		cityReading.put('厦', "XIA");
		cityReading.put('长', "CHANG");
	}

	/**
	 * synchronized, so concurrent first calls share a single instance.
	 */
	public static synchronized PinyinUtils getInstance() {
		if (instance == null) {
			instance = new PinyinUtils();
		}
		return instance;
	}

	/**
	 * 全拼, 大写, 如 "北京" 得 "BEIJING"; 非汉字原样(字母转大写)
	 */
	public String getPinyin(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			sb.append(getCharPinyin(str.charAt(i)));
		}
		return sb.toString();
	}

	/**
	 * 每个字的拼音首字母, 大写, 如 "北京" 得 "BJ"
	 */
	public String getAlpha(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			// charAt(0) takes the first letter of each syllable, e.g. B from BEI.
			sb.append(getCharPinyin(str.charAt(i)).charAt(0));
		}
		return sb.toString();
	}

	private String getCharPinyin(char c) {
		if (cityReading.containsKey(c)) {
			return cityReading.get(c);
		}
		try {
			// For a character with several readings pinyin4j returns them all, and only the first
			// is used; for non-Chinese characters such as digits it returns null.
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0) {
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// E.g. a becomes A, and 1 stays 1.
		return String.valueOf(Character.toUpperCase(c));
	}
}
