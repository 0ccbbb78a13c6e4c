/*
 * Keeps one list of HomeIcon objects as a Java-serialized blob in row _id 1 of a local SQLite
 * table and reads it back. On a read from an empty table, getObject builds a default list by
 * parsing a raw resource through MainTopBiz, then stores it with saveObject. Each method opens and
 * closes its own database handle from the inner SQLiteOpenHelper.
 */
package com.evreno.wulian.baidu.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evreno.wulian.baidu.R;
import com.evreno.wulian.baidu.biz.MainTopBiz;
import com.evreno.wulian.baidu.entity.HomeIcon;
import com.evreno.wulian.baidu.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class LastOperationSql {
	Context context;
	Dbhelper helper = null;
	public LastOperationSql(Context context) {
		this.context = context;
		helper = new Dbhelper(context);
	}
	public void saveObject(ArrayList<HomeIcon> object) {
		ByteArrayOutputStream bo=new ByteArrayOutputStream();
		ObjectOutputStream oo;
		try {
			oo = new ObjectOutputStream(bo);
			oo.writeObject(object);
			oo.flush();
			// The bytes are taken after flush, so everything the object stream buffered is in bo.
			byte[] bytes=bo.toByteArray();
			oo.close();
			bo.close();
			SQLiteDatabase writableDatabase = helper.getWritableDatabase();
			try {
				// The insert is tried first; if it throws, for example because row 1 already
				// exists, the update below overwrites that row instead.
				writableDatabase.execSQL("insert into lastOperationSql (_id,homeIconData) values(?,?)", new Object[] { Integer.valueOf(1), bytes });
			} catch (Exception e) {
				// row already exists: overwrite it
				writableDatabase.execSQL("update lastOperationSql set homeIconData=?where _id=?", new Object[] { bytes, Integer.valueOf(1) });
			}
			writableDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@SuppressWarnings("unchecked")
	public ArrayList<HomeIcon> getObject() {
		ArrayList<HomeIcon> homeIconData = null;
		SQLiteDatabase readableDatabase = helper.getReadableDatabase();
		// All rows are read, but the loop stops at the first blob that deserializes.
		Cursor cursor = readableDatabase.rawQuery("select * from lastOperationSql",null);
		if (cursor != null) {
			if (cursor.getCount()!=0) {
				while(cursor.moveToNext()){
					byte[] bytes = cursor.getBlob(cursor.getColumnIndex("homeIconData"));
					ByteArrayInputStream bi=new ByteArrayInputStream(bytes);
					ObjectInputStream oi;
					try {
						oi = new ObjectInputStream(bi);
						homeIconData=(ArrayList<HomeIcon>) oi.readObject();
						oi.close();
						bi.close();
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else {
				// With no stored rows, the default list comes from the raw resource and is saved,
				// so later calls read it from the database.
				String zui_jin = Tools.getRawString(context, R.raw.zui_jin);
				MainTopBiz mainTopBiz = new MainTopBiz();
				homeIconData = (ArrayList<HomeIcon>) mainTopBiz.parseFileString(zui_jin);
				// saveObject opens and closes its own writable handle alongside this readable one.
				saveObject(homeIconData);
			}
		}
		cursor.close();
		readableDatabase.close();
		return homeIconData;
	}
	public void deleteObject() {
		SQLiteDatabase writableDatabase = helper.getWritableDatabase();
		writableDatabase.execSQL("delete from lastOperationSql;");
		writableDatabase.close();
	}
	class Dbhelper extends SQLiteOpenHelper {
		private Dbhelper dbhelper = null;
		private Dbhelper(Context context){
			// Uses file database.db at version 2; a higher version number makes onUpgrade run.
			super(context, "database.db", null, 2);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists lastOperationSql(_id integer primary key,homeIconData text)");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards the stored list, so the next getObject rebuilds it from the raw
			// resource.
			db.execSQL("drop table lastOperationSql");
			onCreate(db);
		}
	}
}
