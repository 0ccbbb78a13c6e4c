/*
 * Turns a device list into bytes with Java object serialization, stores it as a blob under a
 * userid, and turns it back into a list on read. A separate set of methods inserts, lists, counts,
 * looks up and marks as read push notices in the table named by PushMsgDB.TABLE_NAME. The two
 * tables share no state apart from living behind this one class.
 */
package com.evreno.wulian.baidu.dao.devicelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evreno.wulian.baidu.dao.pushmsg.PushMsgDB;
import com.evreno.wulian.baidu.entity.Device;
import com.evreno.wulian.baidu.entity.NoticeType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps one serialized device list per userid in ListDevice_table; the push message methods use
 * PushMsgDB's Notice_table. Each method opens its own database handle and closes it before returning.
 */
public class DeviceListDao {

	// 抽取出数据库连接
	private DeviceListDB mDeviceListDB;
	/**
	 * Helper for the push notice database; every notice method uses the table named by its
	 * TABLE_NAME constant.
	 */
	private PushMsgDB mPushMsgDB;

	public DeviceListDao(Context context) {
		mDeviceListDB = new DeviceListDB(context);
		mPushMsgDB = new PushMsgDB(context);
	}
	/**
	 * 删除数据库表中记录
	 * 
	 */
	public void delete() {
		SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
		// Removes every stored list but keeps the table, unlike deletetable, which drops it.
		db.execSQL("delete from ListDevice_table;");
		db.close();
	}
	// 插入Object
	public void insertObject(ArrayList<Device> object,int userid) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream os;
        try {
                // The whole list is written as a single object, so every Device in it must be
                // serializable; otherwise writeObject throws, the outer catch takes over and
                // nothing is stored.
                os = new ObjectOutputStream(bos);
                // 将对象放到OutputStream中
                // 将对象转换成byte数组
                os.writeObject(object);
                os.flush();
                byte[] bytes = bos.toByteArray();
                os.close();
                bos.close();
                SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
                try {
                	// The bytes are bound as a blob. The order of the bound values matches the
                	// column list (listDevice, userid), not the table's column order.
                	db.execSQL("insert into ListDevice_table (listDevice,userid) values(?,?)",
                			new Object[] { bytes,userid });
                } catch (Exception e) {
                	// 已有该用户的记录时改为更新
                	db.execSQL("update ListDevice_table set listDevice=?where userid=?",
                			new Object[] { bytes,userid });
                	
				}
                db.close();
                                
        } catch (Exception e) {
                // Failures are only printed, so the caller cannot tell whether the list was saved.
                e.printStackTrace();
        }

	}

	// 查询Object
	@SuppressWarnings("unchecked")
	public ArrayList<Device> getObject(int userid) {
		// Stays null when the user has no row or the blob cannot be turned back into a list, so
		// callers must check for null.
		ArrayList<Device> obj = null;
		SQLiteDatabase db = mDeviceListDB.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from ListDevice_table where userid=?", new String[] {userid+""});
		if (cursor != null&&cursor.getCount()!=0) {
			// userid is the primary key, so at most one row matches. The break stops after the
			// first successful decode; on a decode failure the loop ends with obj still null.
			while (cursor.moveToNext()) {
				// 列名为listDevice的列的数据
				byte[] bytes = cursor.getBlob(cursor.getColumnIndex("listDevice"));
				// 将byte数组还原为对象
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				ObjectInputStream is;
				try {
					is = new ObjectInputStream(bais);
					obj = (ArrayList<Device>) is.readObject();
					is.close();
					bais.close();
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		db.close();
		return obj;
	}

	/**
	 * 根据userid删除对应用户的数据
	 * 
	 */
	public void deleteByUserId(String userid) {
		SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
		if(userid!=""){
			db.execSQL("delete from ListDevice_table where userid=?;", new Object[] { userid });
		}
		db.close();
	}
	/**
	 * 根据type以及userid删除对应的数据
	 * 
	 */
	public void deleteByUserIdAndType(String userid,String type) {
		SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
		if(userid!=""){
			// The type argument is compared with the title column, so only this user's notices
			// whose title equals type are deleted.
			db.execSQL("delete from "+PushMsgDB.TABLE_NAME+" where userid=?"+"and title=?;", new Object[] { userid, type }); 
		}
		db.close();
	}
	/**
	 * 删除数据库表
	 * 
	 */
	public void deletetable() {
		SQLiteDatabase db = mDeviceListDB.getWritableDatabase();
		// After the drop, DeviceListDB does not run onCreate again for an existing database at the
		// same version. Later work on ListDevice_table then fails: insertObject only prints the
		// error, and getObject's query throws.
		db.execSQL("DROP TABLE ListDevice_table;"); 
		db.close();
	}
	/**
	 * 往数据库表中插入数据
	 * 
	 */
	public long insertTable(NoticeType noticeItem) {
		SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("userid", noticeItem.getUserid());
		cv.put("_id", noticeItem.get_id());
		cv.put("title", noticeItem.getTitle());
		cv.put("content", noticeItem.getCotent());
		cv.put("type", noticeItem.getType());
		cv.put("time", noticeItem.getTime());
		cv.put("isRead", noticeItem.getIsRead());
		Log.e("cv",cv.toString());
		// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be inserted.
		long rowId = db.insert(PushMsgDB.TABLE_NAME, null, cv);
		db.close();
		return rowId;
	}
	/**
	 * 得到推送消息数据库列表
	 * 
	 */
	public ArrayList<NoticeType> getAllPushMsg() {
		ArrayList<NoticeType> list = new ArrayList<NoticeType>();
		SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
		// No ORDER BY is given, so the rows come back in whatever order SQLite returns them.
		Cursor cursor = db.query(PushMsgDB.TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		while (!cursor.isAfterLast()) {
			NoticeType item = new NoticeType();
			item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
			item.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setCotent(cursor.getString(cursor.getColumnIndex("content")));
			item.setType(cursor.getString(cursor.getColumnIndex("type")));
			item.setTime(cursor.getString(cursor.getColumnIndex("time")));
			item.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * 根据用户名id筛选得到推送消息数据库列表
	 * 
	 */
	public ArrayList<NoticeType> getAllPushMsgByUserId(String userid) {
		ArrayList<NoticeType> list = new ArrayList<NoticeType>();
		SQLiteDatabase db = mPushMsgDB.getReadableDatabase();
		Log.e("查询的userid",userid);
		// With isRead DESC, rows set to 1 by updataIsread come before rows still at 0; rows with
		// the same isRead value are then sorted by _id ascending.
		Cursor cursor = db.rawQuery("select *from "+PushMsgDB.TABLE_NAME+" where userid=?  order by isRead DESC,_id ASC",new String[]{userid});
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NoticeType item = new NoticeType();
			item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
			item.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setCotent(cursor.getString(cursor.getColumnIndex("content")));
			item.setType(cursor.getString(cursor.getColumnIndex("type")));
			item.setTime(cursor.getString(cursor.getColumnIndex("time")));
			item.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * 根据id得到相应的推送消息
	 * 
	 */
	public NoticeType getPushMsgById(String id) {
		SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from "+PushMsgDB.TABLE_NAME+"  where _id =?", new String[] { id });
		// A new NoticeType is returned even when no row matches, and only _id and userid are
		// copied when one does. Use isPushMsgIdExist to tell whether a row exists.
		NoticeType item = new NoticeType();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
			item.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
		}
		cursor.close();
		db.close();
		return item;
	}
	/**
	 * 得到推送消息的表的条数
	 * 
	 */
	public int getPushMsgNum() {
		SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(*) as num from "+PushMsgDB.TABLE_NAME, null);
		// Stays "0" if the cursor has no row. count(*) is read as text and parsed, so a count of 3
		// comes back as "3" and is returned as 3.
		String num = "0";
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			num = cursor.getString(cursor.getColumnIndex("num"));
		}
		cursor.close();
		db.close();
		return Integer.parseInt(num);
	}
	/**
	 * 判断某id的推送消息是否存在
	 * 
	 */
	public boolean isPushMsgIdExist(String id) {
		SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
		Cursor cursor = null;
		boolean exists = false;
		try {
			// Any exception from the query is swallowed, and exists stays false, so an error reads
			// the same as an id that is not there.
			cursor = db.rawQuery("SELECT * FROM "+PushMsgDB.TABLE_NAME+" where _id = ?", new String[] { id });
			if (cursor != null && cursor.getCount() >= 1) {
				exists = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		db.close();
		return exists;
	}
	/**
	 * 更新数据状态设置为已读
	 * 
	 */
	public void updataIsread(String _id) {
		SQLiteDatabase db = mPushMsgDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		// 1 marks a notice as read. An _id that matches no row changes nothing and raises no
		// error.
		values.put("isRead", 1);
		db.update(PushMsgDB.TABLE_NAME, values, "_id=?",
				new String[] { _id });
		db.close();
	}
	

}
