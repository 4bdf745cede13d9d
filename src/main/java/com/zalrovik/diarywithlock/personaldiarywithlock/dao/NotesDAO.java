/*
 * Stores and reads note rows in notes_table through one lazily created shared instance, with the
 * caller supplying the SQLiteDatabase on each call. Inserts and updates bind values into compiled
 * statements and return true unless an exception was caught; deletes return nothing. Reads copy
 * Cursor columns by position, 0 notes_id through 7 notebook_id, in table-creation order, into
 * NotesDTO objects. Most methods close the passed database when done. getLastNoteID and
 * getNotesCount close only their cursor, so the same handle stays usable after them.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;

import java.util.ArrayList;

/**
 * this class deals with crud operations of notes
 *
 */

public class NotesDAO {

	/**
	 * Shared instance, made on the first getInstance call and returned after that.
	 */
	private static NotesDAO notesDAO = null;
	private NotesDTO notesDTO = null;

	private NotesDAO() {

	}

	public static NotesDAO getInstance() {
		if (notesDAO == null) {
			notesDAO = new NotesDAO();
		}
		return notesDAO;
	}

	/**
	 * insert notes into database
	 */
	public boolean createNote(SQLiteDatabase db, NotesDTO notesDTO) {
		boolean status;
		try {
			SQLiteStatement sqLiteStatement = db
					.compileStatement("INSERT INTO notes_table (notes_type, notes_name, notes_data, notes_path, created_date, notify_date, notebook_id) VALUES (?,?,?,?,?,?,?)");
			// notes_id is left out of the column list: as an INTEGER PRIMARY KEY it takes the next
			// rowid from SQLite. Six values are bound as text and notebook_id as a long. A null
			// String makes bindString throw, which ends in a false return.
			sqLiteStatement.bindString(1, notesDTO.getNotesType());
			sqLiteStatement.bindString(2, notesDTO.getNotesName());
			sqLiteStatement.bindString(3, notesDTO.getNotesData());
			sqLiteStatement.bindString(4, notesDTO.getNotesPath());
			sqLiteStatement.bindString(5, notesDTO.getCreatedDate());
			sqLiteStatement.bindString(6, notesDTO.getNotifyDate());
			sqLiteStatement.bindLong(7, notesDTO.getNoteBookID());
			sqLiteStatement.execute();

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
	 * get last inserted id of notes_table
	 */
	public int getLastNoteID(SQLiteDatabase db) {
		// notes_id is given the largest rowid plus one on insert, so MAX(notes_id) read right
		// after createNote is the new note's id. For example, with ids 3 and 7 present, the insert
		// gets 8 and this returns 8.
		String selectNoteBook = "SELECT MAX(notes_id)  FROM  notes_table";
		Cursor cursor = db.rawQuery(selectNoteBook, null);
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);

		} catch (Exception e) {
			// Any exception is logged and the method falls through to return 0. finally closes the
			// cursor before either return, while db is left open.
			Log.e("dbError-->>", e.toString());
		} finally {
			cursor.close();
		}

		return 0;
	}

