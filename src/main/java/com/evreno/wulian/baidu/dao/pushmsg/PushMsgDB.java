/*
 * SQLiteOpenHelper for notice.db at schema version 1, holding the notice table that PushMsgDao
 * reads and writes.
 */
package com.evreno.wulian.baidu.dao.pushmsg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通知消息表：同一用户的同一条消息（_id）只存一次
 */
public class PushMsgDB extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "Notice_table";

	public PushMsgDB(Context context) {
		super(context, "notice.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key (_id, userid) lets the same _id appear once for each user.
		db.execSQL("create table IF NOT EXISTS " + TABLE_NAME + " (_id integer not null, userid varchar(50) not null, title varchar(100), content varchar(500), type varchar(20), time varchar(50), isRead integer default 0, primary key(_id, userid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so stored notices are lost and the table is
		// recreated empty.
		db.execSQL("drop table if exists " + TABLE_NAME);
		onCreate(db);
	}
}
