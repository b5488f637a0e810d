/*
 * Opens the app's SQLite database file truck.db at schema version 1. onCreate and onUpgrade are
 * both empty, so no tables are created here and raising the version runs no migration.
 */
package com.lanrarel.truck.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，各表由使用者自行创建
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "truck.db";
	private static final int VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
