/*
 * Robolectric tests of note reminders. A note saved with its reminder on gets an AlarmManager
 * alarm at the picked time, keyed by the note's id. The alarm is removed when the reminder is
 * turned off, when the note or its notebook is deleted, or when the reminder screen is dismissed.
 * saveNote drives the date and time pickers. onlyAlarm checks that there is exactly one alarm and
 * that its request code and ALARM_ID extra both match the note. fire plays the alarm's broadcast
 * and opens the screen it starts. setUp resets DBHanlder itself instead of using
 * NotebooksTest.freshApp and seeds only the default notebook.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.*;

import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NoteBookDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NotesDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DBHanlder;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DataBaseContext;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NoteBookDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.CommonMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private int defaultBook;

	@Before
	public void setUp() throws Exception {
		// DBHanlder keeps one helper for the whole JVM; each test's app gets a fresh one.
		Field f = DBHanlder.class.getDeclaredField("dbHandler");
		f.setAccessible(true);
		// The static field is cleared, so the getInstance call below builds a new helper for this
		// test's app.
		f.set(null, null);
		DBHanlder.getInstance(app);
		// The default notebook is created first, so it comes before any notebook a test adds, both
		// in the database and in the main screen's grid.
		defaultBook = book(app.getString(R.string.default_txt));
	}

	private int book(String name) {
		NoteBookDTO dto = new NoteBookDTO();
		dto.setNoteBookName(name);
		dto.setNoteBookPassword("");
		// The colour is stored as its name, taken from the pink_book string resource.
		dto.setNoteBookColor(app.getString(R.string.pink_book));
		NoteBookDAO.getInstance().createNoteBook(DataBaseContext.getDBObject(1), dto);
		return NoteBookDAO.getInstance().getNoteBookByName(DataBaseContext.getDBObject(0), name).getNoteBookID();
	}

	/** Writes a note with the reminder on at 07 Mar 2030 15:05 through the pickers, saves it and returns its id. */
	private int saveNote(Intent in) {
		// With a null intent the note goes into the default notebook; the tests later find it at
		// position 0 of that notebook's list.
		CreateNewNote a = Robolectric.buildActivity(CreateNewNote.class, in).setup().get();
		((EditText) a.findViewById(R.id.newnote_et)).setText("Call");
		((EditText) a.findViewById(R.id.new_note)).setText("Ring Bob");
		// This press turns the reminder on; a second press on the edit screen turns it off again.
		a.findViewById(R.id.reminder_ib).performClick();
		a.findViewById(R.id.date_tv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.date_picker_dialog)).updateDate(2030, 2, 7);
		d.findViewById(R.id.ok_btn).performClick();
		a.findViewById(R.id.time_tv).performClick();
		// The time picker opens its own popup, so the latest dialog has to be looked up again.
		d = ShadowDialog.getLatestDialog();
		TimePicker t = d.findViewById(R.id.time_picker_dialog);
		t.setHour(15);
		t.setMinute(5);
		d.findViewById(R.id.ok_btn).performClick();
		a.findViewById(R.id.save_ib).performClick();
		// The highest note id is the note just saved.
		return NotesDAO.getInstance().getLastNoteID(DataBaseContext.getDBObject(0));
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private ScheduledAlarm onlyAlarm(int id) {
		assertEquals(1, alarms().size());
		ScheduledAlarm al = alarms().get(0);
		// Both values equal the note id, so each note has its own PendingIntent and its alarm can
		// be found and cancelled by that id.
		assertEquals(id, shadowOf(al.operation).getRequestCode());
		assertEquals(id, shadowOf(al.operation).getSavedIntent().getIntExtra("ALARM_ID", -1));
		return al;
	}

	/** Sends the alarm's broadcast as the alarm service does and opens the screen the receiver asks for. */
	private SetAlarmNotificationActivity fire(ScheduledAlarm al) throws Exception {
		// send delivers the broadcast the PendingIntent wraps, and idling the looper lets the
		// receiver run.
		al.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(SetAlarmNotificationActivity.class.getName(), i.getComponent().getClassName());
		// The receiver starts the activity from outside any activity, and Android needs
		// FLAG_ACTIVITY_NEW_TASK for that.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return Robolectric.buildActivity(SetAlarmNotificationActivity.class, i).setup().get();
	}

	private Intent notesList(int bookID) {
		// Builds the same extras the notebook list passes when it opens a notebook's notes.
		return new Intent(app, CreatedAllNotesActvity.class)
				.putExtra(app.getString(R.string.note_book_id_key), bookID)
				.putExtra(app.getString(R.string.note_book_name_key), app.getString(R.string.default_txt))
				.putExtra(app.getString(R.string.note_book_color_key), app.getString(R.string.pink_book));
	}

	@Test
	public void reminderIsSetOnSaveAtPickedTimeAndRemovedWhenTurnedOff() {
		int id = saveNote(null);
		// The expected time is 15:05 on 7 March 2030 in the default time zone.
		assertEquals(new GregorianCalendar(2030, 2, 7, 15, 5).getTimeInMillis(), onlyAlarm(id).triggerAtTime);

		CreatedAllNotesActvity list = Robolectric.buildActivity(CreatedAllNotesActvity.class, notesList(defaultBook)).setup().get();
		GridView grid = list.findViewById(R.id.notes_gridview);
		// getView(0, …) builds the first row without a layout pass, which is enough for the item
		// click listener.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		CreateNewNote edit = Robolectric.buildActivity(CreateNewNote.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// A second press on the reminder turns it off, and saving then removes the alarm.
		edit.findViewById(R.id.reminder_ib).performClick();
		edit.findViewById(R.id.save_ib).performClick();
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void reminderIsSetWhenTheDeviceLocaleIsNotEnglish() {
		Locale locale = Locale.getDefault();
		// German month abbreviations differ from English ones, so this checks that the alarm time
		// is still worked out.
		Locale.setDefault(Locale.GERMANY);
		try {
			int id = saveNote(null);
			assertEquals(new GregorianCalendar(2030, 2, 7, 15, 5).getTimeInMillis(), onlyAlarm(id).triggerAtTime);
			// The reminder left at the screen's own date and time is set too.
			CreateNewNote a = Robolectric.buildActivity(CreateNewNote.class).setup().get();
			((EditText) a.findViewById(R.id.newnote_et)).setText("Now");
			((EditText) a.findViewById(R.id.new_note)).setText("Soon");
			a.findViewById(R.id.reminder_ib).performClick();
			a.findViewById(R.id.save_ib).performClick();
			// The second note is saved with the screen's own date and time, and it adds a second
			// alarm next to the first.
			assertEquals(2, alarms().size());
		} finally {
			// The default locale is put back even if an assertion fails, so later tests run under
			// the old locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void editedImageNoteKeepsItsAlarm() throws Exception {
		File image = new File(app.getExternalFilesDir(null), "sea.jpg");
		Files.write(image.toPath(), ImageNoteTest.png());
		// Month index 10 in GregorianCalendar is November, so the date part "20 Nov 2031" and
		// 10:10 AM must give the expected trigger time below.
		NotebooksTest.note(defaultBook, "image", "Sea", image.getAbsolutePath(), "20 Nov 2031-10:10 AM");
		NotesDTO n = NotebooksTest.notes(defaultBook).get(0);
		// Sets the alarm for the existing note directly, so the edit screen starts with one
		// already scheduled.
		CommonMethods.checkAlarmUpdateOrNot(app, true, n);

		CreatedAllNotesActvity list = Robolectric.buildActivity(CreatedAllNotesActvity.class, notesList(defaultBook)).setup().get();
		GridView grid = list.findViewById(R.id.notes_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		CreateCameraNote edit = Robolectric.buildActivity(CreateCameraNote.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("20 Nov 2031", ((TextView) edit.findViewById(R.id.date_tv)).getText().toString());
		// Saving without changes must keep exactly one alarm, at the same time as before.
		edit.findViewById(R.id.save_ib).performClick();
		assertEquals(new GregorianCalendar(2031, 10, 20, 10, 10).getTimeInMillis(), onlyAlarm(n.getNotesID()).triggerAtTime);
	}

	@Test
	public void alarmOpensReminderScreenAndBackSnoozeDismissWork() throws Exception {
		int id = saveNote(null);
		ScheduledAlarm al = onlyAlarm(id);
		SetAlarmNotificationActivity s = fire(al);
		assertEquals("Note Name: Call", ((TextView) s.findViewById(R.id.note_name_tv)).getText().toString());
		assertEquals("Ring Bob", ((TextView) s.findViewById(R.id.note_content_tv)).getText().toString());
		// When the reminder screen opens, the device vibrates for 2000 ms.
		assertEquals(2000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Back counts as dismissing, so the alarm list is left empty.
		s.onBackPressed();
		assertTrue(alarms().isEmpty());

		// The PendingIntent can still be sent after its alarm is gone, so the screen opens again
		// for the snooze check.
		s = fire(al);
		// Android replaces a PendingIntent's extras on FLAG_UPDATE_CURRENT, Robolectric merges them:
		// drop the old one so only the snooze's own extras count, as on a device.
		al.operation.cancel();
		long before = System.currentTimeMillis();
		s.findViewById(R.id.snooze_btn).performClick();
		ScheduledAlarm snoozed = onlyAlarm(id);
		// A snooze is 300000 ms, five minutes after the click, and the two bounds surround the
		// moment of the click.
		assertTrue(snoozed.triggerAtTime >= before + 300000 && snoozed.triggerAtTime <= System.currentTimeMillis() + 300000);
		// Dismissing the snoozed reminder leaves no alarm.
		fire(snoozed).findViewById(R.id.dismiss_btn).performClick();
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void deletingNoteOrItsNotebookCancelsItsAlarm() {
		saveNote(null);
		CreatedAllNotesActvity list = Robolectric.buildActivity(CreatedAllNotesActvity.class, notesList(defaultBook)).setup().get();
		GridView grid = list.findViewById(R.id.notes_gridview);
		// The listener is called with a null view and position 0, the only note in the list.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_delete_row).performClick();
		assertTrue(alarms().isEmpty());

		int work = book("Work");
		// The notebook id in the extras sends the second note to Work, not to the default
		// notebook.
		saveNote(new Intent().putExtra(app.getString(R.string.note_book_id_key), work));
		assertEquals(1, alarms().size());
		AllDiaryListActivity books = Robolectric.buildActivity(AllDiaryListActivity.class).setup().get();
		grid = books.findViewById(R.id.notebooks_gridview);
		// "Work" is the second notebook, after the default one
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(1, null, grid), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.pop_up_delete_row).performClick();
		assertTrue(alarms().isEmpty());
	}
}
