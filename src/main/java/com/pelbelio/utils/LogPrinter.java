/*
 * Logging wrapper that, when Constants.OUTPUT_LOG_TOGGLE is on, writes each message to logcat
 * under one tag and also appends it with a timestamp to log.txt. Every overload follows the same
 * path: the Log call, then saveFile. Each log line therefore costs a synchronous file append.
 */
package com.pelbelio.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义的Log类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class LogPrinter {
	
	//私有静态常量
	private static final String LOG_TAG = "Pelbelio Log->>";
	private static final boolean SAVE_LOG_FILE = true;
	
	/*
	 * Log.i
	 * 输出字符串
	 */ 
	public static void i(String msg){
		if(Constants.OUTPUT_LOG_TOGGLE){
			Log.i(LOG_TAG, msg);
			if(SAVE_LOG_FILE){
				saveFile(msg);
			}
		}
	}
	
	/*
	 * Log.i
	 * 输出整数
	 */ 
	public static void i(int msg){
		if(Constants.OUTPUT_LOG_TOGGLE){
			Log.i(LOG_TAG, msg+"");
			if(SAVE_LOG_FILE){
				saveFile(msg);
			}
		}
	}

	/*
	 * Log.d
	 * 输出字符串
	 */ 
	public static void d(String msg){
		if(Constants.OUTPUT_LOG_TOGGLE){
			Log.d(LOG_TAG, msg);
			if(SAVE_LOG_FILE){
				saveFile(msg);
			}
		}
	}
	
	/*
	 * Log.d
	 * 输出整数
	 */ 
	public static void d(int msg){
		if(Constants.OUTPUT_LOG_TOGGLE){
			Log.d(LOG_TAG, msg+"");
			if(SAVE_LOG_FILE){
				saveFile(msg);
			}
		}
	}
	
	/*
	 * Log.e
	 * 输出字符串
	 */ 
	public static void e(String msg){
		if(Constants.OUTPUT_LOG_TOGGLE){
			Log.e(LOG_TAG, msg);
			if(SAVE_LOG_FILE){
				saveFile(msg);
			}
		}
	}
	
	/*
	 * Log.e
	 * 输出整数
	 */ 
	public static void e(int msg){
		if(Constants.OUTPUT_LOG_TOGGLE){
			Log.e(LOG_TAG, msg+"");
			if(SAVE_LOG_FILE){
				saveFile(msg);
			}
		}
	}
	
	/**
	 * int messages are turned into text so that both overloads share one file-writing path.
	 */
	private static void saveFile(int msg){
		saveFile(String.valueOf(msg));
	}
	
	/**
	 * 保存Log到文件
	 * @param msg 要保存的String
	 */
	private static void saveFile(String msg) {
		//拼接当前时间和信息
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Each entry is preceded by a dashed timestamp header on its own line, which keeps entries
		// separable in the file.
		String log =  "\n------" + format.format(new Date()) + "------\n" + msg;
		// When external storage is not usable, the message is kept only in logcat.
		if (Tools.checkExternalStorageState()) {
			//获取文件路径参数
			String filePath = Tools.getBralemexStoragePath();
			String fileName = "log.txt";
			IOStreamUtil.saveFile(log.getBytes(), filePath, fileName, true);
		} else {
			Log.e(LOG_TAG, "LogPrinter/saveFile/ExternalStorageState is unusable");
		}
		
	}

}
