/*
 * Reads and writes notebooks_table rows through one lazily created shared instance, taking the
 * SQLiteDatabase to use as an argument on each call. Writes bind values into a compiled statement
 * and report success as a boolean. Reads walk a Cursor into NoteBookDTO objects, mapping columns
 * by position in table-creation order: 0 id, 1 name, 2 color, 3 password. Every method closes the
 * passed database on its normal path, so a handle cannot be reused after a call. getNoteBooks also
 * queries notes_table to attach each notebook's note count.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NoteBookDTO;

import java.util.ArrayList;

/**
 * this class deals with  crud operation of notebooks
 */



public class NoteBookDAO {

	/**
	 * Holds the one shared instance. It stays null until the first getInstance call creates it,
	 * and is reused after that.
	 */
	private static NoteBookDAO notebookDAO = null;
	private NoteBookDTO notebookDTO = null;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private NoteBookDAO() {

	}

	public static NoteBookDAO getInstance() {
		if (notebookDAO == null) {
			notebookDAO = new NoteBookDAO();
		}
		return notebookDAO;
	}

	/**
	 * insert notebook into database
	 */

	public boolean createNoteBook(SQLiteDatabase db,
			NoteBookDTO notebookDTO) {
		boolean status;
		try {
			SQLiteStatement sqLiteStatement = db
					.compileStatement("INSERT INTO notebooks_table (notebook_name, notebook_color, password) VALUES (?,?,?)");
			// bindString rejects a null value with an IllegalArgumentException, and notebook_name
			// is UNIQUE. Either a null field or a repeated name, such as a second "Work", lands in
			// the catch and makes the method return false.
			sqLiteStatement.bindString(1, notebookDTO.getNoteBookName());
			sqLiteStatement.bindString(2, notebookDTO.getNoteBookColor());
			sqLiteStatement.bindString(3, notebookDTO.getNoteBookPassword());
			sqLiteStatement.execute();

			status = true;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}

		finally {
			// Runs on success and failure alike, so the caller's db is closed whatever the
			// outcome.
			db.close();
		}

		return status;

	}

	/**
	 * get noteBook dto where name = notebookName
	 */
	public NoteBookDTO getNoteBookByName(SQLiteDatabase db,
			String notebookName) {
         Log.e("sql-->>", db.toString());
		NoteBookDTO notebookDTO = new NoteBookDTO();
		String selectNoteBook = "SELECT * FROM notebooks_table where notebook_name =?";
		Cursor cursor = db.rawQuery(selectNoteBook, new String[] { String.valueOf(notebookName) });
		try {
			// notebook_name is UNIQUE, so at most one row matches. If none does, the returned DTO
			// keeps its default fields instead of being null.
			if (cursor.moveToFirst()) {
				do {
					notebookDTO.setNoteBookID(cursor.getInt(0));
					notebookDTO.setNoteBookName(cursor.getString(1));
					notebookDTO.setNoteBookColor(cursor.getString(2));
					notebookDTO.setNoteBookPassword(cursor.getString(3));
				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e("dbError-->>", e.toString());
		}
		
		return notebookDTO;
	}
	/**
	 * get noteBook dto where notebook id = noteBookID
	 */
	public NoteBookDTO getNoteBookByNoteBookID(SQLiteDatabase db,
			int noteBookID) {
         Log.e("sql-->>", db.toString());
		NoteBookDTO notebookDTO = new NoteBookDTO();
		String selectNoteBook = "SELECT * FROM notebooks_table where notebook_id ='"+ noteBookID+"'";
		Cursor cursor = db.rawQuery(selectNoteBook, null);
		try {
			// Only name, color and password are copied here; the DTO's id field is not set from
			// the row.
			if (cursor.moveToFirst()) {
				do {
					notebookDTO.setNoteBookName(cursor.getString(1));
					notebookDTO.setNoteBookColor(cursor.getString(2));
					notebookDTO.setNoteBookPassword(cursor.getString(3));
				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e("dbError-->>", e.toString());
		}
		
		return notebookDTO;
	}

	/**
	 * get all noteBooks from database
	 * 
	 * @return ArrayList<NoteBookDTO>
	 */
	public ArrayList<NoteBookDTO> getNoteBooks(SQLiteDatabase db) {
                Log.e("sql-->>", db.toString());
		ArrayList<NoteBookDTO> NoteBookList = new ArrayList<>();
		String selectNoteBook = "SELECT * FROM notebooks_table ";
		Cursor cursor = db.rawQuery(selectNoteBook, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					// A new DTO is made for each row, so every list element is distinct; an empty
					// table yields an empty list.
					NoteBookDTO notebookDTO = new NoteBookDTO();
					notebookDTO.setNoteBookID(cursor.getInt(0));
					notebookDTO.setNoteBookName(cursor.getString(1));
					notebookDTO.setNoteBookColor(cursor.getString(2));
					notebookDTO.setNoteBookPassword(cursor.getString(3));
					NoteBookList.add(notebookDTO);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("dbError-->>", e.toString());
		}

		// Second pass: one COUNT query per collected notebook against notes_table, stored with
		// setNotesCount. COUNT always returns a row, so a notebook with no notes gets 0.
		for (int i = 0; i < NoteBookList.size(); i++) {
			Cursor c = db.rawQuery("SELECT count(notebook_id) FROM notes_table where notebook_id='"
					+ NoteBookList.get(i).getNoteBookID() + "'", null);

			try {
				if (c.moveToFirst()) {
					do {
						NoteBookList.get(i).setNotesCount(c.getInt(0));

					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				Log.e("dbError-->>", e.toString());
			}
			c.close();

		}
		// The outer cursor and db are closed only after every count query, because those queries
		// still need db open.
		cursor.close();
		db.close();
		return NoteBookList;
	}

	
	
	/**
	 * update name, color and password of the notebook with noteBookDTO's notebook id
	 */
	public boolean updateNoteBookByNoteBookID(
			SQLiteDatabase db, NoteBookDTO noteBookDTO) {
		boolean status;
		try {
			String sql = "UPDATE notebooks_table SET notebook_name=?,notebook_color=?,password=? where notebook_id=?";

			SQLiteStatement statement = db.compileStatement(sql);

			statement.bindString(1, noteBookDTO.getNoteBookName());
			statement.bindString(2, noteBookDTO.getNoteBookColor());
			statement.bindString(3, noteBookDTO.getNoteBookPassword());
			// The id is bound last, as a long, to fill the WHERE placeholder. If no row has that
			// id, the UPDATE changes nothing and status still becomes true.
			statement.bindLong(4, noteBookDTO.getNoteBookID());
			statement.execute();
			status = true;

		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}

		finally {
			db.close();
		}
		return status;

	}
	
	/**
	 * delete notebook from database where notebook id = sNo
	 */
	public void deleteRecordByID(int sNo, SQLiteDatabase db) {

		// Removes only the notebooks_table row; notes carrying that notebook_id are cleared by
		// NotesDAO.deleteNotesByNoteBookID. Failures are printed and not reported to the caller.
		try {
			String sql = "DELETE FROM notebooks_table where notebook_id=?";
			SQLiteStatement statement = db.compileStatement(sql);
			statement.bindLong(1, sNo);
			statement.execute();
			
		} catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			db.close();
		}
	}

	
}
