/*
 * Reads regions from a SQLite file in the app's database folder, copying it there from assets if
 * it is absent. Each query opens the file read-only, maps the matching rows of the region table
 * into RegionBean objects ordered by region_id, and closes the file again, so nothing stays open
 * between calls.
 */
package com.pelbelio.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelbelio.ui.bean.RegionBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 地域信息数据库(region.db)查询
 */
public class RegionDBManager {

	/** 省级地域的类型 */
	private static final String TYPE_PROVINCE = "1";

	private File dbFile;

	public RegionDBManager(Context context) {
		dbFile = context.getDatabasePath(Constants.REGION_DB_NAME);
		// A copy failure is only printed.
		if (!dbFile.exists()) {
			// 启动页未复制时，从assets复制一份
			try {
				IOStreamUtil.saveFile(context.getAssets().open(Constants.REGION_DB_NAME), dbFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询所有省
	 */
	public List<RegionBean> getProvinces() {
		return query("region_type = ?", TYPE_PROVINCE);
	}

	/**
	 * 查询下级地域(省的市，市的区)
	 */
	public List<RegionBean> getChildRegion(String parentId) {
		return query("parent_id = ?", parentId);
	}

	private List<RegionBean> query(String selection, String arg) {
		List<RegionBean> list = new ArrayList<RegionBean>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READONLY
				| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Cursor cursor = db.query("region", new String[] { "region_id",
				"parent_id", "region_name", "region_type" }, selection,
				new String[] { arg }, null, null, "region_id");
		while (cursor.moveToNext()) {
			RegionBean region = new RegionBean();
			region.region_id = cursor.getString(0);
			region.parent_id = cursor.getString(1);
			region.region_name = cursor.getString(2);
			region.region_type = cursor.getString(3);
			list.add(region);
		}
		cursor.close();
		db.close();
		return list;
	}
}
