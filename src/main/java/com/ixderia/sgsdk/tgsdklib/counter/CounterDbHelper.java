/*
 * Opens database version 1 in the app's database folder. Both hooks are empty, so this helper
 * never creates or migrates tables itself.
 */
package com.ixderia.sgsdk.tgsdklib.counter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database CounterQueue keeps its counter_queue table in; CounterQueue creates the table.
 */
public class CounterDbHelper extends SQLiteOpenHelper {

	public CounterDbHelper(Context context) {
		super(context, "tgsdk_counter.db", null, 1);
	}

	/**
	 * Left empty because the table is created by CounterQueue, not here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
