/*
 * Wraps the DBAdapter schema in a process-wide singleton that owns one SQLiteDatabase handle and
 * offers inserts, deletes and full-table queries on the history, collection and coupon tables.
 * getInstance creates the instance on first use and opens the database for writing, so every
 * method that touches db relies on that call having happened. close tears both down, and the next
 * getInstance builds a new instance. Each insert maps a domain object or plain strings onto the
 * DBAdapter column constants and returns the row id from SQLiteDatabase.insert, which is -1 when
 * the insert fails.
 */
package com.pelmetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelmetro.framework.unit.CouponUnit;
import com.pelmetro.framework.unit.SearchItemUnit;
import com.mp.bean.Merchant;

/**
 * 数据库帮助类
 * 
 */
public class DBHelper {
	/**
	 * This instance is shared by all callers, and close resets it to null.
	 */
	private static DBHelper adapterInstance;
	/**
	 * The context is kept from the first getInstance call; while the instance exists, later calls
	 * ignore their argument.
	 */
	private Context context;
	private DBAdapter dbAdapter;
	/**
	 * Only openWriteable and openReadable set this handle, and each call replaces the one every
	 * other method uses.
	 */
	private SQLiteDatabase db;

	private DBHelper(Context ctx) {
		this.context = ctx;
		dbAdapter = new DBAdapter(context);
	}

	/**
	 * Synchronized so that two threads cannot both see null and build two instances.
	 */
	public static synchronized DBHelper getInstance(Context ctx) {
		if (adapterInstance == null) {
			adapterInstance = new DBHelper(ctx);
			adapterInstance.openWriteable();
		}
		return adapterInstance;
	}

	public void openWriteable() throws SQLException {
		db = dbAdapter.getWritableDatabase();
	}

	public void openReadable() throws SQLException {
		db = dbAdapter.getReadableDatabase();
	}

	/**
	 * Closes the open database and drops the cached instance, so the next getInstance call opens
	 * the database again.
	 */
	public void close() {
		// Nulling dbAdapter makes a second close on the same instance skip the adapter and only
		// reset adapterInstance.
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		adapterInstance = null;
	}

	/**
	 * This method leaves meraddress and listno unset, so they are NULL in the new row. It reads
	 * the SearchItemUnit fields directly, where insertHistoryOfFujin uses getters.
	 */
	public long insertHistory(SearchItemUnit itemUnit) {
		Log.i("log", "discount" + itemUnit.discount);
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBAdapter.Collection_MERCHANTNAME,
				itemUnit.merchantName);
		initialValues.put(DBAdapter.Collection_MERCHANTID, itemUnit.merchantID);
		initialValues.put(DBAdapter.Collection_DISCOUNT, itemUnit.discount);
		initialValues.put(DBAdapter.Collection_LABLE, itemUnit.label);
		initialValues.put(DBAdapter.Collection_COUPONITEM, itemUnit.couponItem);
		initialValues.put(DBAdapter.Collection_PERAMT, itemUnit.permant);
		initialValues.put(DBAdapter.Collection_COUPONID, itemUnit.couponID);
		initialValues.put(DBAdapter.Collection_MERTYPE, itemUnit.mertype);

