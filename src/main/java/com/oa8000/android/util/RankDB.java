/*
 * Opens the local SQLite database that holds a rank flag per user and function. The composite
 * primary key allows at most one row per pair. Any version upgrade drops and recreates the table,
 * losing all stored rows.
 */
package com.oa8000.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地的权限库：用户各功能ID的权限标识
 */
public class RankDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "rank.db";
    private static final int DB_VERSION = 1;

    public RankDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS rank (user_id TEXT, function_id TEXT, rank_flg INTEGER, "
                + "PRIMARY KEY (user_id, function_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS rank");
        onCreate(db);
    }
}
