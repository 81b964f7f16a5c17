/*
 * Opens the SQLite file foodzonepos.db at version 1. On first creation it builds tbl_gcm_message
 * with an autoincrement id and text columns for number, date_time, sender, icon and title.
 * DATABASE_CREATE builds only that one table. On any version increase, onUpgrade drops the table
 * and recreates it, so all stored rows are lost.
 */
package com.mobile.bonrix.missedcallalert.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {


	public static final String COLUMN_autoid = "autoid";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_NUMBER = "message_number";
	public static final String COLUMN_dbitem_id = "dbitem_id";
	public static final String COLUMN_dbnumber = "number";
	public static final String COLUMN_dbidate = "date";
	public static final String COLUMN_DATETIME = "date_time";
	public static final String COLUMN_SENDER = "sender";
	public static final String COLUMN_ICON = "icon";

	 public static final String COLUMN_ID = "id";
	 public static final String TABLE_MISSEDCALL = "tbl_missedcall";
	public static final String TABLE_GCM_MESSAGE = "tbl_gcm_message";
	private static final String DATABASE_NAME = "foodzonepos.db";
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on installs that already have the file.
	 */
	private static final int DATABASE_VERSION = 1;
	private String TAG = "MySQLiteHelper";
	// Database creation sql statement

	private static final String DATABASE_CREATE = "create table "
			+ TABLE_GCM_MESSAGE +"(" + COLUMN_ID + " INTEGER primary key autoincrement, "
			+ COLUMN_NUMBER + " TEXT" + " ," + COLUMN_DATETIME + " TEXT," + COLUMN_SENDER + " TEXT,"
			+ COLUMN_ICON + " TEXT,"+COLUMN_TITLE+" TEXT);";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {

		database.execSQL(DATABASE_CREATE);
		Log.e(TAG,"Table Created...."+DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS lets the upgrade succeed even when the table is missing.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GCM_MESSAGE);
		onCreate(db);
	}

}
