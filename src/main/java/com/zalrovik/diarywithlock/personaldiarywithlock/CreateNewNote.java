/*
 * Runs the screen for writing or editing a text note in a notebook, with an optional reminder.
 * onCreate starts a banner and an interstitial ad, binds the views and shows the current date and
 * time. It then reads intent extras (notebook ID, update flag and, when updating, the note's
 * fields) or falls back to the default notebook's ID. reminderTime is shared state: the reminder
 * button turns it on or off, picker callbacks rebuild it, and saving stores it as the notify date.
 * Saving validates, inserts or updates through NotesDAO, hands the DTO to checkAlarmUpdateOrNot,
 * then finishes. The camera and voice buttons pass the notebook ID to the other note screens and
 * close this one.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NoteBookDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NotesDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DataBaseContext;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.CommonMethods;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.DateOrTimePickerInterface;

public class CreateNewNote extends BaseActivity implements View.OnClickListener,
		DateOrTimePickerInterface {

	private TextView newNoteTV, selectDateTV, selectTimeTV, dateTV, timeTV;
	private EditText noteTitle, newNote;
	private ImageButton backIB, menuIB, saveIB, addCameraNoteIB,
			addVoiceNoteIB, reminderIB;
	private RelativeLayout reminderLayout;
	/**
	 * Reused by the camera and voice cases; onClick sets it back to null after every click.
	 */
	private Intent intent = null;
	private boolean isReminderChecked = false;
	private int noteBookID;
	private boolean isUpdating = false;
	private int notesID;
	private String notesTitleStr, notesContentStr;

	private NotesDTO notesDTO = null;
	/**
	 * Stored as the date text, a hyphen, then the time text. An empty string means no reminder.
	 */
	private String reminderTime = "";
	private InterstitialAd interstitialAd;
	private AdView adView;

	/**
	 * Creates a 50dp banner in banner_container, logs errors and load results, and requests an ad.
	 * onDestroy releases it.
	 */
	private void bannerFB() {
		adView = new AdView(this, getString(R.string.bannerFB),
				AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
		adContainer.addView(adView);
		adView.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError adError) {
				Log.e("fbAds-->>", adError.toString());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.e("fbAds-->>", "done");

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});
		adView.loadAd();
	}

	/**
	 * Builds and loads an interstitial ad. Once it loads, a Handler posts a Runnable that shows
	 * the ad 3000 ms later.
	 */
	private void fullScreenAds() {
		// Instantiating an interstitial ad
		interstitialAd = new InterstitialAd(this, getResources().getString(
				R.string.fullFB));
		InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// show the ad 3 seconds after it's loaded
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Skipped once the screen is closing, so the ad never shows over another one.
						if (interstitialAd != null && !isFinishing()) {
							interstitialAd.show();
						}

					}
				}, 3000);
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		};
		interstitialAd.setAdListener(interstitialAdListener);

		interstitialAd.loadAd();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_new_note);
		AudienceNetworkAds.initialize(this);
		bannerFB();
		// Both ad views are created here before any view binding, and onDestroy assumes both
		// fields are set.
		fullScreenAds();
		
		newNoteTV = (TextView) findViewById(R.id.newnote_tv);
		newNoteTV.setOnClickListener(this);

		newNoteTV.setTypeface(typeFace);
		noteTitle = (EditText) findViewById(R.id.newnote_et);
		noteTitle.setTypeface(typeFace);
		newNote = (EditText) findViewById(R.id.new_note);
		newNote.setTypeface(typeFace);
		addCameraNoteIB = (ImageButton) findViewById(R.id.addcameranote_ib);
		addCameraNoteIB.setOnClickListener(this);
		addVoiceNoteIB = (ImageButton) findViewById(R.id.addvoicenote_ib);
		addVoiceNoteIB.setOnClickListener(this);
		reminderIB = (ImageButton) findViewById(R.id.reminder_ib);
		reminderIB.setOnClickListener(this);
		saveIB = (ImageButton) findViewById(R.id.save_ib);
		saveIB.setOnClickListener(this);

		menuIB = (ImageButton) findViewById(R.id.menu_ib);
		menuIB.setOnClickListener(this);
		backIB = (ImageButton) findViewById(R.id.back_ib);
		backIB.setOnClickListener(this);

		reminderLayout = (RelativeLayout) findViewById(R.id.reminder_layout);
		selectDateTV = (TextView) findViewById(R.id.select_date_tv);
		selectDateTV.setTypeface(typeFace);
		selectTimeTV = (TextView) findViewById(R.id.select_time_tv);
		selectTimeTV.setTypeface(typeFace);
		dateTV = (TextView) findViewById(R.id.date_tv);
		dateTV.setTypeface(typeFace);
		dateTV.setOnClickListener(this);
		timeTV = (TextView) findViewById(R.id.time_tv);
		timeTV.setTypeface(typeFace);
		timeTV.setOnClickListener(this);

		// Setting Default Date and Time in Screen when it first time
		// opened
		dateTV.setText(CommonMethods
				.getCurrentDateAndTime(getString(R.string.date_format)));
		timeTV.setText(CommonMethods.getCurrentDateAndTime(getString(R.string.time_format)));
		// Extras without the update flag still supply a notebook ID, so the note is created in
		// that notebook. No extras at all means the default notebook is used.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			setBundleData(data);
		} else {
			setDefaultData();
		}

	}

	@Override
	public void onBackPressed() {
		// Overridden to call finish, so the title, back and save paths all end this screen the
		// same way.
		finish();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		interstitialAd.destroy();
		super.onDestroy();
	}

	/**
	 * In update mode this restores the note's ID, title, content and reminder from the extras.
	 * notesTitleStr and notesContentStr are set only here, and the export menu relies on them.
	 */
	private void setBundleData(Bundle data) {

		noteBookID = data.getInt(getString(R.string.note_book_id_key));
		isUpdating = data.getBoolean(getString(R.string.updating_key));
		if (isUpdating) {
			newNoteTV.setText(getString(R.string.edit_note));
			// Editing a text note hides the buttons that switch to camera or voice notes.
			addCameraNoteIB.setVisibility(View.GONE);
			addVoiceNoteIB.setVisibility(View.GONE);
			notesID = data.getInt(getString(R.string.notes_id_key));

			notesTitleStr = data
					.getString(getString(R.string.notes_name_key));
			notesContentStr = data
					.getString(getString(R.string.notes_data_key));

			noteTitle.setText(notesTitleStr);
			newNote.setText(notesContentStr);
			reminderTime = data
					.getString(getString(R.string.notes_reminder_key));

			// The stored value is split on the hyphen: piece 0 goes to dateTV and piece 1 to
			// timeTV. handleReminderSelection then shows the reminder row and rebuilds
			// reminderTime from those two texts.
			if (!reminderTime.equals("")) {
				isReminderChecked = true;
				dateTV.setText(reminderTime.split("-")[0]);
				timeTV.setText(reminderTime.split("-")[1]);

				handleReminderSelection();
			}
		}
	}

	private void setDefaultData() {
		// Looks up the notebook named by the default_txt string and takes its ID, so new notes
		// with no extras land there.
		noteBookID = NoteBookDAO
				.getInstance()
				.getNoteBookByName(
						DataBaseContext
								.getDBObject(0),
						getString(R.string.default_txt)).getNoteBookID();
		isUpdating = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newnote_tv:
			onBackPressed();

			break;
		case R.id.addcameranote_ib:
			// Sends updating=false and this notebook's ID to the camera note screen. finish
			// removes this screen, so going back does not return to it.
			intent = new Intent(CreateNewNote.this, CreateCameraNote.class);
			intent.putExtra(getString(R.string.updating_key), false); // pass false because only create view
			intent.putExtra(getString(R.string.note_book_id_key), noteBookID);
			startActivity(intent);
			finish();
			break;

		case R.id.addvoicenote_ib:
			intent = new Intent(CreateNewNote.this, CreateVoiceNote.class);
			intent.putExtra(getString(R.string.updating_key), false); // pass false because only create view
			intent.putExtra(getString(R.string.note_book_id_key), noteBookID);
			startActivity(intent);
			finish();
			break;

		case R.id.reminder_ib:
			// Each tap flips the reminder state, and handleReminderSelection applies it to the
			// icon, the row and reminderTime.
			isReminderChecked = !isReminderChecked;
			handleReminderSelection();
			break;
		case R.id.back_ib:
			onBackPressed();
			break;
		case R.id.menu_ib:
			// Export needs update mode because only then are notesTitleStr and notesContentStr
			// set. It sends the values loaded when the screen opened, not unsaved edits.
			if (!isUpdating)
				CommonMethods.showToast(CreateNewNote.this,
						getString(R.string.please_save_the_note_before_export_it), typeFace);
			else
				CommonMethods.exportNoteViaEmail(CreateNewNote.this,
						notesTitleStr, notesContentStr);
			break;
		case R.id.date_tv:
			// This activity is passed as the DateOrTimePickerInterface, so the picked value comes
			// back through onDateOrTimePicked together with the tapped label.
			CommonMethods.displayDatePicker(CreateNewNote.this,
					CreateNewNote.this, dateTV);
			break;
		case R.id.time_tv:
			CommonMethods.displayTimePicker(CreateNewNote.this,
					CreateNewNote.this, timeTV);
			break;
		case R.id.save_ib:
			saveOrUpdateTextNotes();
			break;

		}
		// The shared intent is cleared after every click, whichever case ran.
		intent = null;

	}

	/**
	 * Turning the reminder on captures the values shown at that moment. Later picks update
	 * reminderTime through onDateOrTimePicked.
	 */
	private void handleReminderSelection() {
		if (isReminderChecked) // TRUE
		{
			reminderIB.setImageResource(R.drawable.reminder_highlight);
			reminderLayout.setVisibility(View.VISIBLE);
			reminderTime = dateTV.getText().toString() + "-"
					+ timeTV.getText().toString();
		} else // FALSE
		{
			reminderIB.setImageResource(R.drawable.reminder);
			reminderLayout.setVisibility(View.GONE);
			// An empty reminderTime is saved as the note's notify date when the reminder is off.
			reminderTime = "";
		}
	}

	/**
	 * Title and content are both trimmed, then checked in that order. The first empty one shows a
	 * toast and stops the save.
	 */
	private void saveOrUpdateTextNotes() {

		String notesName = noteTitle.getText().toString().trim();
		String notesData = newNote.getText().toString().trim();
		if (notesName.equals("")) {
			CommonMethods.showToast(CreateNewNote.this,
					getString(R.string.please_enter_note_name), typeFace);
			return;
		}
		if (notesData.equals("")) {
			CommonMethods.showToast(CreateNewNote.this,
					getString(R.string.empty_note_cannot_save), typeFace);
			return;
		}
		notesDTO = new NotesDTO();
		notesDTO.setNoteBookID(noteBookID);
		notesDTO.setNotesType(getString(R.string.text));
		notesDTO.setNotesName(notesName);
		notesDTO.setNotesData(notesData);
		// Text notes carry an empty path, and the created date is reset to now even when updating.
		notesDTO.setNotesPath("");
		notesDTO
				.setCreatedDate(CommonMethods
						.getCurrentDateAndTime(getString(R.string.date_time_format)));

		notesDTO.setNotifyDate(reminderTime);
		if (isUpdating) {
			notesDTO.setNotesID(notesID);

			// The DAO result is only logged. The alarm helper runs and the screen closes whatever
			// the status.
			boolean status = NotesDAO.getInstance().updateNoteByNotesID(
					DataBaseContext
							.getDBObject(1),
					notesDTO);
			CommonMethods.log("==Update Status:" + status);
			CommonMethods.checkAlarmUpdateOrNot(CreateNewNote.this,
					isReminderChecked, notesDTO);
			onBackPressed();
		} else {
			boolean status = NotesDAO.getInstance().createNote(
					DataBaseContext
							.getDBObject(1),
					notesDTO);
			CommonMethods.log("==Insert Status:" + status);
			// After inserting, the ID is read back with getLastNoteID, so checkAlarmUpdateOrNot
			// receives the new note's ID rather than an unset one.
			notesDTO.setNotesID(NotesDAO
					.getInstance()
					.getLastNoteID(
							DataBaseContext
									.getDBObject(0)));
			CommonMethods.checkAlarmUpdateOrNot(CreateNewNote.this,
					isReminderChecked, notesDTO);
			onBackPressed();
		}
		notesDTO = null;

	}

	@Override
	public void onDateOrTimePicked(Dialog dialog, String dateStr,
			TextView textView) {
		// The dialog is closed first, and the picked text goes to whichever label opened it.
		// reminderTime is then rebuilt from both labels, so a change to either the date or the
		// time is kept.
		dialog.dismiss();
		switch (textView.getId()) {
		case R.id.date_tv:
			dateTV.setText(dateStr);
			break;
		case R.id.time_tv:
			timeTV.setText(dateStr);
			break;
		}
		reminderTime = dateTV.getText().toString() + "-"
				+ timeTV.getText().toString();

	}

}
