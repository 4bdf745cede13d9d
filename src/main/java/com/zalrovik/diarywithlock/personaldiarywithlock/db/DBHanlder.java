/*
 * Creates and versions the SQLite file notes.db, which holds notebooks and notes, and hands out
 * readable or writable handles to it. getInstance builds one helper on first use and registers it
 * with DataBaseContext, whose static getDBObject works only after that registration. onCreate
 * makes both tables on a fresh install. onUpgrade runs when the stored version is below 2 and
 * rewrites stored notebook colors from numeric color values to string resource values, using the
 * Context passed to the latest getInstance call.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrovik.diarywithlock.personaldiarywithlock.R;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.CommonMethods;

public class DBHanlder extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "notes.db";
	/**
	 * Raising this above the version stored on the device makes SQLiteOpenHelper call onUpgrade
	 * the next time the database is opened.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Static and replaced on every getInstance call; onUpgrade reads its resources through it.
	 */
	private static Context context;
	private static DBHanlder dbHandler = null;
	public static final String NOTEBOOK_TABLE = "notebooks_table";
	public static final String NOTES_TABLE = "notes_table";
	/**
	 * Notebook table Query
	 */
	private final String NOTEBOOK_TABLE_CREATE_QUERY = "CREATE TABLE "
			+ NOTEBOOK_TABLE + " (" + "notebook_id"
			+ "      integer PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
			+ "notebook_name" + "    text NOT NULL UNIQUE," + "notebook_color"
			+ "   text NOT NULL," + "password       \ttext "
			+ ");";

	/**
	 * Notes table Query
	 */
	private final String NOTES_TABLE_CREATE_QUERY = "CREATE TABLE "
			+ NOTES_TABLE + " (" + "notes_id"
			+ "      \tinteger PRIMARY KEY NOT NULL UNIQUE," + "notes_type"
			+ "       text NOT NULL," + "notes_name"
			+ "       text NOT NULL," + "notes_data"
			+ "       text," + "notes_path"
			+ "       text," + "created_date"
			+ "     text," + "notify_date"
			+ "     text," + "notebook_id"
			+ "\t    integer NOT NULL);";

	public DBHanlder(Context context, String name, SQLiteDatabase.CursorFactory factory,
					 int version) {
		super(context, name, factory, version);

	}

	public static DBHanlder getInstance(Context appCtx) {
		// The context is stored before the null check, so later calls replace it even though the
		// helper itself is built only once, from the first caller's context.
		DBHanlder.context = appCtx;
		if (dbHandler == null) {
			dbHandler = new DBHanlder(context, DATABASE_NAME, null,
					DATABASE_VERSION);
			DataBaseContext.setDbhandler(dbHandler);
		}

		return dbHandler;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		try {
			
			CommonMethods.log("======onUpdate called");
			// Each statement maps one old value, the decimal int from getColor, to the matching
			// string resource. For example, a row whose notebook_color equals the clouds color
			// integer becomes the pink_book string. One try surrounds all ten updates, so a
			// failure skips the rest and is only printed.
			db.execSQL("update " + NOTEBOOK_TABLE + "  SET "
					+ "notebook_color" + " = '"
					+ context.getString(R.string.pink_book) + "' where "
					+ "notebook_color" + "='"
					+ context.getResources().getColor(R.color.clouds) + "'");
			db.execSQL("update " + NOTEBOOK_TABLE + "  SET "
					+ "notebook_color" + " = '"
					+ context.getString(R.string.green_book) + "' where "
					+ "notebook_color" + "='"
					+ context.getResources().getColor(R.color.emerland) + "'");
			db.execSQL("update " + NOTEBOOK_TABLE + "  SET "
					+ "notebook_color" + " = '"
					+ context.getString(R.string.blue_book) + "' where "
					+ "notebook_color" + "='"
					+ context.getResources().getColor(R.color.peter_river)
					+ "'");
			db.execSQL("update " + NOTEBOOK_TABLE + "  SET "
					+ "notebook_color" + " = '"
					+ context.getString(R.string.purple_book) + "' where "
					+ "notebook_color" + "='"
					+ context.getResources().getColor(R.color.amethyst) + "'");
			db.execSQL("update " + NOTEBOOK_TABLE + "  SET "
					+ "notebook_color" + " = '"
					+ context.getString(R.string.darkgrey_book) + "' where "
					+ "notebook_color" + "='"
					+ context.getResources().getColor(R.color.wet_asphalt)
					+ "'");
			db.execSQL("update " + NOTEBOOK_TABLE + "  SET "
					+ "notebook_color" + " = '"
					+ context.getString(R.string.yellow_book) + "' where "
					+ "notebook_color" + "='"
					+ context.getResources().getColor(R.color.sun_flower)
					+ "'");
			db.execSQL("update " + NOTEBOOK_TABLE + "  SET "
					+ "notebook_color" + " = '"
					+ context.getString(R.string.orange_book) + "' where "
					+ "notebook_color" + "='"
					+ context.getResources().getColor(R.color.carrot) + "'");
			db.execSQL("update " + NOTEBOOK_TABLE + "  SET "
					+ "notebook_color" + " = '"
					+ context.getString(R.string.red_book) + "' where "
					+ "notebook_color" + "='"
					+ context.getResources().getColor(R.color.alizarin) + "'");
			db.execSQL("update " + NOTEBOOK_TABLE + "  SET "
					+ "notebook_color" + " = '"
					+ context.getString(R.string.lightgreen_book) + "' where "
					+ "notebook_color" + "='"
					+ context.getResources().getColor(R.color.turquoise) + "'");
			db.execSQL("update " + NOTEBOOK_TABLE + "  SET "
					+ "notebook_color" + " = '"
					+ context.getString(R.string.lightgrey_book) + "' where "
					+ "notebook_color" + "='"
					+ context.getResources().getColor(R.color.concrete) + "'");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns a writable database when dbMode is 1, otherwise a readable one
	 *
	 */

	public SQLiteDatabase getDBObject(int dbMode) {

		// Mode 1 gives a writable database; 0 or any other value asks for a readable one.
		if (dbMode == 1) {
			return getWritableDatabase();
		} else {
			return getReadableDatabase();
		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when notes.db does not exist yet. Neither table declares a foreign key, so
		// notes are tied to notebooks only by equal notebook_id values.
		db.execSQL(NOTEBOOK_TABLE_CREATE_QUERY);
		db.execSQL(NOTES_TABLE_CREATE_QUERY);

	}

}
