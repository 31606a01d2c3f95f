/*
 * SQLite store of the accounts used on this device, one row per uId in table ssc_user. A single
 * helper is kept statically, and getInstance gives null until init runs. All reads share one query
 * method ordered by lastLoginTime descending, so every list starts with the latest login.
 */
package com.valvobex.center.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvobex.center.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts logged in on this device. SSCenter.init opens it.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String TABLE = "ssc_user";
	private static DBHelper mHelper;

	private DBHelper(Context context) {
		// Schema version 1; onUpgrade does nothing, so a higher version would keep the old table
		// unchanged.
		super(context, "ssc_center.db", null, 1);
	}

	public synchronized static void init(Context context) {
		// Each call replaces the stored helper.
		mHelper = new DBHelper(context);
	}

	public static DBHelper getInstance() {
		return mHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (uId INTEGER PRIMARY KEY, token TEXT, uName TEXT, phone TEXT,"
				+ " age INTEGER, lastLoginTime INTEGER, loginedTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public UserBean getLastLoginUser() {
		// Limit "1" on the descending order keeps only the newest login; the result is null when
		// no account is saved.
		List<UserBean> users = query(null, null, "1");
		return users.isEmpty() ? null : users.get(0);
	}

	public UserBean getUserById(long uId) {
		List<UserBean> users = query("uId = ?", new String[]{String.valueOf(uId)}, null);
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * Every saved account, the last logged in first.
	 */
	public List<UserBean> getUsers() {
		return query(null, null, null);
	}

	public void saveUser(UserBean user) {
		ContentValues values = new ContentValues();
		values.put("uId", user.getUId());
		values.put("token", user.getToken());
		values.put("uName", user.getUName());
		values.put("phone", user.getPhone());
		values.put("age", user.getAge());
		values.put("lastLoginTime", user.getLastLoginTime());
		values.put("loginedTime", user.getLoginedTime());
		// CONFLICT_REPLACE makes this an upsert: an existing row with the same uId is deleted and
		// replaced by all of these values.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateLoginedTime(UserBean user) {
		ContentValues values = new ContentValues();
		values.put("loginedTime", user.getLoginedTime());
		// Changes only loginedTime; a uId with no row updates nothing and raises no error.
		getWritableDatabase().update(TABLE, values, "uId = ?", new String[]{String.valueOf(user.getUId())});
	}

	private List<UserBean> query(String selection, String[] args, String limit) {
		List<UserBean> users = new ArrayList<UserBean>();
		// Null columns select every column; the cursor is read to the end and then closed.
		Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "lastLoginTime DESC", limit);
		while (c.moveToNext()) {
			UserBean user = new UserBean();
			// getColumnIndexOrThrow fails at once if the table lacks a column.
			user.setUId(c.getLong(c.getColumnIndexOrThrow("uId")));
			user.setToken(c.getString(c.getColumnIndexOrThrow("token")));
			user.setUName(c.getString(c.getColumnIndexOrThrow("uName")));
			user.setPhone(c.getString(c.getColumnIndexOrThrow("phone")));
			user.setAge(c.getInt(c.getColumnIndexOrThrow("age")));
			user.setLastLoginTime(c.getLong(c.getColumnIndexOrThrow("lastLoginTime")));
			user.setLoginedTime(c.getInt(c.getColumnIndexOrThrow("loginedTime")));
			users.add(user);
		}
		c.close();
		return users;
	}
}
