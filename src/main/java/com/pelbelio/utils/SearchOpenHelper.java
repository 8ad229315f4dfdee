/*
 * Creates search.db at schema version 1, with _id filled in automatically; onCreate runs only when
 * the database file does not exist yet.
 */
package com.pelbelio.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索记录数据库，表search：_id、name、time
 */
public class SearchOpenHelper extends SQLiteOpenHelper {

	public SearchOpenHelper(Context context) {
		super(context, "search.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table search(_id integer primary key autoincrement, name text, time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
