/*
 * Date formatting helpers built on SimpleDateFormat. Each call creates a new formatter, so no
 * formatter instance is shared between callers.
 */
package com.pelbelio.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	/**
	 * 获取当前系统时间，格式为yyyyMMddHHmmss
	 * @return 当前时间
	 */
	public static String getCurrentTime() {
		return DateUtil.getCurrentTime("yyyyMMddHHmmss");
	}
	/**
	 * 获取当前系统时间
	 *
	 * @param pattern 时间格式，例如：yyyyMMddHHmmss
	 * @return 当前时间
	 */
	public static String getCurrentTime(String pattern) {
		// Formats the current instant with the given pattern in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(System.currentTimeMillis());
	}
	/**
	 * 按指定格式格式化毫秒时间
	 */
	public static String getSimpleDate(String pattern, long milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		
		Date date = new Date(milliseconds);
		return sdf.format(date);
	}
	
	/**
	 * 将"yyyy年MM月dd日"格式的日期转为秒，解析失败时返回当前时间
	 */
	public static long getStringToDate(String time) {
		
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日");
        // Because date starts as the current time, input that cannot be parsed yields now instead
        // of throwing.
        Date date= new Date();
        try {
            date =sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        // Converts milliseconds to whole seconds, dropping the remainder.
        return date.getTime()/1000;
    }
	
}
