/*
 * Opens devicelist.db at schema version 1 and creates the table where DeviceListDao keeps one
 * serialized device list per userid. Because userid is the primary key, each user has at most one
 * row. Any upgrade drops that table and recreates it empty, so every stored list is lost.
 */
package com.evreno.wulian.baidu.dao.devicelist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceListDB extends SQLiteOpenHelper {

	public DeviceListDB(Context context) {
		super(context, "devicelist.db", null, 1);
	}

	public static final String TABLE_NAME="ListDevice_table";
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table IF NOT EXISTS "+TABLE_NAME+" (userid integer primary key not null,listDevice text not null)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table " + TABLE_NAME);
		onCreate(db);
	}

}
