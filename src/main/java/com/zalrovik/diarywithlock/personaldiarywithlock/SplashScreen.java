/*
 * Prepares the database at startup and shows an animated splash before the notebook list. The
 * database helper is set up first. A default notebook is created when none exist, so the list is
 * never empty on first run. A Timer then opens AllDiaryListActivity after the delay while the
 * animation plays.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NoteBookDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DBHanlder;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DataBaseContext;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NoteBookDTO;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends BaseActivity {
	/**
	 * Delay in milliseconds before the next screen opens.
	 */
	private long splashDelay = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		// Called with the application context before any DAO use, so the database exists for the
		// query below.
		DBHanlder.getInstance(getApplicationContext());

		NoteBookDAO noteBookDAO = NoteBookDAO.getInstance();
		ArrayList<NoteBookDTO> booksList = noteBookDAO
				.getNoteBooks(DataBaseContext.getDBObject(1));

		// On first run this creates one notebook with the default name and the pink book color.
		if (booksList.size() == 0) {
			NoteBookDTO noteBookDTO = new NoteBookDTO();
			noteBookDTO.setNoteBookName(getString(R.string.default_txt));
			noteBookDTO.setNoteBookPassword("");
			noteBookDTO.setNoteBookColor(getString(R.string.pink_book));
			noteBookDAO.createNoteBook(DataBaseContext.getDBObject(1),
					noteBookDTO);
		}

		final Timer t = new Timer();
		// The task runs on the timer's thread after the 3000 ms delay and then closes the splash,
		// so Back cannot return to it; the timer's thread ends with it.
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				startActivity(new Intent().setClass(SplashScreen.this,
						AllDiaryListActivity.class));
				finish();
				t.cancel();
			}
		}, splashDelay);

		// The animation runs on the UI thread independently of the timer, which ends the screen
		// regardless of animation progress.
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.clock);
		ImageView iv = (ImageView) findViewById(R.id.imgBook);

		iv.startAnimation(myFadeInAnimation);
	}

}
