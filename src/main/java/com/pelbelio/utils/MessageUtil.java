/*
 * Stores message state in the private msg_info SharedPreferences: the notification switch, the
 * latest message id and time, and two id lists. Each list is kept as a single string with ids
 * joined by "|". The list methods split on that separator when reading and rebuild the string when
 * writing, so an id containing "|" would be read back as two ids. Every write uses commit, which
 * saves synchronously before returning.
 */
package com.pelbelio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class MessageUtil {
	
	public static final String MSG_INFO = "msg_info";					/** 存储消息数据的SP **/
	public static final String NOTIFI_STATE = "notifi_state";				/** 消息通知状态 **/
	public static final String LAST_MSG_ID = "last_msg_id";				/** 最新收到的消息的ID **/
	public static final String LAST_MSG_TIME = "last_msg_time";			/**最新收到的消息的时间**/
	public static final String UNREAD_MSG = "unread_msg";				/** 未阅读的消息ID，以|为分隔符 **/
	public static final String ALL_MSG = "all_msg";					/** 所有未删除的消息 **/
	
	
	public static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(MSG_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * 设置通知状态
	 */
	public static void setNotifiState(Context context, boolean isOpen){
		getSP(context).edit().putBoolean(NOTIFI_STATE, isOpen).commit();
	}
	
	/**
	 * 获取通知状态
	 */
	public static boolean getNotifiState(Context context){
		// Notifications count as on until they are set otherwise.
		return getSP(context).getBoolean(NOTIFI_STATE, true);
	}
	
	/**
	 * 获取最新收到的消息id
	 */
	public static String getLastMsgId(Context context){
		return getSP(context).getString(LAST_MSG_ID, "");
	}
	
	/**
	 * 设置最新收到的消息id
	 */
	public static void setLastMsgId(Context context, String msgId){
		getSP(context).edit().putString(LAST_MSG_ID, msgId).commit();
	}
	
	/**
	 * 获取最新收到的消息时间
	 */
	public static String getLastMsgTime(Context context){
		return getSP(context).getString(LAST_MSG_TIME, "");
	}
	
	/**
	 * 设置最新收到的消息时间
	 */
	public static void setLastMsgTime(Context context, String msgTime){
		getSP(context).edit().putString(LAST_MSG_TIME, msgTime).commit();
	}
	
	
	/**
	 * 获取未阅读的消息id数组
	 */
	public static String[] getUnreadMsgId(Context context){
		// Returns null, not an empty array, when nothing is stored, so callers must check for
		// null. getUnreadMsgCount does this and maps null to 0.
		String unreadStr = getSP(context).getString(UNREAD_MSG, "");	
		if(TextUtils.isEmpty(unreadStr)){
			return null;
		}else {
			return unreadStr.split("\\|");
		}
	}
	
	/**
	 * 获取未阅读的消息个数
	 */
	public static int getUnreadMsgCount(Context context){
		String[] unreads = getUnreadMsgId(context);
		if(unreads == null){
			return 0;
		}else {
			// Duplicate ids count separately, because addUnreadMsg does not check whether an id is
			// already present.
			return unreads.length;
		}
	}
	
	/**
	 * 获取消息是否未读
	 */
	public static boolean isUnreadMsg(Context context, String msgId){
		String unreadStr = getSP(context).getString(UNREAD_MSG, "");	
		if(!TextUtils.isEmpty(unreadStr)){
			String[] unreadIds = unreadStr.split("\\|");
			for(String id : unreadIds){
				if(id.equals(msgId)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 从未读消息列表中删除该消息ID
	 */
	public static void removeUnreadMsg(Context context, String msgId){
		// Rebuilds the list without any entry equal to msgId; for example, "a|b|a" with msgId "a"
		// becomes "b". When nothing was stored, an empty string is written.
		String unreadStr = getSP(context).getString(UNREAD_MSG, "");	
		if(!TextUtils.isEmpty(unreadStr)){
			String[] unreadIds = unreadStr.split("\\|");
			unreadStr = "";
			for(int i=0; i<unreadIds.length; i++){
				if(!unreadIds[i].equals(msgId)){
					// The separator is added only between kept ids, so no leading or trailing "|"
					// appears.
					unreadStr += (unreadStr.length() == 0 ? "" : "|") + unreadIds[i];
				}
			}
		}
		getSP(context).edit().putString(UNREAD_MSG, unreadStr).commit();
	}
	
	/**
	 * 清空未阅读消息ID
	 */
	public static void clearUnreadMsg(Context context){
		// Removing the key makes later reads fall back to the empty default.
		getSP(context).edit().remove(UNREAD_MSG).commit();
	}
	
	/**
	 * 保存未阅读的消息id
	 */
	public static void addUnreadMsg(Context context, String msgId){
		// Empty or null ids are ignored. Otherwise the id is appended, with no separator when the
		// list was empty.
		if(!TextUtils.isEmpty(msgId)){
			SharedPreferences sp = getSP(context);
			String unreadStr = sp.getString(UNREAD_MSG, "");
			//如果之前没有没有未阅读的消息
			if(TextUtils.isEmpty(unreadStr)){
				sp.edit().putString(UNREAD_MSG, msgId).commit();
			}else {
				sp.edit().putString(UNREAD_MSG, unreadStr+"|"+msgId).commit();
			}
		}
	}
	
	
	/**
	 * 保存接收到的所有未删除的消息ID
	 */
	public static void saveAllMsg(Context context, String msgId){
		// Uses the same append rule as addUnreadMsg, applied to the ALL_MSG list. Nothing in this
		// class removes ids from that list.
		if(!TextUtils.isEmpty(msgId)){
			SharedPreferences sp = getSP(context);
			String allMsgStr = sp.getString(ALL_MSG, "");
			//如果之前没有保存过消息
			if(TextUtils.isEmpty(allMsgStr)){
				sp.edit().putString(ALL_MSG, msgId).commit();
			}else {
				sp.edit().putString(ALL_MSG, allMsgStr+"|"+msgId).commit();
			}
		}
	}
	
	/**
	 * 获取接收到的所有未删除的消息ID
	 */
	public static String[] getAllMsg(Context context){
		String allMsgStr = getSP(context).getString(ALL_MSG, "");	
		if(TextUtils.isEmpty(allMsgStr)){
			return null;
		}else {
			return allMsgStr.split("\\|");
		}
	}
}
