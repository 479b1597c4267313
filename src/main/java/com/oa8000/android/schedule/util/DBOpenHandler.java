/*
 * Opens and creates the local SQLite schedule database, one file per user ID. getInstance keeps a
 * single shared helper in mInstance. The file name is fixed when the helper is built, so mInstance
 * must be cleared after a different user logs in for the next call to open that user's file.
 */
package com.oa8000.android.schedule.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oa8000.android.App;

/**
 * 本地日程库。每个登录用户一个库；登录时把mInstance置空，下次取用时按新用户打开。
 */
public class DBOpenHandler extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	/**
	 * Public and mutable so that login code can reset it to null. While it is not null, every
	 * caller gets the database of the user who was logged in when it was created.
	 */
	public static DBOpenHandler mInstance;

	private DBOpenHandler(Context context) {
		// The file name embeds App.USER_ID as read at construction; for example, user ID abc gives
		// calendar_abc.db.
		super(context, "calendar_" + App.USER_ID + ".db", null, DB_VERSION);
	}

	public static synchronized DBOpenHandler getInstance(Context context) {
		if (mInstance == null) {
			// Keeps only the application context, so the long-lived singleton does not hold on to
			// an Activity.
			mInstance = new DBOpenHandler(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The time columns hold epoch milliseconds as INTEGER, which lets SQLiteDAOImpl compare
		// times with plain numeric comparisons. calendar_detail_id is the key that replace()
		// deduplicates on.
		db.execSQL("CREATE TABLE calendar (calendar_detail_id TEXT PRIMARY KEY, parent_id TEXT, user_id TEXT, user_name TEXT,"
				+ " author TEXT, memo TEXT, start_time INTEGER, over_time INTEGER, actual_end_time INTEGER,"
				+ " circle_type INTEGER, circle_detail INTEGER, awoke_timeslice INTEGER, full_day INTEGER, state INTEGER,"
				+ " important INTEGER, awoke_config TEXT, flag INTEGER, page_id TEXT, parameters TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading throws away every stored schedule and rebuilds an empty table, so the data
		// must come again from the server.
		db.execSQL("DROP TABLE IF EXISTS calendar");
		onCreate(db);
	}
}
