/*
 * Robolectric tests of notebooks on the main screen: creating them, editing and deleting locked
 * ones behind their password, opening them, showing note counts, and upgrading a version-1
 * database that stored colours as ints. The class also holds static helpers that other test
 * classes import. freshApp resets state kept for the whole JVM and seeds the default notebook.
 * book, note, find and notes write and read through the DAOs, and main, next, row, click and press
 * drive screens and lists the way a user would. Every helper reads the static app field, so
 * freshApp has to run before any of them.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NoteBookDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NotesDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DBHanlder;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DataBaseContext;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NoteBookDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotebooksTest {
	/**
	 * Set only by freshApp. It is static so helpers called from MainScreenTest and ReminderTest
	 * use the same application.
	 */
	static Application app;

	/** Drops DBHanlder's static helper (it would keep the previous test's database) and opens the file again. */
	static void reopenDB() throws Exception {
		FreshDatabase.reset();
		// Getting the instance with the current app opens notes.db again, and the version-1
		// upgrade test relies on this call to have its old rows converted.
		DBHanlder.getInstance(app);
	}

	/** A fresh app with the permissions granted and the default notebook, made as SplashScreen does. */
	static void freshApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// FileProvider keeps each authority's roots for the whole JVM; each test's app has its own folders.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// sCache is a private static field, so reflection is the only way to empty it before this
		// app's file paths are used.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// With every permission granted, main() builds without requesting any; MainScreenTest
		// denies them to test the request.
		shadowOf(app).grantPermissions(AllDiaryListActivity.permissions);
		reopenDB();
		// An empty password leaves the default notebook unlocked, and the delete test uses this to
		// check that a long press on it opens no popup.
		book(app.getString(R.string.default_txt), "", "pink_book");
	}

	/**
	 * Returns the id the database gave the new notebook, read back by name, so name must not
	 * already belong to another notebook.
	 */
	static int book(String name, String password, String color) {
		NoteBookDTO d = new NoteBookDTO();
		d.setNoteBookName(name);
		d.setNoteBookPassword(password);
		d.setNoteBookColor(color);
		// The helpers pass 1 to getDBObject when they write and 0 when they read.
		NoteBookDAO.getInstance().createNoteBook(DataBaseContext.getDBObject(1), d);
		return find(name).getNoteBookID();
	}

	/**
	 * If no notebook has that name, the result's id is 0, which is how the delete test checks that
	 * a notebook is gone.
	 */
	static NoteBookDTO find(String name) {
		return NoteBookDAO.getInstance().getNoteBookByName(DataBaseContext.getDBObject(0), name);
	}

	/**
	 * The body is made from the name, so "Rome" gives "Rome body". notify is either empty or a
	 * date string such as "20 Nov 2031-10:10 AM", as ReminderTest passes.
	 */
	static void note(int bookID, String type, String name, String path, String notify) {
		NotesDTO n = new NotesDTO();
		n.setNoteBookID(bookID);
		n.setNotesType(type);
		n.setNotesName(name);
		n.setNotesData(name + " body");
		n.setNotesPath(path);
		n.setCreatedDate("01 Jan 2024 10:00");
		n.setNotifyDate(notify);
		NotesDAO.getInstance().createNote(DataBaseContext.getDBObject(1), n);
	}

	static List<NotesDTO> notes(int bookID) {
		return NotesDAO.getInstance().getNotesByNoteBookID(DataBaseContext.getDBObject(0), bookID, "");
	}

	static AllDiaryListActivity main() {
		return Robolectric.buildActivity(AllDiaryListActivity.class).setup().get();
	}

	/** Starts the activity that from asked for, after checking it is of class c. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		// A null here, when from started nothing, fails as a NullPointerException instead of an
		// assertion message.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// The new screen is built from the recorded intent, so it gets exactly the extras that
		// from put into it.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The laid-out row of list whose textID view shows text. */
	static View row(AbsListView list, int textID, String text) {
		// Pending main-looper work runs first so the adapter's rows are laid out before the
		// children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// Only laid-out children are searched, so a row that is not on screen ends in the
		// AssertionError below.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Each row has to hold a TextView with id textID, or the cast or the lookup fails.
			if (((TextView) v.findViewById(textID)).getText().toString().equals(text))
				return v;
		}
		throw new AssertionError("no row " + text);
	}

	static void click(AbsListView list, int textID, String text) {
		View v = row(list, textID, text);
		// The item click listener is called with the row's adapter position, just as a tap would
		// do.
		list.performItemClick(v, list.getPositionForView(v), 0);
	}

	static void press(AbsListView list, int textID, String text) {
		View v = row(list, textID, text);
		// The long-click listener is called directly with the row and its position; a list without
		// one fails with a NullPointerException.
		list.getOnItemLongClickListener().onItemLongClick(list, v, list.getPositionForView(v), 0);
	}

	/** Opens an unlocked notebook from the main screen. */
	static CreatedAllNotesActvity open(String book) {
		AllDiaryListActivity list = main();
		click(books(list), R.id.notebook_name, book);
		return next(list, CreatedAllNotesActvity.class);
	}

	/** Presses the note screen's menu button and returns the mail inside the chooser it opened. */
	static Intent mail(Activity note) {
		note.findViewById(R.id.menu_ib).performClick();
		Intent chooser = shadowOf(note).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real mail intent, which is held in EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The bytes another app reads from the file a mail carries, which must come through the app's FileProvider. */
	static byte[] attachment(Intent mail) throws Exception {
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream has to be a content URI under the authority packageName + ".provider", not a
		// plain file path.
		assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
		// Without the read grant, the app that receives the mail could not open that URI.
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the content resolver tests the FileProvider mapping as a receiving app
		// would use it.
		try (InputStream in = app.getContentResolver().openInputStream(stream)) {
			return in.readAllBytes();
		}
	}

	static Dialog dialog() {
		// This is null when no dialog has been shown in the current test, which the delete test
		// relies on.
		return ShadowDialog.getLatestDialog();
	}

	/** Types the password into the popup and presses OK. */
	static void password(String pw) {
		((TextView) dialog().findViewById(R.id.password_et)).setText(pw);
		// dialog() is looked up again, so the click reaches whichever popup is newest, including
		// one reopened after a wrong password.
		dialog().findViewById(R.id.ok_btn).performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String toast() {
		// Toasts here use a custom view, and the text is read from its toast_text view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText()
				.toString();
	}

	static GridView books(Activity a) {
		return a.findViewById(R.id.notebooks_gridview);
	}

	@Before
	public void setUp() throws Exception {
		freshApp();
	}

	@Test
	public void createNotebookAndRefuseBadInput() {
		AllDiaryListActivity list = main();
		list.findViewById(R.id.add_ib).performClick();
		CreateNewDiary diary = next(list, CreateNewDiary.class);
		type(diary, R.id.notebook_name_txt, "Work");
		// The toggle turns on password protection, which brings the password and confirmation
		// fields into use.
		diary.findViewById(R.id.password_toggle).performClick();
		type(diary, R.id.password_txt, "pw");
		type(diary, R.id.confirm_password_txt, "pw");
		diary.findViewById(R.id.blue_btn).performClick();
		diary.findViewById(R.id.save_btn).performClick();
		assertTrue(diary.isFinishing());
		assertEquals("blue_book", find("Work").getNoteBookColor());
		assertEquals("pw", find("Work").getNoteBookPassword());
		// A new main screen reads the saved notebook. The lock icon shows because it has a
		// password, and the count is "0" because it has no notes.
		View row = row(books(main()), R.id.notebook_name, "Work");
		assertEquals(View.VISIBLE, row.findViewById(R.id.lock_icon).getVisibility());
		assertEquals("0", ((TextView) row.findViewById(R.id.notes_count)).getText().toString());

		diary = Robolectric.buildActivity(CreateNewDiary.class).setup().get();
		View save = diary.findViewById(R.id.save_btn);
		// Each save shows the first check that fails, so the toasts follow this order: name,
		// password, confirmation, match, then a name that already exists.
		save.performClick();
		assertEquals(app.getString(R.string.please_enter_notebook_name), toast());
		type(diary, R.id.notebook_name_txt, "Work");
		diary.findViewById(R.id.password_toggle).performClick();
		save.performClick();
		assertEquals(app.getString(R.string.password_should_not_empty), toast());
		type(diary, R.id.password_txt, "a");
		save.performClick();
		assertEquals(app.getString(R.string.confirm_pwd_should_not_empty), toast());
		type(diary, R.id.confirm_password_txt, "b");
		save.performClick();
		assertEquals(app.getString(R.string.password_and_confirm_should_be_same), toast());
		type(diary, R.id.confirm_password_txt, "a");
		save.performClick();
		assertEquals(app.getString(R.string.notebook_already_exists), toast());
		assertFalse(diary.isFinishing());
		// There are still only two notebooks, the default and Work, so the duplicate was not saved
		// and Work kept its password.
		assertEquals(2, NoteBookDAO.getInstance().getNoteBooks(DataBaseContext.getDBObject(0)).size());
		assertEquals("pw", find("Work").getNoteBookPassword());
	}

	@Test
	public void editLockedNotebookBehindItsPassword() {
		book("Secret", "pw", "red_book");
		AllDiaryListActivity list = main();
		press(books(list), R.id.notebook_name, "Secret");
		dialog().findViewById(R.id.pop_up_edit_row).performClick();
		// A locked notebook opens its edit screen only after the right password, and that screen
		// starts with the stored values filled in.
		password("pw");
		CreateNewDiary diary = next(list, CreateNewDiary.class);
		assertEquals("pw", ((TextView) diary.findViewById(R.id.confirm_password_txt)).getText().toString());
		// Renaming to the default notebook's name is refused the same way as creating a duplicate.
		type(diary, R.id.notebook_name_txt, app.getString(R.string.default_txt));
		diary.findViewById(R.id.save_btn).performClick();
		assertEquals(app.getString(R.string.notebook_already_exists), toast());
		assertFalse(diary.isFinishing());
		type(diary, R.id.notebook_name_txt, "Secret2");
		diary.findViewById(R.id.green_btn).performClick();
		diary.findViewById(R.id.save_btn).performClick();
		assertTrue(diary.isFinishing());
		NoteBookDTO edited = find("Secret2");
		assertEquals("green_book", edited.getNoteBookColor());
		assertEquals("pw", edited.getNoteBookPassword());
	}

	@Test
	public void deleteLockedNotebookWithItsNotesAndFiles() throws Exception {
		int defaultID = find(app.getString(R.string.default_txt)).getNoteBookID();
		int id = book("Secret", "pw", "red_book");
		File photo = new File(app.getFilesDir(), "p.jpg");
		assertTrue(photo.createNewFile());
		note(id, "text", "a", "", "");
		// The image note points at a real file, so the test can check that deleting the notebook
		// removes the file too.
		note(id, "image", "b", photo.getPath(), "");
		note(defaultID, "text", "c", "", "");
		AllDiaryListActivity list = main();
		press(books(list), R.id.notebook_name, app.getString(R.string.default_txt));
		// Long-pressing the default notebook opens no popup, so that notebook cannot be edited or
		// deleted from here.
		assertNull(dialog());
		press(books(list), R.id.notebook_name, "Secret");
		dialog().findViewById(R.id.pop_up_delete_row).performClick();
		password("pw");
		assertEquals(0, find("Secret").getNoteBookID());
		assertEquals(0, notes(id).size());
		assertFalse(photo.exists());
		// The note in the default notebook survives; only the deleted notebook's notes and files
		// go.
		assertEquals(1, notes(defaultID).size());
		shadowOf(Looper.getMainLooper()).idle();
		// After the looper idles, the grid has refreshed and only the default notebook's row is
		// left.
		assertEquals(1, books(list).getChildCount());
	}

	@Test
	public void openLockedNotebookWithWrongThenRightPassword() {
		int id = book("Secret", "pw", "red_book");
		AllDiaryListActivity list = main();
		click(books(list), R.id.notebook_name, "Secret");
		password("nope");
		// A wrong password shows the error text, keeps the popup open and starts nothing.
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.wrong_pwd_tv).getVisibility());
		assertTrue(dialog().isShowing());
		assertNull(shadowOf(list).getNextStartedActivity());
		password("pw");
		assertFalse(dialog().isShowing());
		CreatedAllNotesActvity notes = next(list, CreatedAllNotesActvity.class);
		// The default -1 makes a missing notebook id fail.
		assertEquals(id, notes.getIntent().getIntExtra(app.getString(R.string.note_book_id_key), -1));
		assertEquals("Secret", ((TextView) notes.findViewById(R.id.notebooktitle_tv)).getText().toString());
	}

	@Test
	public void notesListShowsNotesAndCount() {
		int id = book("Trips", "", "blue_book");
		note(id, "text", "Rome", "", "");
		note(id, "text", "Oslo", "", "");
		AllDiaryListActivity list = main();
		assertEquals("2", ((TextView) row(books(list), R.id.notebook_name, "Trips").findViewById(R.id.notes_count))
				.getText().toString());
		click(books(list), R.id.notebook_name, "Trips");
		CreatedAllNotesActvity notes = next(list, CreatedAllNotesActvity.class);
		assertEquals("2", ((TextView) notes.findViewById(R.id.notescount_tv)).getText().toString());
		GridView grid = notes.findViewById(R.id.notes_gridview);
		row(grid, R.id.note_name, "Rome");
		row(grid, R.id.note_name, "Oslo");
	}

	@Test
	public void upgradeFromVersion1TurnsColourIntsIntoNames() throws Exception {
		// colours[i] pairs with names[i]. Version 1 stored the resolved colour int as decimal
		// text, so the row saved with peter_river's value must come back as "blue_book".
		int[] colours = { R.color.clouds, R.color.emerland, R.color.peter_river, R.color.amethyst,
				R.color.wet_asphalt, R.color.sun_flower, R.color.carrot, R.color.alizarin, R.color.turquoise,
				R.color.concrete };
		String[] names = { "pink_book", "green_book", "blue_book", "purple_book", "darkgrey_book",
				"yellow_book", "orange_book", "red_book", "lightgreen_book", "lightgrey_book" };
		// freshApp's database file is removed so that the version-1 file is built from scratch.
		app.deleteDatabase("notes.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("notes.db"), null);
		db.execSQL("CREATE TABLE notebooks_table (notebook_id integer PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,"
				+ "notebook_name text NOT NULL UNIQUE, notebook_color text NOT NULL, password text)");
		for (int i = 0; i < colours.length; i++)
			db.execSQL("INSERT INTO notebooks_table (notebook_name, notebook_color, password) VALUES (?,?,'')",
					new Object[] { "b" + i, String.valueOf(app.getResources().getColor(colours[i])) });
		// The file is marked as version 1, so when reopenDB opens it, the helper finds an older
		// version and upgrades it.
		db.setVersion(1);
		db.close();
		// The helper that freshApp opened on the old file is dropped first, so the rewritten file
		// is the one read.
		reopenDB();
		for (int i = 0; i < colours.length; i++)
			assertEquals(names[i], find("b" + i).getNoteBookColor());
	}
}
