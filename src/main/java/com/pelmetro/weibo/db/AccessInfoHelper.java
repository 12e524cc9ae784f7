/*
 * Reads and deletes per-site token and secret rows in one SQLite table, through an inner
 * SQLiteOpenHelper that creates the table the first time the database is opened. Callers must call
 * open() before any lookup or delete, because db stays null until then, and call close() when
 * done. Lookups and deletes both match the blogtype column by exact value.
 */
package com.pelmetro.weibo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmetro.weibo.bean.AccessInfo;

/**
 * 保存各微博网站的access_token和access_secret，每个网站（sina、qq、renren）一行
 */
public class AccessInfoHelper {
	public static final String DATABASE_NAME = "weibo";
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "accessinfo";
	public static final String KEY = "_id";
	public static final String BLOG_TYPE = "blogtype";
	public static final String ACCESS_TOKEN = "accesstoken";
	public static final String ACCESS_SECRET = "accesssecret";

	private DBOpenHelper openHelper;
	private SQLiteDatabase db;

	public AccessInfoHelper(Context context) {
		openHelper = new DBOpenHelper(context);
	}

	public void open() throws SQLException {
		db = openHelper.getWritableDatabase();
	}

	public void close() {
		openHelper.close();
	}

	/**
	 * @return 没有保存该网站的授权时返回null
	 */
	public AccessInfo getAccessInfoByBlogType(String blogType) {
		AccessInfo info = null;
		// Only token and then secret are selected, so indexes 0 and 1 below follow this projection
		// order. If a blog type has several rows, the first row the cursor returns is used.
		Cursor c = db.query(TABLE_NAME, new String[] { ACCESS_TOKEN, ACCESS_SECRET },
				BLOG_TYPE + "=?", new String[] { blogType }, null, null, null);
		if (c.moveToFirst()) {
			info = new AccessInfo();
			info.setAccessToken(c.getString(0));
			info.setAccessSecret(c.getString(1));
		}
		c.close();
		return info;
	}

	public boolean deleteAccessInfoByBlogType(String blogType) {
		// Returns true when at least one row matched. Every row with that blog type is removed, so
		// duplicate rows go together.
		return db.delete(TABLE_NAME, BLOG_TYPE + "=?", new String[] { blogType }) > 0;
	}

	private static class DBOpenHelper extends SQLiteOpenHelper {

		DBOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id auto-increments, and blogtype has no unique constraint, so this schema allows
			// more than one row for a site.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + KEY
					+ " integer primary key autoincrement," + BLOG_TYPE + " text ,"
					+ ACCESS_TOKEN + " text ," + ACCESS_SECRET + " text )");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
