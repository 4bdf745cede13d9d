/*
 * Starts the splash activity twice on a reset database. It checks that a single default notebook
 * exists, named from the default_txt string, coloured pink_book and with an empty password, and
 * that the first splash started the notebook list and is finishing.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NoteBookDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DataBaseContext;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NoteBookDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	@Test
	public void firstLaunchCreatesTheDefaultNotebookOnceAndHandsOverToTheList() throws Exception {
		FreshDatabase.reset();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// This second launch is thrown away. It is there so that the count of one below proves a
		// repeated first launch adds no second default notebook.
		Robolectric.buildActivity(SplashScreen.class).setup();
		ArrayList<NoteBookDTO> books = NoteBookDAO.getInstance().getNoteBooks(DataBaseContext.getDBObject(0));
		assertEquals(1, books.size());
		assertEquals(splash.getString(R.string.default_txt), books.get(0).getNoteBookName());
		assertEquals("pink_book", books.get(0).getNoteBookColor());
		assertEquals("", books.get(0).getNoteBookPassword());

		// Real time passes here, not looper time. If the splash hands over later than 3.5 seconds,
		// next is null and the class-name check throws.
		Thread.sleep(3500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AllDiaryListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
