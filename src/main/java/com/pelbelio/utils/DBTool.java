/*
 * Static helpers for the "search" history table. Every public operation opens the shared handle
 * with openTools, runs one query or change, then closes it with closeTools. No connection stays
 * open between calls, and each call reopens the database through SearchOpenHelper.
 */
package com.pelbelio.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelbelio.ui.bean.SearchBean;

import java.util.ArrayList;
import java.util.List;

public class DBTool {

	/**操作数据库的引用句柄*/
	private static SQLiteDatabase sqldb;
	
	/**
	 * 查询所有搜索记录，按时间倒序
	 * @param context 调用的上下文
	 * @return 数据库中保存的搜索记录list
	 */
	public static List<SearchBean> query(Context context)
	{
		openTools(context);
		
		// The time column is sorted as text, so newest-first holds only if stored times share a
		// fixed-width format such as yyyyMMddHHmmss.
		Cursor cursor = sqldb.query("search", null, null, null, null, null, "time desc");
		
		/**转换数据库数据，便于存放到list中*/
		List<SearchBean> data = new ArrayList<SearchBean>();
		while(cursor.moveToNext())
		{
			SearchBean message = new SearchBean();
			// Reads columns by position, so this relies on the table's column order being _id,
			// name, time.
			message.search_id = cursor.getLong(0);
			message.search_name= cursor.getString(1);
			message.search_time=cursor.getString(2);
			
			data.add(message);
		}
		cursor.close();
		
		closeTools(context);
		return data;
	}
	
	/**
	 * 删除一条数据
	 * @param context 调用的上下文
	 * @param id 数据库中id
	 * @return 删除的行数
	 */
	public static long deleteOne(Context context, long id)
	{
		openTools(context);
		
		// id is a long, so joining it into the where clause cannot break the SQL. The return value
		// is the number of rows deleted, which is 0 if none matched.
		long row = sqldb.delete("search", "_id=" + id, null);
		
		closeTools(context);
		
		return row;
	}
	
	/**
	 * 更新一条数据
	 * @param context 调用的上下文
	 * @param id 数据库中id
	 * @param message 新的搜索记录
	 */
	public static void updateOne(Context context, long id, SearchBean message)
	{
		openTools(context);
		ContentValues values = new ContentValues();
		values.put("name", message.search_name);
		values.put("time",message.search_time);
	
		sqldb.update("search", values, "_id=" + id, null);
		
		closeTools(context);
	}
	
	/**
	 * 向数据库增加一条搜索记录
	 * @param context 调用的上下文
	 * @param message 搜索记录
	 * @return 新插入行的id
	 */
	public static long insert(Context context, SearchBean message)
	{
		openTools(context);
		ContentValues valuse = new ContentValues();
		valuse.put("name", message.search_name);
		valuse.put("time",message.search_time);
		
		// Despite its name, rows holds the new row id that SQLiteDatabase.insert returns, or -1 if
		// the insert failed.
		long rows = sqldb.insert("search", null, valuse);
		
		closeTools(context);
		
		return rows;
	}
	
	/**
	 * 清空指定表
	 */
	public static void clear(Context context,String tab_name){
		openTools(context);
		sqldb.delete(tab_name, null, null);
		
		closeTools(context);
	}
	
	
	/**
	 * 打开数据库
	 * @param context 调用的上下文
	 */
	public static void openTools(Context context)
	{
		// Reuses a handle that is already open. closeTools sets it back to null, so the next call
		// opens a fresh one.
		if(sqldb == null)
			sqldb = (new SearchOpenHelper(context)).getReadableDatabase();
	}
	
	/**
	 * 关闭数据库
	 * @param context 调用的上下文
	 */
	public static void closeTools(Context context)
	{
		
		if(sqldb!=null){
			sqldb.close();
			sqldb = null;
		}
	}
}
