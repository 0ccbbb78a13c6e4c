/*
 * Keeps NoticeType messages in PushMsgDB's table: insertTable writes one, getAllPushMsgByUserId
 * reads a user's messages back, and updataIsread marks one as read. Each call opens a database
 * handle through the helper and closes it before returning.
 */
package com.evreno.wulian.baidu.dao.pushmsg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evreno.wulian.baidu.entity.NoticeType;

import java.util.ArrayList;

/**
 * 通知消息（NoticeType）的本地存取，按用户（登录账号）区分
 */
public class PushMsgDao {

	private PushMsgDB mPushMsgDB;

	public PushMsgDao(Context context) {
		mPushMsgDB = new PushMsgDB(context);
	}

	/**
	 * 插入一条消息；该用户已有同一_id的消息时不插入，返回-1
	 */
	public long insertTable(NoticeType noticeItem) {
		SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_id", noticeItem.get_id());
		cv.put("userid", noticeItem.getUserid());
		cv.put("title", noticeItem.getTitle());
		cv.put("content", noticeItem.getCotent());
		cv.put("type", noticeItem.getType());
		cv.put("time", noticeItem.getTime());
		cv.put("isRead", noticeItem.getIsRead());
		// CONFLICT_IGNORE skips a row whose (_id, userid) key is already present and returns -1
		// instead of throwing.
		long rowId = db.insertWithOnConflict(PushMsgDB.TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
		db.close();
		return rowId;
	}

	/**
	 * 某用户的全部消息：已读在前，同类按_id从小到大（最后一条是最新的）
	 */
	public ArrayList<NoticeType> getAllPushMsgByUserId(String userid) {
		ArrayList<NoticeType> list = new ArrayList<NoticeType>();
		SQLiteDatabase db = mPushMsgDB.getReadableDatabase();
		// _id is declared integer, so numeric ids sort by value, and isRead DESC puts 1 before 0;
		// a null userid becomes the text "null" through String.valueOf.
		Cursor cursor = db.rawQuery("select * from " + PushMsgDB.TABLE_NAME + " where userid=? order by isRead DESC, _id ASC",
				new String[]{String.valueOf(userid)});
		while (cursor.moveToNext()) {
			NoticeType item = new NoticeType();
			// _id is read back as a string to match the String field in NoticeType.
			item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
			item.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setCotent(cursor.getString(cursor.getColumnIndex("content")));
			item.setType(cursor.getString(cursor.getColumnIndex("type")));
			item.setTime(cursor.getString(cursor.getColumnIndex("time")));
			item.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
			list.add(item);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 把某用户的一条消息标为已读
	 */
	public void updataIsread(String userid, String _id) {
		SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isRead", 1);
		// If no row matches, the table is left unchanged.
		db.update(PushMsgDB.TABLE_NAME, values, "userid=? and _id=?", new String[]{userid, _id});
		db.close();
	}
}
