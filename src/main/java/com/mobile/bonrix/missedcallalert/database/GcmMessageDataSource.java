/*
 * Wraps MySQLiteHelper to read the stored missed calls and to empty their table. open must be
 * called before get or deletemsg, because both use the database field that only open sets. close
 * releases the helper's connection.
 */
package com.mobile.bonrix.missedcallalert.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.bonrix.missedcallalert.Model.MissedcallInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and clears the missed calls stored in MySQLiteHelper.TABLE_GCM_MESSAGE.
 */
public class GcmMessageDataSource {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	public GcmMessageDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * The stored calls, newest first, at most limit of them.
	 */
	public List<MissedcallInfoModel> get(String limit) {
		List<MissedcallInfoModel> list = new ArrayList<>();
		// LIMIT is bound as a string parameter, and the tests pass "1000". Descending id order
		// puts the most recently inserted row first, whatever its date text says.
		Cursor cursor = database.rawQuery("SELECT " + MySQLiteHelper.COLUMN_NUMBER + ", "
				+ MySQLiteHelper.COLUMN_DATETIME + " FROM " + MySQLiteHelper.TABLE_GCM_MESSAGE
				+ " ORDER BY " + MySQLiteHelper.COLUMN_ID + " DESC LIMIT ?", new String[]{limit});
		while (cursor.moveToNext()) {
			// Indices 0 and 1 follow the SELECT order: the number, then the date-time.
			list.add(new MissedcallInfoModel(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}

	public void deletemsg() {
		// A null where-clause with null arguments deletes every row in the table.
		database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, null, null);
	}
}
