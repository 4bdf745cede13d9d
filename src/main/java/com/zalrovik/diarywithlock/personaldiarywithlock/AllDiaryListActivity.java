/*
 * Shows every notebook from the database in a grid and routes taps to note creation, notebook
 * opening, editing or deletion. onResume reloads the grid, so the list is current whenever the
 * user returns from another screen. Item taps, long-press options and the password dialog share
 * state: selectedNoteBook, noteBookPassword and targetActivity are set before a password popup
 * opens, and okButtonPressed reads them later to decide which action to run. Note creation and
 * notebook opening first call permissionRequest and are skipped until all listed permissions are
 * granted.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.diarywithlock.personaldiarywithlock.adapters.DiaryListAdp;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NoteBookDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NotesDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DataBaseContext;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NoteBookDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.CommonMethods;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.Constants;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.CustomOnClickListener;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.LongClickOptionSelectedListerner;

import java.util.ArrayList;
import java.util.List;

public class AllDiaryListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, LongClickOptionSelectedListerner, CustomOnClickListener {
	/**
	 * Permissions checked before note creation or notebook opening; permissionRequest returns true
	 * only when all three are held.
	 */
	public static String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO };
	public final int PERMISSION_REQUEST_CODE = 1;
	private ImageButton addNoteIB = null, addCameraNoteIB = null, addVoiceNoteIB = null, addIB = null;
	private TextView noteBooksTV = null, notesNowTV;
	private GridView gridView;
	private ArrayList<NoteBookDTO> noteBookList = null;
	private Intent intent = null;
	private String selectedNoteBook = null;
	private NoteBookDTO noteBookDTO = null;
	/**
	 * Which action a correct password unlocks; set to one of three Constants values just before
	 * the password popup is shown.
	 */
	private int targetActivity;
	/**
	 * Password of the notebook last looked up; an empty string means the action runs at once
	 * without a popup.
	 */
	private String noteBookPassword = null;

	/**
	 * Returns true only when every listed permission is held or the device is below Android M.
	 * When some are missing it requests just those and returns false, so the caller's action is
	 * dropped and the user must tap again. An exception while checking also yields false.
	 */
	public boolean permissionRequest() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				List<String> permissionlist = new ArrayList<String>();
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					if (getApplication().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
						permissionlist.add(permission);
					}
				}
				if (!permissionlist.isEmpty()) {
					requestPermissions(permissionlist.toArray(new String[permissionlist.size()]),
							PERMISSION_REQUEST_CODE);
				} else {
					return true;
				}
			} catch (Exception e) {
				Log.e("permissionError-->>", e.toString());
			}
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQUEST_CODE:
			// Only the first result is read; if it is missing or not granted, the app's system
			// settings page opens so permissions can be enabled by hand.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				i.setData(uri);
				startActivity(i);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_dairy_list_activity);
		gridView = (GridView) findViewById(R.id.notebooks_gridview);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		noteBooksTV = (TextView) findViewById(R.id.notebooks_tv);
		noteBooksTV.setTypeface(typeFace);
		addNoteIB = (ImageButton) findViewById(R.id.addnote_ib);
		addNoteIB.setOnClickListener(this);
		addCameraNoteIB = (ImageButton) findViewById(R.id.addcameranote_ib);
		addCameraNoteIB.setOnClickListener(this);
		addVoiceNoteIB = (ImageButton) findViewById(R.id.addvoicenote_ib);
		addVoiceNoteIB.setOnClickListener(this);
		addIB = (ImageButton) findViewById(R.id.add_ib);
		addIB.setOnClickListener(this);
		permissionRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than only in onCreate refreshes the grid after a notebook is
		// created or edited on another screen.
		loadNoteBooksGridData();
	}

	private void loadNoteBooksGridData() {
		noteBookList = NoteBookDAO.getInstance().getNoteBooks(DataBaseContext.getDBObject(0));
		gridView.setAdapter(new DiaryListAdp(this, R.layout.diary_list_adp, noteBookList, typeFaceOpenSansRegular));
	}

	@Override
	public void onClick(View view) {
           // Without all permissions the tap does nothing beyond the system request that
           // permissionRequest has already shown.
           if(permissionRequest()){  
		switch (view.getId()) {
		case R.id.addnote_ib:
			intent = new Intent(AllDiaryListActivity.this, CreateNewNote.class);
			startActivity(intent);
			break;
		case R.id.addcameranote_ib:
			intent = new Intent(AllDiaryListActivity.this, CreateCameraNote.class);
			startActivity(intent);
			break;
		case R.id.addvoicenote_ib:
			intent = new Intent(AllDiaryListActivity.this, CreateVoiceNote.class);
			startActivity(intent);
			break;
		case R.id.add_ib:
			intent = new Intent(AllDiaryListActivity.this, CreateNewDiary.class);
			startActivity(intent);
			break;
		}
           }
		intent = null;
}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
    if(permissionRequest()){      
		// Set before any popup so okButtonPressed knows to open the notebook once the password
		// matches.
		targetActivity = Constants.CONSTANT_MOVE_TO_NOTES_ACTIVITY;
		// The notebook is found by the name shown in the tapped cell, not by position or rowId.
		selectedNoteBook = ((TextView) itemView.findViewById(R.id.notebook_name)).getText().toString();
		noteBookDTO = getNoteBookDetailsByName(selectedNoteBook);
		noteBookPassword = noteBookDTO.getNoteBookPassword();
		if (noteBookPassword.equals("")) {
			callNotesActivity();
		} else {
			CommonMethods.getPasswordPopUp(AllDiaryListActivity.this, typeFace, this);
		}
    }
	}

	/**
	 * Looks up the notebook row by name and also stores it in noteBookDTO, which callNotesActivity
	 * reads.
	 */
	private NoteBookDTO getNoteBookDetailsByName(String noteBookName) {
		noteBookDTO = NoteBookDAO.getInstance().getNoteBookByName(DataBaseContext.getDBObject(0),
				noteBookName);
		return noteBookDTO;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long rowId) {
		selectedNoteBook = ((TextView) itemView.findViewById(R.id.notebook_name)).getText().toString();
		// The default notebook gets no edit/delete menu. Returning true in every case consumes the
		// long press, so onItemClick does not also fire.
		if (!selectedNoteBook.equals(getString(R.string.default_txt))) {
			CommonMethods.getCustomDialogOnNoteBooks(AllDiaryListActivity.this, this, typeFace);
		}
		return true;
	}

	@Override
	public void longClickOptionSelected(Dialog selectOptionDialog, int id, ListView listView) {
		selectOptionDialog.dismiss();
		switch (id) {
		case R.id.pop_up_delete_row:
			targetActivity = Constants.CONSTANT_READY_TO_DELETE_NOTEBOOK;
			deleteNoteBook();
			break;
		case R.id.pop_up_edit_row:
			targetActivity = Constants.CONSTANT_MOVE_TO_EDIT_NOTEBOOK_ACTIVITY;
			sendNoteBookDetailsForValidations();
			break;
		}
	}

	/**
	 * Edit path: runs at once for an unlocked notebook, otherwise waits on the password popup with
	 * targetActivity already set to edit. noteBookDTO can be cleared because the edit screen only
	 * needs selectedNoteBook.
	 */
	private void sendNoteBookDetailsForValidations() {
		noteBookDTO = getNoteBookDetailsByName(selectedNoteBook);
		noteBookPassword = noteBookDTO.getNoteBookPassword();
		if (noteBookPassword.equals("")) {
			callNewNoteBookActivity();
		} else {
			CommonMethods.getPasswordPopUp(AllDiaryListActivity.this, typeFace, this);
		}
		noteBookDTO = null;
	}

	private void callNewNoteBookActivity() {
		intent = new Intent(AllDiaryListActivity.this, CreateNewDiary.class);
		intent.putExtra(getString(R.string.note_book_name_key), selectedNoteBook);
		startActivity(intent);
		noteBookDTO = null;
		intent = null;
	}

	private void callNotesActivity() {
		intent = new Intent(AllDiaryListActivity.this, CreatedAllNotesActvity.class);
		// Relies on noteBookDTO still holding the row loaded in onItemClick; the id, name and
		// colour go to the notes screen as extras keyed by string resources.
		intent.putExtra(getString(R.string.note_book_id_key), noteBookDTO.getNoteBookID());
		intent.putExtra(getString(R.string.note_book_name_key), noteBookDTO.getNoteBookName());
		intent.putExtra(getString(R.string.note_book_color_key), noteBookDTO.getNoteBookColor());
		startActivity(intent);
		noteBookDTO = null;
		intent = null;
	}

	@Override
	public void customClickListener(int id, String password, TextView errorStatusTV, Dialog passwordDialog) {
		switch (id) {
		case R.id.ok_btn:
			okButtonPressed(password, errorStatusTV, passwordDialog);
			break;
		}
	}

	private void okButtonPressed(String password, TextView errorMsgTV, Dialog passwordDialog) {
		// A mismatch only shows the error text and leaves the dialog open for another try; a match
		// runs the action chosen by targetActivity, then dismisses the dialog.
		if (noteBookPassword.equals(password)) {
			if (targetActivity == Constants.CONSTANT_MOVE_TO_EDIT_NOTEBOOK_ACTIVITY) {
				callNewNoteBookActivity();
			} else if (targetActivity == Constants.CONSTANT_MOVE_TO_NOTES_ACTIVITY) {
				callNotesActivity();
			} else if (targetActivity == Constants.CONSTANT_READY_TO_DELETE_NOTEBOOK) {
				deleteNotesAndNoteBook();
			}
			passwordDialog.dismiss();
		} else {
			errorMsgTV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * noteBookDTO can be nulled after the popup opens because deleteNotesAndNoteBook looks the
	 * notebook up again by selectedNoteBook.
	 */
	private void deleteNoteBook() {
		noteBookDTO = getNoteBookDetailsByName(selectedNoteBook);
		noteBookPassword = noteBookDTO.getNoteBookPassword();
		if (noteBookPassword.equals("")) {
			deleteNotesAndNoteBook();
		} else {
			CommonMethods.getPasswordPopUp(AllDiaryListActivity.this, typeFace, this);
		}
		noteBookDTO = null;
	}

	private void deleteNotesAndNoteBook() {
		noteBookDTO = getNoteBookDetailsByName(selectedNoteBook);
		// Files go first because deleteNoteBookLocalFiles finds them by querying the notebook's
		// notes, which would return nothing once the note rows are deleted.
		deleteNoteBookLocalFiles(noteBookDTO.getNoteBookID());
		NoteBookDAO.getInstance().deleteRecordByID(noteBookDTO.getNoteBookID(),
				DataBaseContext.getDBObject(1));
		NotesDAO.getInstance().deleteNotesByNoteBookID(noteBookDTO.getNoteBookID(),
				DataBaseContext.getDBObject(1));
		// Refreshes the grid directly, since the delete happens while this screen stays in front.
		loadNoteBooksGridData();
	}

	private void deleteNoteBookLocalFiles(int noteBookID) {
		ArrayList<NotesDTO> notesDTOList = NotesDAO.getInstance()
				.getNotesByNoteBookID(DataBaseContext.getDBObject(1), noteBookID, "");
		int listSize = notesDTOList.size();
		String notesType = null, notespath = null;
		for (int i = 0; i < listSize; i++) {
			NotesDTO notesDTO = notesDTOList.get(i);
			notesType = notesDTO.getNotesType();
			notespath = notesDTO.getNotesPath();
			// Every note's alarm is dismissed whatever its type; only image and audio notes also
			// have a file removed through their stored path.
			CommonMethods.dismissAlarm(AllDiaryListActivity.this, notesDTO.getNotesID());
			if (notesType.equals(getString(R.string.image))) {
				CommonMethods.deleteImageOrAudioFromGallery(notespath);
			} else if (notesType.equals(getString(R.string.audio))) {
				CommonMethods.deleteImageOrAudioFromGallery(notespath);
			}
		}
	}
}
