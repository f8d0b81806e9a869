/*
 * Keeps two local SQLite tables, one of search keywords and one of viewed products, and stamps
 * each row with the time in milliseconds as text. Both write paths first query by key. They then
 * either update only the time of an existing row or insert a new one, so repeating a keyword or
 * product moves it up instead of adding a row. Queries return rows newest first as ProductBean
 * objects. An empty key widens a query or delete to the whole table. All reads and writes go
 * through the db field, which onCreate assigns.
 */
package com.android.umktshop.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.umktshop.model.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DBNAME = "data.db";
	private static final int VERSION = 1;

	private static final String CREATE_TABLE_SEARCHHISTORY = "create table if not exists search_history("
			+ "F_SEARCH_NAME TEXT" + ",F_SEARCH_TIME TEXT" + ")";
	private static final String SEARCH_HISTORY = "search_history";

	private static final String CREATE_TABLE_PRODUCT_VIEW_HISTORY = "create table if not exists product_view_history("
			+ "F_PRODUCT_ID TEXT"
			+ ",F_PRODUCT_NAME TEXT"
			+ ",F_PRODUCT_PRICE TEXT"
			+ ",F_PRODUCT_MARKETPRICE TEXT"
			+ ",F_PRODUCT_IMGURL TEXT" + ",F_VIEW_TIME TEXT" + ")";
	private static final String PRODUCT_VIEW_HISTORY = "product_view_history";

	/**
	 * Shared handle used by each query and write below; onCreate sets it from the database the
	 * framework passes in.
	 */
	SQLiteDatabase db;

	public DBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_TABLE_SEARCHHISTORY);
		db.execSQL(CREATE_TABLE_PRODUCT_VIEW_HISTORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
	}

	// 新建或者更新搜索历史
	public void insertSearchHistory(String name) {
		// A null name is ignored. Otherwise the keyword's existing rows decide between refreshing
		// the time and inserting a new row.
		if (name != null) {
			String sql;
			List<ProductBean> history = querySearchHistory(name);
			if (history != null && !history.isEmpty()) {
				// The time is written straight into the SQL text, while the name is bound as a
				// parameter.
				sql = "update " + SEARCH_HISTORY + " set F_SEARCH_TIME="
						+ System.currentTimeMillis() + " where F_SEARCH_NAME=?";
				db.execSQL(sql, new Object[] { name });
			} else {
				// Positional insert: the values follow the table's column order, name then time.
				sql = "insert into " + SEARCH_HISTORY + " values(?,?)";
				db.execSQL(sql, new Object[] { name,
						String.valueOf(System.currentTimeMillis()) });
			}
		}
	}

	// 查询搜索历史
	public List<ProductBean> querySearchHistory(String name) {
		// When JsonUtils.checkStringNotEmpty(name) is true the query filters on that name; otherwise
		// it returns every keyword. F_SEARCH_TIME is TEXT, so "desc" sorts as text, where "9"
		// comes above "10".
		String sql = "select * from " + SEARCH_HISTORY
				+ ((JsonUtils.checkStringNotEmpty(name)) ? (" where "
						+ "F_SEARCH_NAME" + "=?") : "")
				+ " order by " + "F_SEARCH_TIME" + " desc";
		Cursor cursor = db.rawQuery(sql,
				JsonUtils.checkStringNotEmpty(name) ? new String[] { name } : null);
		// Callers such as insertSearchHistory treat a null result and an empty list the same way,
		// as no match.
		if (cursor != null) {
			List<ProductBean> feed = new ArrayList<ProductBean>();
			while (cursor.moveToNext()) {
				String keyword = getValue(cursor, "F_SEARCH_NAME");
				// Rows whose F_SEARCH_NAME is null are skipped, so each returned bean has only
				// Title filled.
				if (keyword != null) {
					ProductBean history = new ProductBean();
					feed.add(history);
					history.Title = keyword;
				}
			}
			cursor.close();
			return feed;
		} else {
			return null;
		}
	}

	// 清空搜索历史
	public void clearSearchHistory() {
		db.execSQL("delete from " + SEARCH_HISTORY);
	}

	private String getValue(Cursor cursor, String column) {
		// Throws IllegalArgumentException if the column is not in the cursor.
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	public void addViewHistory(String productId, String productName,
			String imgUrl, String productPrice, String marketPrice) {
		String sql;
		// Looks up the product first, so an existing row only gets a new view time and each
		// product ID appears once.
		List<ProductBean> history = queryViewHistory(productId);
		if (history != null && !history.isEmpty()) {
			sql = "update " + PRODUCT_VIEW_HISTORY + " set F_VIEW_TIME="
					+ System.currentTimeMillis() + " where F_PRODUCT_ID=?";
			db.execSQL(sql, new Object[] { String.valueOf(productId) });
		} else {
			// Values follow the table's column order (ID, name, price, market price, image URL,
			// time), not the parameter order, where the image URL comes third. String.valueOf
			// turns a null argument into the text "null".
			sql = "insert into " + PRODUCT_VIEW_HISTORY + " values(?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] { String.valueOf(productId),
					String.valueOf(productName), String.valueOf(productPrice),
					String.valueOf(marketPrice), String.valueOf(imgUrl),
					String.valueOf(System.currentTimeMillis()) });
		}
	}

	public ArrayList<ProductBean> queryViewHistory(String productId) {
		String sql = "select * from "
				+ PRODUCT_VIEW_HISTORY
				+ ((JsonUtils.checkStringNotEmpty(productId)) ? (" where "
						+ "F_PRODUCT_ID" + "=?") : "")
				+ " order by " + "F_VIEW_TIME" + " desc";
		Cursor cursor = db.rawQuery(sql,
				JsonUtils.checkStringNotEmpty(productId) ? new String[] { productId } : null);
		if (cursor != null) {
			ArrayList<ProductBean> mList = new ArrayList<ProductBean>();
			while (cursor.moveToNext()) {
				ProductBean mProductModel = new ProductBean();
				mList.add(mProductModel);
				mProductModel.ProductID = getValue(cursor, "F_PRODUCT_ID");
				mProductModel.Title = getValue(cursor, "F_PRODUCT_NAME");
				mProductModel.ImgUrl = getValue(cursor, "F_PRODUCT_IMGURL");
				mProductModel.Price = getValue(cursor, "F_PRODUCT_PRICE");
				mProductModel.MarketPrice = getValue(cursor,
						"F_PRODUCT_MARKETPRICE");
				// F_VIEW_TIME holds milliseconds as text. It is passed to
				// Utils.changeTimestamp2Date with a minute-level pattern for display.
				String viewTimeStr = getValue(cursor, "F_VIEW_TIME");
				String viewTime = Utils.changeTimestamp2Date(viewTimeStr,
						"yyyy-MM-dd HH:mm");
				mProductModel.LastViewTime = viewTime;
			}
			cursor.close();
			return mList;
		} else {
			return null;
		}
	}

	public void deleteViewHistory(String productId) {
		String sql;
		sql = "delete from "
				+ PRODUCT_VIEW_HISTORY
				+ ((JsonUtils.checkStringNotEmpty(productId)) ? (" where "
						+ "F_PRODUCT_ID" + "=?") : "");
		// Binding is needed only when the where clause was added. An empty ID runs the bare delete
		// and clears every row.
		if (JsonUtils.checkStringNotEmpty(productId)) {
			db.execSQL(sql, new Object[] { productId });
		} else {
			db.execSQL(sql);
		}
	}
}
