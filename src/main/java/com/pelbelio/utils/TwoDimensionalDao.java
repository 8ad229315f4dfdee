/*
 * Keeps a local SQLite history of scanned codes in one table and classifies each entry by
 * substring when it is inserted. Every public operation gets the database from the helper and
 * calls close() before it returns, so no connection is held between calls and each call opens the
 * file again.
 */
package com.pelbelio.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelbelio.ui.bean.TwoDimensionalBean;

import java.util.ArrayList;

/**
 * 二维码扫描记录，type：1商品，2店铺，3网址
 * 构造时只保存Context，每次操作时打开数据库，操作后关闭
 */
public class TwoDimensionalDao extends SQLiteOpenHelper {

	public TwoDimensionalDao(Context context) {
		// Version 1 with no factory; onCreate runs only when the database file does not exist yet.
		super(context, "two_dimensional.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table history (_id integer primary key autoincrement, argument text, type integer, time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存一条扫描结果，按内容判定类型
	 */
	public void insert(String argument) {
		ContentValues values = new ContentValues();
		values.put("argument", argument);
		// The tests run in this order, so a string holding both markers is stored as type 1, and
		// anything else, an empty string included, falls to type 3. A null argument throws here
		// before anything is stored.
		if (argument.contains("item/index/")) {
			values.put("type", 1);
		} else if (argument.contains(".mall.example/")) {
			values.put("type", 2);
		} else {
			values.put("type", 3);
		}
		values.put("time", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		getWritableDatabase().insert("history", null, values);
		close();
	}

	/**
	 * 查询所有扫描记录，最新的在前
	 */
	public ArrayList<TwoDimensionalBean> findAll() {
		ArrayList<TwoDimensionalBean> list = new ArrayList<TwoDimensionalBean>();
		// Ordering by "_id desc" puts the newest rows first because autoincrement ids only grow. A
		// null column list selects every column in table order, which is why the reads below can
		// use positions 0 to 3.
		Cursor cursor = getReadableDatabase().query("history", null, null, null, null, null, "_id desc");
		while (cursor.moveToNext()) {
			TwoDimensionalBean bean = new TwoDimensionalBean();
			bean.id = cursor.getInt(0);
			bean.argument = cursor.getString(1);
			bean.type = cursor.getInt(2);
			bean.time = cursor.getString(3);
			list.add(bean);
		}
		cursor.close();
		close();
		return list;
	}

	public void delete(Integer id) {
		// The id is passed as a text bind argument; String.valueOf turns a null id into "null".
		getWritableDatabase().delete("history", "_id = ?", new String[] { String.valueOf(id) });
		close();
	}

	public void deledtAll() {
		getWritableDatabase().delete("history", null, null);
		close();
	}
}
