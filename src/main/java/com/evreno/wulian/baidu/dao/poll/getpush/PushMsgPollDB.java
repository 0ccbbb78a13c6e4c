/*
 * Opens poll_get_pushmsg.db at schema version 4 and defines PushMsg_table, which holds one row per
 * alarm push: terminal and alarm text, several times, three coordinate pairs, the push text and a
 * read flag. Upgrades from version 2 or 3 add only the columns those versions lack, using ALTER
 * TABLE, so existing rows are kept.
 */
package com.evreno.wulian.baidu.dao.poll.getpush;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushMsgPollDB extends SQLiteOpenHelper {

	public PushMsgPollDB(Context context) {
		super(context, "poll_get_pushmsg.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table IF NOT EXISTS PushMsg_table  (AlarmId varchar(20),TotalItems varchar(20),userid varchar(20) not null,TerId varchar(20) not null,IMEI varchar(50) not null,AlarmCode varchar(50) not null,AlarmContent varchar(255) not null, AlarmTime varchar(100) not null, StartTime varchar(100), EndTime varchar(100), IntervalDesc varchar(20), CreateTime varchar(100) not null, Remark varchar(100) , TerName varchar(20)  not null,Longitude varchar(30),Latitude varchar(30),MLongitude varchar(30),MLatitude varchar(30),BLongitude varchar(30),BLatitude varchar(30),PushContent varchar(255),Msg varchar(255),isRead integer)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Columns added by ALTER TABLE here take no NOT NULL constraint, so upgraded rows may hold
		// null in columns such as AlarmTime.
		if(oldVersion==2&&newVersion==4){
			db.execSQL("ALTER TABLE PushMsg_table ADD AlarmTime varchar(100)" );
			db.execSQL("ALTER TABLE PushMsg_table ADD Longitude varchar(30)" );
			db.execSQL("ALTER TABLE PushMsg_table ADD Latitude varchar(30)" );
			db.execSQL("ALTER TABLE PushMsg_table ADD MLongitude varchar(30)" );
			db.execSQL("ALTER TABLE PushMsg_table ADD MLatitude varchar(30)" );
			db.execSQL("ALTER TABLE PushMsg_table ADD BLongitude varchar(30)" );
			db.execSQL("ALTER TABLE PushMsg_table ADD BLatitude varchar(30)" );
			db.execSQL("ALTER TABLE PushMsg_table ADD PushContent varchar(255)" );
			db.execSQL("ALTER TABLE PushMsg_table ADD Msg varchar(255)" );
		}else if(oldVersion==3&&newVersion==4){
			db.execSQL("ALTER TABLE PushMsg_table ADD Msg varchar(255)" );
		}else{
			// Any other version pair, such as 1 to 4, drops the table and recreates it empty, so
			// all stored pushes are lost.
			db.execSQL("drop table " + "PushMsg_table");
			onCreate(db);
		}
	}

}
