/*
 * Lists the notes of one notebook in a grid and lets the user open, delete or move them. The
 * notebook's id, name and color come from the launching intent's extras, and the grid and note
 * count are reloaded from the database on every resume. A tap opens the editor that matches the
 * note's type. A long press records the position and opens a shared option dialog that reports
 * back through longClickOptionSelected. Choosing move fills that dialog's list with notebooks and
 * routes a pick back into onItemClick, where selectedPosition and the saved dialog are used to
 * finish the move.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.diarywithlock.personaldiarywithlock.adapters.MoveNoteAdapter;
import com.zalrovik.diarywithlock.personaldiarywithlock.adapters.NotesListAdp;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NoteBookDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NotesDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DataBaseContext;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NoteBookDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.CommonMethods;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.LongClickOptionSelectedListerner;

import java.util.ArrayList;

public class CreatedAllNotesActvity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		LongClickOptionSelectedListerner {

	private TextView noteBookTitleTV, notesCountTV, addNewNoteTV;

	private GridView notesGridView; // Taken Grid View to show Notes List

	private ImageButton addNewNoteIB, backIB;

	private String noteBookColor;

	/**
	 * Set only from launch extras. Without extras it stays 0 and noteBookColor stays null, and
	 * queries run with those values.
	 */
	private int noteBookID;

	/**
	 * Assigned only when the move option is chosen, and dismissed in onItemClick once a notebook
	 * row is picked.
	 */
	private Dialog dialog = null;

	private Intent intent = null;

	private MoveNoteAdapter moveNoteAdapter = null;

	/**
	 * Index into notesList captured at the long press. Both delete and move look the note up with
	 * it.
	 */
	private int selectedPosition;

	private ArrayList<NoteBookDTO> noteBooksList = null;

	private NotesListAdp notesListAdp = null;

	private NotesDTO notesDTO = null;

	/**
	 * Replaced on every load, and the same list is handed to the grid adapter, so grid positions
	 * index straight into it.
	 */
	private ArrayList<NotesDTO> notesList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.created_all_notes_activity);
		noteBookTitleTV = (TextView) findViewById(R.id.notebooktitle_tv);
		noteBookTitleTV.setOnClickListener(this);

		noteBookTitleTV.setTypeface(typeFace);

		notesCountTV = (TextView) findViewById(R.id.notescount_tv);
		notesCountTV.setTypeface(typeFace);

		addNewNoteTV = (TextView) findViewById(R.id.addnewnote_tv);
		addNewNoteTV.setTypeface(typeFace);
		addNewNoteIB = (ImageButton) findViewById(R.id.addnewnote_ib);

		addNewNoteIB.setOnClickListener(this);

		backIB = (ImageButton) findViewById(R.id.back_ib);
		backIB.setOnClickListener(this);

		notesGridView = (GridView) findViewById(R.id.notes_gridview);
		notesGridView.setOnItemClickListener(this);
		notesGridView.setOnItemLongClickListener(this);
		// getExtras returns null when the intent carries no extras. In that case the title keeps
		// its layout text and noteBookID stays 0.
		Bundle b = getIntent().getExtras();
		if (b != null)
			setBundleData(b);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means notes added or edited in the editor screens
		// appear on return. It also covers the first display, because onResume follows onCreate.
		loadNotesGridData();
	}

	// Method to load selected Notebooks data from database
	private void loadNotesGridData() {
		notesList = NotesDAO.getInstance().getNotesByNoteBookID(
				DataBaseContext.getDBObject(0), noteBookID, noteBookColor);
		notesListAdp = new NotesListAdp(this, R.layout.notes_list_adp,
				notesList, typeFaceOpenSansRegular);

		notesGridView.setAdapter(notesListAdp);
		// Concatenating with an empty string turns the count into text. Passing the int straight
		// to setText would treat it as a string resource id.
		notesCountTV.setText(""
				+ NotesDAO.getInstance().getNotesCount(
						DataBaseContext.getDBObject(0), noteBookID));
	}

	// Method For Set Bundle data to widgets
	private void setBundleData(Bundle b) {
		// The keys are string resources, so the sending screen must use the same resources for the
		// values to be found.
		noteBookTitleTV.setText(b.getString(getString(R.string.note_book_name_key)));
		noteBookID = b.getInt(getString(R.string.note_book_id_key));
		noteBookColor = b.getString(getString(R.string.note_book_color_key));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notebooktitle_tv:
			onBackPressed();
			break;
		case R.id.back_ib:
			onBackPressed();
			break;
		case R.id.addnewnote_ib:

			intent = new Intent(this, CreateNewNote.class);
			// A false updating flag marks a new note. Only the notebook id is passed along with
			// it.
			intent.putExtra(getString(R.string.updating_key), false);
			intent.putExtra(getString(R.string.note_book_id_key), noteBookID);
			startActivity(intent);
			intent = null;
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parant, View v, int position,
			long rowNumber) {
		switch (parant.getId()) {
		case R.id.notes_gridview:
			notesDTO = notesList.get(position);
			// The stored type is compared with the text, audio and image string resources to pick
			// the matching editor screen.
			if (notesDTO.getNotesType().equals(getString(R.string.text))) {
				intent = new Intent(this, CreateNewNote.class);
			} else if (notesDTO.getNotesType().equals(getString(R.string.audio))) {

				intent = new Intent(this, CreateVoiceNote.class);

			} else if (notesDTO.getNotesType()
					.equals(getString(R.string.image))) {

				intent = new Intent(this, CreateCameraNote.class);

			}
			intent.putExtra(getString(R.string.note_book_id_key),
					notesDTO.getNoteBookID());
			// A true updating flag, plus the note's id, name, data, path and reminder, lets the
			// editor open the existing note.
			intent.putExtra(getString(R.string.updating_key), true);
			intent.putExtra(getString(R.string.notes_id_key),
					notesDTO.getNotesID());
			intent.putExtra(getString(R.string.notes_name_key),
					notesDTO.getNotesName());
			intent.putExtra(getString(R.string.notes_data_key),
					notesDTO.getNotesData());
			intent.putExtra(getString(R.string.notes_path_key),
					notesDTO.getNotesPath());
			intent.putExtra(getString(R.string.notes_reminder_key),
					notesDTO.getNotifyDate());
			startActivity(intent);
			// Both are scratch fields that are cleared after each use.
			intent = null;
			notesDTO = null;
			break;

		// Reached only from the move dialog's list, because longClickOptionSelected registers this
		// activity as that list's item listener. The row's tag must hold decimal integer text, so
		// a tag of "3" moves the note to notebook 3.
		case R.id.notebooks_list_lv:
			int id = Integer.parseInt(v.getTag().toString());
			notesDTO = notesList.get(selectedPosition);
			notesDTO.setNoteBookID(id);
			// The row is updated before the reload, so the moved note drops out of this notebook's
			// grid.
			NotesDAO.getInstance().updateNoteBookIDByNotesID(
					DataBaseContext.getDBObject(1), notesDTO);
			dialog.dismiss();
			loadNotesGridData();
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		selectedPosition = position;
		CommonMethods
				.getCustomDialogOnNotes(this, this, typeFace);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

	@Override
	public void longClickOptionSelected(Dialog dialog, int optionID,
			ListView dialogNoteBooksList) {
		switch (optionID) {
		case R.id.pop_up_delete_row:
			// Delete order is alarm and file first, then the database row by note id, then a
			// reload of the grid and count.
			NotesDTO dto = notesList.get(selectedPosition);
			deleteLocalFiles(dto);
			NotesDAO.getInstance().deleteRecordByNoteID(dto.getNotesID(),
					DataBaseContext.getDBObject(1));
			loadNotesGridData();
			dialog.dismiss();
			break;
		case R.id.pop_up_move_row:
			// Kept so the dialog can be closed once a notebook is picked
			this.dialog = dialog;
			// The notebooks fill the list inside the dialog that is already showing. The dialog
			// stays open until a row is tapped.
			noteBooksList = NoteBookDAO.getInstance().getNoteBooks(
					DataBaseContext.getDBObject(0));
			moveNoteAdapter = new MoveNoteAdapter(this,
					R.layout.dialog_notebooks_list_item, noteBooksList,
					typeFace);
			dialogNoteBooksList.setAdapter(moveNoteAdapter);
			dialogNoteBooksList.setOnItemClickListener(this);

			break;
		case R.id.pop_up_cancel_row:
			dialog.dismiss();
			break;
		}
	}

	// Method to dismiss the note's alarm and delete its image or audio file
	private void deleteLocalFiles(NotesDTO notesDTO) {
		String path = notesDTO.getNotesPath();
		// The note's id is also the id used to cancel its reminder alarm.
		CommonMethods.dismissAlarm(CreatedAllNotesActvity.this,
				notesDTO.getNotesID());
		CommonMethods.deleteImageOrAudioFromGallery(path);
	}
}
