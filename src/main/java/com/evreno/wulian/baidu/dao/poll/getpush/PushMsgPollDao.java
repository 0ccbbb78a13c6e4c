/*
 * Stores and reads alarm entities per user in one SQLite table reached through PushMsgPollDB.
 * insertTable checks for an existing row with the same userid and AlarmId before writing, so each
 * alarm is kept once per user. getAllPushMsgByUserId turns rows back into entities with the newest
 * first, and updataIsread sets isRead to 1. Numeric fields are written as text with
 * String.valueOf, and each method opens its own database handle and closes it before returning.
 */
package com.evreno.wulian.baidu.dao.poll.getpush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evreno.wulian.baidu.entity.PushMsgPollEntity;

import java.util.ArrayList;

/**
 * 报警消息（推送或轮询收到的）的本地存取，按用户id区分
 */
public class PushMsgPollDao {

	private static final String TABLE_NAME = "PushMsg_table";

	private PushMsgPollDB mPushMsgPollDB;

	public PushMsgPollDao(Context context) {
		mPushMsgPollDB = new PushMsgPollDB(context);
	}

	/**
	 * 存一条报警；推送和轮询可能收到同一条（同一用户同一AlarmId），已存在时不再插入，返回-1
	 */
	public long insertTable(PushMsgPollEntity entity, String userId) {
		SQLiteDatabase db = mPushMsgPollDB.getWritableDatabase();
		try {
			// Selecting 1 only tests whether a row exists; AlarmId is compared as the text
			// String.valueOf produces, the same form the insert writes.
			Cursor cursor = db.rawQuery("select 1 from " + TABLE_NAME + " where userid=? and AlarmId=?",
					new String[]{userId, String.valueOf(entity.AlarmId)});
			boolean exists = cursor.moveToFirst();
			cursor.close();
			if (exists) {
				return -1;
			}
			ContentValues cv = new ContentValues();
			cv.put("AlarmId", String.valueOf(entity.AlarmId));
			cv.put("TotalItems", String.valueOf(entity.getTotalItems()));
			cv.put("userid", userId);
			cv.put("TerId", String.valueOf(entity.TerId));
			cv.put("IMEI", notNull(entity.IMEI));
			cv.put("AlarmCode", notNull(entity.AlarmCode));
			cv.put("AlarmContent", notNull(entity.AlarmContent));
			// Rows without an AlarmTime take CreateTime instead, and if both are null the column
			// holds an empty string.
			cv.put("AlarmTime", notNull(entity.AlarmTime != null ? entity.AlarmTime : entity.CreateTime));
			// Unlike the columns passed through notNull, these may be stored as NULL.
			cv.put("StartTime", entity.StartTime);
			cv.put("EndTime", entity.EndTime);
			cv.put("IntervalDesc", entity.IntervalDesc);
			cv.put("CreateTime", notNull(entity.CreateTime));
			cv.put("Remark", entity.Remark);
			cv.put("TerName", notNull(entity.TerName));
			cv.put("Longitude", String.valueOf(entity.Longitude));
			cv.put("Latitude", String.valueOf(entity.Latitude));
			cv.put("MLongitude", String.valueOf(entity.MLongitude));
			cv.put("MLatitude", String.valueOf(entity.MLatitude));
			cv.put("BLongitude", String.valueOf(entity.BLongitude));
			cv.put("BLatitude", String.valueOf(entity.BLatitude));
			cv.put("PushContent", entity.PushContent);
			cv.put("Msg", entity.Msg);
			cv.put("isRead", entity.getIsRead());
			// Returns the new row id; insert also returns -1 when it fails, the same value a
			// duplicate returns.
			return db.insert(TABLE_NAME, null, cv);
		} finally {
			// Closes the handle even when the query or insert throws, and after the early return
			// for a duplicate.
			db.close();
		}
	}

	/**
	 * 某用户的全部报警，最新的（AlarmId大的）在前
	 */
	public ArrayList<PushMsgPollEntity> getAllPushMsgByUserId(String userId) {
		ArrayList<PushMsgPollEntity> list = new ArrayList<PushMsgPollEntity>();
		SQLiteDatabase db = mPushMsgPollDB.getReadableDatabase();
		// The cast orders ids by number even when they are stored as text, so 10 comes before 9
		// and not after it; rowid DESC puts the row inserted later first among equal ids.
		Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where userid=? order by CAST(AlarmId AS INTEGER) DESC, rowid DESC",
				new String[]{userId});
		while (c.moveToNext()) {
			PushMsgPollEntity e = new PushMsgPollEntity();
			// getLong and getDouble convert the stored text values back to numbers.
			e.AlarmId = c.getLong(c.getColumnIndex("AlarmId"));
			e.setTotalItems(c.getInt(c.getColumnIndex("TotalItems")));
			e.TerId = c.getLong(c.getColumnIndex("TerId"));
			e.IMEI = c.getString(c.getColumnIndex("IMEI"));
			e.AlarmCode = c.getString(c.getColumnIndex("AlarmCode"));
			e.AlarmContent = c.getString(c.getColumnIndex("AlarmContent"));
			e.AlarmTime = c.getString(c.getColumnIndex("AlarmTime"));
			e.StartTime = c.getString(c.getColumnIndex("StartTime"));
			e.EndTime = c.getString(c.getColumnIndex("EndTime"));
			e.IntervalDesc = c.getString(c.getColumnIndex("IntervalDesc"));
			e.CreateTime = c.getString(c.getColumnIndex("CreateTime"));
			e.Remark = c.getString(c.getColumnIndex("Remark"));
			e.TerName = c.getString(c.getColumnIndex("TerName"));
			e.Longitude = c.getDouble(c.getColumnIndex("Longitude"));
			e.Latitude = c.getDouble(c.getColumnIndex("Latitude"));
			e.MLongitude = c.getDouble(c.getColumnIndex("MLongitude"));
			e.MLatitude = c.getDouble(c.getColumnIndex("MLatitude"));
			e.BLongitude = c.getDouble(c.getColumnIndex("BLongitude"));
			e.BLatitude = c.getDouble(c.getColumnIndex("BLatitude"));
			e.PushContent = c.getString(c.getColumnIndex("PushContent"));
			e.Msg = c.getString(c.getColumnIndex("Msg"));
			e.setIsRead(c.getInt(c.getColumnIndex("isRead")));
			list.add(e);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * 把某用户的一条报警标为已读
	 */
	public void updataIsread(String userId, long alarmId) {
		SQLiteDatabase db = mPushMsgPollDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isRead", 1);
		// Matches AlarmId as String.valueOf(alarmId), the same text insertTable writes; if no row
		// matches, nothing changes.
		db.update(TABLE_NAME, values, "userid=? and AlarmId=?", new String[]{userId, String.valueOf(alarmId)});
		db.close();
	}

	private static String notNull(String s) {
		// Null becomes an empty string, so the columns written through this helper never receive
		// NULL.
		return s == null ? "" : s;
	}
}
