/*
 * Defines the SQLite schema for the local database file "fang": three tables (collection, history
 * and coupon), with column names held in public constants that DBHelper reuses when it builds
 * ContentValues. SQLiteOpenHelper calls onCreate when the file is first created. That runs the
 * three CREATE statements built by the private builder methods. It calls onUpgrade when the stored
 * version is lower than DATABASE_VERSION, which drops all three tables and recreates them empty.
 * Every column except the autoincrement _id key is declared text.
 */
package com.pelmetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "fang";
	/**
	 * Raising this number makes existing installs run onUpgrade, which discards every stored row.
	 * Lowering it makes SQLiteOpenHelper's default onDowngrade throw.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String Collection_TABLE_NAME_COLLECTION = "collection";
	public static final String Collection_TABLE_NAME_HISTORY = "history";
	public static final String Collection_TABLE_NAME_COUPON = "coupon";
	/**
	 * Several constants share a string with another constant: _id, merchantname, merchantid,
	 * discount, peramt, couponId and mertype name the same columns in both the history and
	 * collection tables.
	 */
	public static final String Collection_KEY = "_id";
	public static final String Collection_MERCHANTNAME = "merchantname";
	public static final String Collection_MERCHANTID = "merchantid";
	public static final String Collection_DISCOUNT = "discount";
	public static final String Collection_LABLE = "lable";
	public static final String Collection_COUPONITEM = "couponitem";
	public static final String Collection_PERAMT = "peramt";
	public static final String Collection_LISTNO = "listno";
	public static final String Collection_COUPON_CURRENTID = "cerrentid";

	public static final String Collection_MERTYPE = "mertype";
	public static final String Collection_MERADDRESS = "meraddress";
	public static final String Collection_COUPONID = "couponId";
	public static final String Collection_TABLE_COUPON_KEY = "_id";
	public static final String Collectino_COUPON_NAME = "name";

	public static final String Collection_COLLECTION_KEY = "_id";
	public static final String Collection_COLLECTION_MERCHANTNAME = "merchantname";
	public static final String Collection_COLLECTION_MERCHANTID = "merchantid";
	public static final String Collection_COLLECTION_DISCOUNT = "discount";
	public static final String Collection_COLLECTION_INFRO = "infro";
	public static final String Collection_COLLECTION_ADDRESS = "address";
	public static final String Collection_COLLECTION_PERAMT = "peramt";
	public static final String Collection_COLLECTION_STYLENAME = "styleName";
	public static final String Collection_COLLECTION_PERPOSE = "perpose";
	public static final String Collection_COLLECTION_COUPONID = "couponId";
	/**
	 * This differs from Collection_COUPONITEM's "couponitem", so the item column has a different
	 * name in the collection table than in history.
	 */
	public static final String Collection_COLLECTION_COUPONITEM = "coupnItem";
	public static final String Collection_COLLECTION_MERTYPE = "mertype";

	/**
	 * Both prefixes end with a space so a table name can be appended directly. For example,
	 * DROP_TABLE + "history" gives "DROP TABLE IF EXISTS history".
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

	public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because of IF NOT EXISTS, running these statements again leaves any table that already
		// exists untouched.
		db.execSQL(createCollectionSQL());
		db.execSQL(createHistorySQL());
		db.execSQL(createCouponSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The tables are dropped rather than migrated. After any version change, all collection,
		// history and coupon rows are gone, and onCreate brings the tables back empty.
		db.execSQL(DROP_TABLE + Collection_TABLE_NAME_COLLECTION);
		db.execSQL(DROP_TABLE + Collection_TABLE_NAME_HISTORY);
		db.execSQL(DROP_TABLE + Collection_TABLE_NAME_COUPON);
		onCreate(db);
	}

	/**
	 * @return 历史查询SQL
	 */
	private String createHistorySQL() {
		StringBuilder sb = new StringBuilder();
		sb.append(CREATE_TABLE).append(Collection_TABLE_NAME_HISTORY).append(
				"(");
		// The separators vary between " text ," and " text, ", but SQLite ignores the extra
		// whitespace. The last column has no trailing comma, so the closing parenthesis gives
		// valid SQL.
		sb.append(Collection_KEY).append(" integer primary key autoincrement,");
		sb.append(Collection_MERCHANTNAME).append(" text ,");
		sb.append(Collection_MERCHANTID).append(" text ,");
		sb.append(Collection_DISCOUNT).append(" text ,");
		sb.append(Collection_LABLE).append(" text ,");
		sb.append(Collection_COUPONITEM).append(" text ,");
		sb.append(Collection_PERAMT).append(" text ,");
		sb.append(Collection_LISTNO).append(" text ,");
		sb.append(Collection_COUPONID).append(" text, ");
		sb.append(Collection_MERTYPE).append(" text, ");
		sb.append(Collection_MERADDRESS).append(" text ");
		sb.append(")");

		return sb.toString();
	}

	/**
	 * @return 常用SQL
	 */
	private String createCollectionSQL() {
		StringBuilder sb = new StringBuilder();
		sb.append(CREATE_TABLE).append(Collection_TABLE_NAME_COLLECTION).append(
				"(");
		sb.append(Collection_COLLECTION_KEY).append(
				" integer primary key autoincrement,");
		sb.append(Collection_COLLECTION_MERCHANTNAME).append(" text ,");
		sb.append(Collection_COLLECTION_MERCHANTID).append(" text ,");
		sb.append(Collection_COLLECTION_DISCOUNT).append(" text ,");
		sb.append(Collection_COLLECTION_INFRO).append(" text ,");
		sb.append(Collection_COLLECTION_ADDRESS).append(" text ,");
		sb.append(Collection_COLLECTION_PERAMT).append(" text ,");
		sb.append(Collection_COLLECTION_STYLENAME).append(" text ,");
		sb.append(Collection_COLLECTION_PERPOSE).append(" text, ");
		sb.append(Collection_COLLECTION_COUPONID).append(" text, ");
		sb.append(Collection_COLLECTION_COUPONITEM).append(" text, ");
		sb.append(Collection_COLLECTION_MERTYPE).append(" text ");
		sb.append(")");

		return sb.toString();
	}

	/**
	 * @return 最新的CouponSQL
	 */
	private String createCouponSQL() {
		StringBuilder sb = new StringBuilder();
		// Traced through the appends, the result is "CREATE TABLE IF NOT EXISTS coupon(_id integer
		// primary key autoincrement,cerrentid text ,name text )".
		sb.append(CREATE_TABLE).append(Collection_TABLE_NAME_COUPON).append("(");
		sb.append(Collection_TABLE_COUPON_KEY).append(
				" integer primary key autoincrement,");
		sb.append(Collection_COUPON_CURRENTID).append(" text ,");
		sb.append(Collectino_COUPON_NAME).append(" text ");
		sb.append(")");

		return sb.toString();
	}

}
