/*
 * Robolectric tests for text notes, driven through the screens and checked against NotesDAO. They
 * cover creating a note from the main screen and from a notebook, refusals of an empty title or
 * blank body, reminders, editing, lookup by id and by name, mail export, and moving or deleting
 * through the long-press dialog. Every test starts from freshApp plus a notebook Trips with an
 * empty password and blue_book colour. Unqualified helpers come from the static import of
 * NotebooksTest.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import static com.zalrovik.diarywithlock.personaldiarywithlock.NotebooksTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NotesDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DataBaseContext;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextNotesTest {
	/**
	 * Set in setUp and used to read Trips' notes straight from the database.
	 */
	int tripsID;

	@Before
	public void setUp() throws Exception {
		freshApp();
		tripsID = book("Trips", "", "blue_book");
	}

	/** Opens Trips from the notebook list. */
	CreatedAllNotesActvity trips() {
		// The tests call this again after a save so the note count is read from a newly opened
		// notebook screen.
		return open("Trips");
	}

	static GridView grid(CreatedAllNotesActvity a) {
		return a.findViewById(R.id.notes_gridview);
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void createTextNoteFromMainScreenRefusingEmptyTitleOrBody() {
		AllDiaryListActivity list = main();
		list.findViewById(R.id.addnote_ib).performClick();
		CreateNewNote note = next(list, CreateNewNote.class);
		note.findViewById(R.id.save_ib).performClick();
		assertEquals(app.getString(R.string.please_enter_note_name), toast());
		type(note, R.id.newnote_et, "Title");
		// A body of only spaces is refused like an empty one, so the check covers blank text, not
		// just length zero.
		type(note, R.id.new_note, "  ");
		note.findViewById(R.id.save_ib).performClick();
		assertEquals(app.getString(R.string.empty_note_cannot_save), toast());
		assertFalse(note.isFinishing());
		type(note, R.id.new_note, "Body");
		note.findViewById(R.id.save_ib).performClick();
		assertTrue(note.isFinishing());
		// A note made from the main screen lands in the default notebook, and get(0) is its only
		// note.
		NotesDTO saved = notes(find(app.getString(R.string.default_txt)).getNoteBookID()).get(0);
		assertEquals("text", saved.getNotesType());
		assertEquals("Title", saved.getNotesName());
		assertEquals("Body", saved.getNotesData());
		assertEquals("", saved.getNotifyDate());
	}

	@Test
	public void createTextNoteFromNotebook() {
		CreatedAllNotesActvity notes = trips();
		assertEquals("0", text(notes.findViewById(R.id.notescount_tv)));
		notes.findViewById(R.id.addnewnote_ib).performClick();
		CreateNewNote note = next(notes, CreateNewNote.class);
		type(note, R.id.newnote_et, "Rome");
		type(note, R.id.new_note, "Forum");
		// Tapping reminder fills the date and time fields. The saved notify date must be the two
		// joined by "-".
		note.findViewById(R.id.reminder_ib).performClick();
		String reminder = text(note.findViewById(R.id.date_tv)) + "-" + text(note.findViewById(R.id.time_tv));
		note.findViewById(R.id.save_ib).performClick();
		assertTrue(note.isFinishing());
		assertEquals(reminder, notes(tripsID).get(0).getNotifyDate());
		notes = trips();
		assertEquals("1", text(notes.findViewById(R.id.notescount_tv)));
		row(grid(notes), R.id.note_name, "Rome");
	}

	@Test
	public void editSavedNoteKeepsItsReminderState() {
		// This notify date splits at the hyphen into the date field "07 Mar 2030" and the time
		// field "03:05 PM", as the checks below show.
		note(tripsID, "text", "Rome", "", "07 Mar 2030-03:05 PM");
		note(tripsID, "text", "Oslo", "", "");
		CreatedAllNotesActvity notes = trips();
		click(grid(notes), R.id.note_name, "Oslo");
		CreateNewNote note = next(notes, CreateNewNote.class);
		// A note with an empty notify date opens with its reminder section GONE.
		assertEquals(View.GONE, note.findViewById(R.id.reminder_layout).getVisibility());
		// The same notes screen is clicked again while the first editor stays open. The second
		// editor is the one checked.
		click(grid(notes), R.id.note_name, "Rome");
		note = next(notes, CreateNewNote.class);
		assertEquals("Rome body", text(note.findViewById(R.id.new_note)));
		assertEquals(View.VISIBLE, note.findViewById(R.id.reminder_layout).getVisibility());
		assertEquals("07 Mar 2030", text(note.findViewById(R.id.date_tv)));
		assertEquals("03:05 PM", text(note.findViewById(R.id.time_tv)));
		type(note, R.id.new_note, "Colosseum");
		note.findViewById(R.id.save_ib).performClick();
		assertTrue(note.isFinishing());
		NotesDTO saved = notes(tripsID).get(0);
		assertEquals("Colosseum", saved.getNotesData());
		// Changing only the body leaves the stored reminder as it was.
		assertEquals("07 Mar 2030-03:05 PM", saved.getNotifyDate());
	}

	@Test
	public void noteFoundByIdOrByNameKeepsItsIdNotebookAndReminder() {
		note(tripsID, "text", "Rome", "", "07 Mar 2030-03:05 PM");
		int id = notes(tripsID).get(0).getNotesID();
		NotesDAO dao = NotesDAO.getInstance();
		// Both lookups must give back the same id, notebook and reminder.
		for (NotesDTO n : new NotesDTO[] { dao.getNoteByNotesID(DataBaseContext.getDBObject(0), id),
				dao.getNoteByNoteName(DataBaseContext.getDBObject(0), "Rome") }) {
			assertEquals(id, n.getNotesID());
			assertEquals(tripsID, n.getNoteBookID());
			assertEquals("07 Mar 2030-03:05 PM", n.getNotifyDate());
		}
	}

	@Test
	public void exportSavedNoteByMail() {
		note(tripsID, "text", "Rome", "", "");
		CreatedAllNotesActvity notes = trips();
		click(grid(notes), R.id.note_name, "Rome");
		Intent mail = mail(next(notes, CreateNewNote.class));
		assertEquals(app.getString(R.string.subject_note), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail text is "Title: " plus the name, then "\n \n", then the body.
		assertEquals("Title: Rome\n \nRome body", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moveNoteToAnotherNotebook() {
		// Together with the default notebook and Trips, these eight make Work the eleventh and
		// last row of the move list.
		for (int i = 0; i < 8; i++)
			book("Box " + i, "", "red_book");
		int workID = book("Work", "", "red_book");
		note(tripsID, "text", "Rome", "", "");
		CreatedAllNotesActvity notes = trips();
		press(grid(notes), R.id.note_name, "Rome");
		dialog().findViewById(R.id.pop_up_move_row).performClick();
		ListView books = dialog().findViewById(R.id.notebooks_list_lv);
		// Work is the last row: scrolling to it hands rows that went out of sight back to the adapter.
		row(books, R.id.notebook_name_tv, "Box 0");
		// Five scrolls of 100 pixels move the list 500 pixels in all.
		for (int i = 0; i < 5; i++)
			books.scrollListBy(100);
		click(books, R.id.notebook_name_tv, "Work");
		assertEquals(0, notes(tripsID).size());
		assertEquals("Rome", notes(workID).get(0).getNotesName());
		// The open notes screen updates its count to 0 without being reopened, and the dialog
		// closes.
		assertEquals("0", text(notes.findViewById(R.id.notescount_tv)));
		assertFalse(dialog().isShowing());
	}

	@Test
	public void deleteNote() {
		note(tripsID, "text", "Rome", "", "");
		note(tripsID, "text", "Oslo", "", "");
		CreatedAllNotesActvity notes = trips();
		press(grid(notes), R.id.note_name, "Rome");
		dialog().findViewById(R.id.pop_up_delete_row).performClick();
		assertEquals("Oslo", notes(tripsID).get(0).getNotesName());
		assertEquals(1, notes(tripsID).size());
		// Deleting Rome leaves Oslo as the only note, and the shown count drops from 2 to 1 in
		// place.
		assertEquals("1", text(notes.findViewById(R.id.notescount_tv)));
	}
}
