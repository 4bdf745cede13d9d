package com.zalrovik.diarywithlock.personaldiarywithlock.db;

import android.database.sqlite.SQLiteDatabase;

/**
* static access to the database helper registered by DBHanlder
*
*/
public class DataBaseContext {

	private static DBHanlder dbhandler;

	public static void setDbhandler(DBHanlder db) {
		dbhandler = db;

	}

	/**
	 * Throws NullPointerException until DBHanlder.getInstance has registered a handler.
	 */
	public static SQLiteDatabase getDBObject(int dbMode) {

		return dbhandler.getDBObject(dbMode);

	}

}