		return db.insert(DBAdapter.Collection_TABLE_NAME_HISTORY, null,
				initialValues);
	}

	public long insertHistoryOfShouye(CouponUnit itemUnit) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(DBAdapter.Collection_MERCHANTNAME,
				itemUnit.getMerchantname());
		initialValues.put(DBAdapter.Collection_MERCHANTID,
				itemUnit.getMerchantID());
		initialValues.put(DBAdapter.Collection_DISCOUNT, itemUnit.getDiscount());
		initialValues.put(DBAdapter.Collection_LABLE, itemUnit.getLabel());
		initialValues.put(DBAdapter.Collection_COUPONITEM,
				itemUnit.getCouponitem());
		// The coupon info string goes into the peramt column, which insertHistoryOfDetail fills
		// from getPeramt.
		initialValues.put(DBAdapter.Collection_PERAMT, itemUnit.getCouponinfo());
		initialValues.put(DBAdapter.Collection_COUPONID,
				itemUnit.getCouponID());
		initialValues.put(DBAdapter.Collection_MERTYPE, itemUnit.getMerType());
		initialValues.put(DBAdapter.Collection_MERADDRESS,
				itemUnit.getMerAddress());
		return db.insert(DBAdapter.Collection_TABLE_NAME_HISTORY, null,
				initialValues);
	}

	/**
	 * coupID comes from the caller, not from the merchant. Discount is not written, so it stays
	 * NULL, and the style name is stored in the lable column.
	 */
	public long insertHistoryOfDetail(Merchant merchant, String coupID) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(DBAdapter.Collection_MERCHANTNAME,
				merchant.getMerchantName());
		Log.i("log", "history....Detail...." + coupID);
		initialValues.put(DBAdapter.Collection_MERCHANTID,
				merchant.getMerchantID());
		initialValues.put(DBAdapter.Collection_COUPONITEM,
				merchant.getCouponitem());
		initialValues
				.put(DBAdapter.Collection_LABLE, merchant.getStyleName());
		initialValues.put(DBAdapter.Collection_PERAMT, merchant.getPeramt());
		initialValues.put(DBAdapter.Collection_COUPONID, coupID);
		initialValues.put(DBAdapter.Collection_MERTYPE, merchant.getMertype());
		initialValues.put(DBAdapter.Collection_MERADDRESS,
				merchant.getAddress());

		return db.insert(DBAdapter.Collection_TABLE_NAME_HISTORY, null,
				initialValues);
	}

	public long insertHistoryOfFujin(SearchItemUnit itemUnit) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(DBAdapter.Collection_MERCHANTNAME,
				itemUnit.getMerchantName());
		initialValues.put(DBAdapter.Collection_MERCHANTID,
				itemUnit.getMerchantID());
		// Discount and peramt get empty strings rather than NULL, so readers see "" for these
		// rows.
		initialValues.put(DBAdapter.Collection_DISCOUNT, "");
		initialValues.put(DBAdapter.Collection_LABLE, itemUnit.getLabel());
		// The coupon id is written to both the couponitem and couponId columns.
		initialValues.put(DBAdapter.Collection_COUPONITEM,
				itemUnit.getCouponId());
		initialValues.put(DBAdapter.Collection_PERAMT, "");
		initialValues.put(DBAdapter.Collection_COUPONID, itemUnit.getCouponId());
		initialValues.put(DBAdapter.Collection_MERTYPE, itemUnit.getMertype());
		initialValues.put(DBAdapter.Collection_MERADDRESS,
				itemUnit.getAddress());

		return db.insert(DBAdapter.Collection_TABLE_NAME_HISTORY, null,
				initialValues);
	}

	public long insertHistoryOfNormalCoup(String merid, String mername,
			String meraddress, String label) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(DBAdapter.Collection_MERCHANTNAME, mername);
		initialValues.put(DBAdapter.Collection_MERCHANTID, merid);
		initialValues.put(DBAdapter.Collection_DISCOUNT, "");
		initialValues.put(DBAdapter.Collection_LABLE, label);
		initialValues.put(DBAdapter.Collection_COUPONITEM, "");
		initialValues.put(DBAdapter.Collection_PERAMT, "");
		initialValues.put(DBAdapter.Collection_COUPONID, "");
		// Every row from this method gets the literal mertype "2", and all coupon fields are empty
		// strings.
		initialValues.put(DBAdapter.Collection_MERTYPE, "2");
		initialValues.put(DBAdapter.Collection_MERADDRESS, meraddress);

		return db.insert(DBAdapter.Collection_TABLE_NAME_HISTORY, null,
				initialValues);
	}

	/**
	 * Fills all eleven non-key collection columns. The table has no unique constraint besides _id,
	 * so inserting the same merchant or coupon twice creates two rows.
	 */
	public long insertConnection(Merchant merchant) {
		ContentValues initialValues = new ContentValues();

		initialValues.put(DBAdapter.Collection_COLLECTION_MERCHANTNAME,
				merchant.getMerchantName());
		initialValues.put(DBAdapter.Collection_COLLECTION_MERCHANTID,
				merchant.getMerchantID());
		initialValues.put(DBAdapter.Collection_COLLECTION_DISCOUNT,
				merchant.getDisCount());
		initialValues.put(DBAdapter.Collection_COLLECTION_INFRO,
				merchant.getIntro());
		initialValues.put(DBAdapter.Collection_COLLECTION_ADDRESS,
				merchant.getAddress());
		initialValues.put(DBAdapter.Collection_COLLECTION_PERAMT,
				merchant.getPeramt());
		initialValues.put(DBAdapter.Collection_COLLECTION_STYLENAME,
				merchant.getStyleName());
		initialValues.put(DBAdapter.Collection_COLLECTION_PERPOSE,
				merchant.getPurpose());
		initialValues.put(DBAdapter.Collection_COLLECTION_COUPONID,
				merchant.getCouponID());
		initialValues.put(DBAdapter.Collection_COLLECTION_COUPONITEM,
				merchant.getCouponitem());
		initialValues.put(DBAdapter.Collection_COLLECTION_MERTYPE,
				merchant.getMertype());
		return db.insert(DBAdapter.Collection_TABLE_NAME_COLLECTION, null,
				initialValues);
	}

	public long insertCoupon(String cerrentId, String name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(DBAdapter.Collection_COUPON_CURRENTID, cerrentId);
		initialValues.put(DBAdapter.Collectino_COUPON_NAME, name);
		return db.insert(DBAdapter.Collection_TABLE_NAME_COUPON, null,
				initialValues);
	}

	public boolean deleteUpload(long id) {
		// Deletes from the history table. The long id is concatenated into the where clause, so id
		// 5 gives "_id=5". The result is true only if at least one row was removed, so an unknown
		// id returns false.
		return db.delete(DBAdapter.Collection_TABLE_NAME_HISTORY,
				DBAdapter.Collection_KEY + "=" + id, null) > 0;
	}

	public Cursor getHistory() {
		// Returns all columns and rows, with no orderBy, so row order is not guaranteed. The
		// caller owns the Cursor and must close it.
		return db.query(DBAdapter.Collection_TABLE_NAME_HISTORY, null,
				null, null, null, null, null);
	}

	// =========================收藏================================
	public boolean deleteFavoriteCoup(String coup_id) {

		Log.i("log", "deleteConection.." + coup_id);

		// a null id matches no row
		if (coup_id == null) {
			return false;
		}
		// The id is bound as a selection argument. Every collection row with that couponId is
		// removed, so duplicate favourites are deleted together.
		return db.delete(DBAdapter.Collection_TABLE_NAME_COLLECTION,
				DBAdapter.Collection_COLLECTION_COUPONID + "=?",
				new String[] { coup_id }) > 0;
	}

	// =========================收藏================================
	public boolean deleteConnection(long id) {

		Log.i("log", "deleteConection.." + id);

		// Uses the same concatenation as deleteUpload, but against the collection table's _id.
		return db.delete(DBAdapter.Collection_TABLE_NAME_COLLECTION,
				DBAdapter.Collection_COLLECTION_KEY + "=" + id, null) > 0;
	}

	public Cursor getConnection() {
		// Returns all collection rows in no guaranteed order; the caller must close the Cursor.
		return db.query(DBAdapter.Collection_TABLE_NAME_COLLECTION, null,
				null, null, null, null, null);
	}
}