	/**
	 * get notes dto where notes name = notesName
	 */
	public NotesDTO getNoteByNoteName(SQLiteDatabase db, String notesName) {
		Log.e("sql-->>", db.toString());
		NotesDTO notesDTO = new NotesDTO();
		String selectNoteBook = "SELECT * FROM notes_table where notes_name = ?";
		Cursor cursor = db.rawQuery(selectNoteBook, new String[] { String.valueOf(notesName) });
		try {
			// The same DTO is overwritten for each matching row, and notes_name is not unique. If
			// several notes share a name, the last row read wins; no match leaves the DTO at its
			// defaults.
			if (cursor.moveToFirst()) {
				do {
					notesDTO.setNotesType(cursor.getString(1));
					notesDTO.setNotesName(cursor.getString(2));
					notesDTO.setNotesData(cursor.getString(3));
					notesDTO.setNotesPath(cursor.getString(4));
					notesDTO.setNotifyDate(cursor.getString(6));
					notesDTO.setNoteBookID(cursor.getInt(7));
					notesDTO.setNotesID(cursor.getInt(0));
				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e("dbError-->>", e.toString());
		}

		return notesDTO;
	}
	/**
	 * get notes dto where notesID = notesID
	 */

	public NotesDTO getNoteByNotesID(SQLiteDatabase db, int notesID) {
		Log.e("sql-->>", db.toString());
		NotesDTO notesDTO = new NotesDTO();
		String selectNoteBook = "SELECT * FROM notes_table where notes_id = '"
				+ notesID + "'";
		Cursor cursor = db.rawQuery(selectNoteBook, null);
		try {
			// notes_id is the primary key, so the loop runs at most once; an unknown id returns a
			// DTO with default fields, not null.
			if (cursor.moveToFirst()) {
				do {
					notesDTO.setNotesType(cursor.getString(1));
					notesDTO.setNotesName(cursor.getString(2));
					notesDTO.setNotesData(cursor.getString(3));
					notesDTO.setNotesPath(cursor.getString(4));
					notesDTO.setNotifyDate(cursor.getString(6));
					notesDTO.setNoteBookID(cursor.getInt(7));
					notesDTO.setNotesID(cursor.getInt(0));
				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e("dbError-->>", e.toString());
		}

		return notesDTO;
	}

	
	

	/**
	 * get notes from database where notebookID = selectNoteBookID,
	 * each tagged with colorCode
	 */
	public ArrayList<NotesDTO> getNotesByNoteBookID(SQLiteDatabase db,
			int selectNoteBookID, String colorCode) {
		Log.e("sql-->>", db.toString());
		ArrayList<NotesDTO> notesList = new ArrayList<>();
		String selectNoteBook = "SELECT * FROM notes_table where notebook_id = '"
				+ selectNoteBookID + "'";
		Cursor cursor = db.rawQuery(selectNoteBook, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					NotesDTO notesDTO = new NotesDTO();
					notesDTO.setNotesType(cursor.getString(1));
					notesDTO.setNotesName(cursor.getString(2));
					notesDTO.setNotesData(cursor.getString(3));
					notesDTO.setNotesPath(cursor.getString(4));
					notesDTO.setNotifyDate(cursor.getString(6));
					notesDTO.setNoteBookID(cursor.getInt(7));
					notesDTO.setNotesID(cursor.getInt(0));
					// colorCode does not come from the table: the caller's value is stamped on
					// every note, so all notes in the returned list share it.
					notesDTO.setNoteColorCode(colorCode);
					notesList.add(notesDTO);
				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e("dbError-->>", e.toString());
		}
		return notesList;
	}

	/**
	 * get notes count from database where notebookID = selectedNoteBookID
	 */
	public int getNotesCount(SQLiteDatabase db, int selectedNoteBookID) {
		String selectNoteBook = "SELECT * from notes_table where notebook_id = '"
				+ selectedNoteBookID + "'";
		Cursor cursor = db.rawQuery(selectNoteBook, null);
		try {
			// getCount needs no moveToFirst and gives the number of matched rows; for example, 4
			// notes in notebook 2 returns 4. On an exception, 0 is returned after finally closes
			// the cursor.
			return cursor.getCount();

		} catch (Exception e) {
			Log.e("dbError-->>", e.toString());
		} finally {
			cursor.close();
		}

		return 0;

	}

	/**
	 * updateNoteByNotesID where notesID = selectedNotes ID
	 */
	public boolean updateNoteByNotesID(
			SQLiteDatabase db, NotesDTO notesDTO) {
		boolean status;
		try {
			String sql = "UPDATE notes_table SET "
					+ "notes_type=?,"
					+ "notes_name=?,"
					+ "notes_data=?,"
					+ "notes_path=?,"
					+ "notify_date=?,"
					+ "notebook_id=? "
					+ "WHERE notes_id=?";

			SQLiteStatement statement = db.compileStatement(sql);
			// String.valueOf turns a null String into the text "null". Unset fields are then
			// stored as that word instead of making bindString throw.
			statement.bindString(1, String.valueOf(notesDTO.getNotesType()));
			statement.bindString(2, String.valueOf(notesDTO.getNotesName()));
			statement.bindString(3, String.valueOf(notesDTO.getNotesData()));
			statement.bindString(4, String.valueOf(notesDTO.getNotesPath()));
			statement.bindString(5, String.valueOf(notesDTO.getNotifyDate()));
			// notebook_id is rewritten too, so this call can also move the note to another
			// notebook. notes_id fills the WHERE placeholder as parameter 7.
			statement.bindLong(6, notesDTO.getNoteBookID());
			statement.bindLong(7, notesDTO.getNotesID());

			statement.execute();
			Log.e("query-->>",statement.toString());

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
	 * update notebook id of the note where notesID = selectedNotesID
	 */
	public boolean updateNoteBookIDByNotesID(SQLiteDatabase db, NotesDTO notesDTO) {
		boolean status;
		try {
			// Changes only notebook_id and leaves the note's text and dates as they are. A
			// notes_id with no matching row still returns true.
			String sql = "UPDATE notes_table SET notebook_id=? "
					+ " where notes_id=?";

			SQLiteStatement statement = db.compileStatement(sql);

			statement.bindLong(1, notesDTO.getNoteBookID());
			statement.bindLong(2, notesDTO.getNotesID());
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
	 * delete record from database where noteBookID = inserted noteBookID
	 */
	public void deleteNotesByNoteBookID(int noteBookID, SQLiteDatabase db) {

		try {
			// Deletes every note whose notebook_id matches; NoteBookDAO.deleteRecordByID removes
			// only the notebook row itself.
			String sql = "DELETE FROM notes_table where notebook_id=?";
			SQLiteStatement statement = db.compileStatement(sql);
			statement.bindLong(1, noteBookID);
			statement.execute();

		} catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			db.close();
		}

	}
	/**
	 * delete record from database where notes ID = notesID
	 */
	public void deleteRecordByNoteID(int notesID, SQLiteDatabase db) {

		// Exceptions are printed and swallowed, so the caller cannot tell whether a row existed or
		// was removed; db is closed either way.
		try {
			String sql = "DELETE FROM notes_table where notes_id=?";
			SQLiteStatement statement = db.compileStatement(sql);
			statement.bindLong(1, notesID);
			statement.execute();

		} catch (Exception e) {

			e.printStackTrace();
		}

		finally {
			db.close();
		}

	}

}
