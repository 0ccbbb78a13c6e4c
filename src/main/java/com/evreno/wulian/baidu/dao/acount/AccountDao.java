/*
 * Reads and writes the accountdb table from AccountDB, where an account is identified by its
 * account name and language together. insert works as an upsert: it checks isExist and hands
 * existing pairs to update. Each method opens its own database handle and closes it before
 * returning.
 */
package com.evreno.wulian.baidu.dao.acount;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evreno.wulian.baidu.entity.User;

import java.util.ArrayList;

public class AccountDao {
	private AccountDB accountDB;
	public AccountDao(Context context) {
		accountDB = new AccountDB(context);
	}
	public void insert(String account, String password, String language){
		// isExist opens and closes its own handle, so it runs before this method opens one.
		if (!isExist(account, language)) {
			SQLiteDatabase db = accountDB.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("account", account);
			contentValues.put("password", password);
			contentValues.put("language", language);
			db.insert("accountdb", null, contentValues);
			db.close();
		}else {
			update(account, password, language);
		}
	}
	public void delete(String account){
		SQLiteDatabase db = accountDB.getWritableDatabase();
		// Only the account column is matched, so the account is removed for every language.
		db.delete("accountdb", "account=?", new String[]{account});
		db.close();
	}
	public boolean isExist(String account, String language) {
		SQLiteDatabase db = accountDB.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from accountdb where language=? and account=?", new String[] { language, account });
			if (cursor.moveToNext()){
				cursor.close();
				db.close();
				return true;
			}else {
				cursor.close();
				db.close();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			return false;
		}
	}
	public void update(String account, String password, String language){
		SQLiteDatabase db = accountDB.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("password", password);
		// Only the password changes; account and language just select the row.
		db.update("accountdb", contentValues, "account=? and language=?", new String[]{account, language});
		db.close();
	}
	public void deleteTable() {
		SQLiteDatabase db = accountDB.getWritableDatabase();
		try {
			// Drops the whole table, not only its rows; an SQLException, such as for a missing
			// table, is only printed.
			db.execSQL("DROP TABLE accountdb;");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		db.close();
	}
	public ArrayList<User> getAllAccount(String language) {
		ArrayList<User> users = new ArrayList<>();
		SQLiteDatabase db = accountDB.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from accountdb where language=?", new String[] { language });
		while (cursor.moveToNext()) {
			User user = new User();
			// Column positions follow the create statement, where 1 is account and 2 is password;
			// language is not copied into User.
			user.setAccount(cursor.getString(1));
			user.setPassword(cursor.getString(2));
			users.add(user);
		}
		cursor.close();
		db.close();
		return users;
	}
}
