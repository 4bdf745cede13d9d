/*
 * Runs the screen that creates a notebook or edits one, with a name, a color and an optional
 * password. onCreate binds the views and starts a banner ad. It then picks the mode: any intent
 * extras mean edit, and setNoteBookData prefills the fields from the database. No extras means
 * create, with pink as the default color. Color clicks, the password toggle and the prefill step
 * all write shared fields (noteBookColor, noteBookID, isNoteBookUpdating). saveOrUpdateNoteBook
 * reads those fields back, validates the input, and either updates by ID or inserts, closing the
 * screen when that succeeds.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NoteBookDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DBHanlder;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DataBaseContext;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NoteBookDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.CommonMethods;

public class CreateNewDiary extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private ImageButton backIB, saveBtn;
	private EditText noteBookNameET, passwordET, confirmPasswordET;
	private Button lightGreenBtn, greenBtn, blueBtn, purpleBtn, darkGreyBtn,
			yelloBtn, orangeBtn, redBtn, pinkBtn, lightGreyBtn,
			selectedColorBtn;
	/**
	 * Set to true only when the intent carries extras; saveOrUpdateNoteBook uses it to choose
	 * between update and insert.
	 */
	private boolean isNoteBookUpdating = false;
	/**
	 * Holds the color string stored with the notebook. In edit mode it is read from the database
	 * and looked up as a color resource name, so stored values are expected to name color
	 * resources.
	 */
	private String noteBookColor;
	/**
	 * Meaningful only in edit mode. It keeps the row's ID so the row can still be found if the
	 * user renames the notebook.
	 */
	private int noteBookID;
	private String name, password, confirmPassword;
	private RelativeLayout passwordLayout;
	private ToggleButton passwordToggle;
	private TextView titleTV, selectColorTV, passordSecurityTV;
	private NoteBookDTO noteBookDTO = null;

	private AdView adView;

	/**
	 * Builds a 50dp-high banner and adds it to banner_container. It logs load errors and results,
	 * then requests an ad. adView is kept in a field so onDestroy can release it.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_new_diary);
		// The ad network is initialized before bannerFB creates and loads the banner.
		AudienceNetworkAds.initialize(this);

		bannerFB();

		loadUserInterface();
		// The returned instance is discarded. The call runs before setNoteBookData reaches the
		// database through DataBaseContext.
		DBHanlder.getInstance(getApplicationContext());
		Bundle data = getIntent().getExtras();
		// Any extras at all switch to edit mode; no particular key is checked first.
		if (data != null) {
			isNoteBookUpdating = true;
			setNoteBookData(data);
			titleTV.setText(getString(R.string.edit_notebook));
		} else {
			titleTV.setText(getString(R.string.new_notebook));
			// Only the stored color is defaulted here. selectedColorBtn keeps whatever background
			// the layout gives it until a color is tapped.
			noteBookColor = getString(R.string.pink_book);
		}
	}

	@Override
	protected void onDestroy() {
		// The banner is released before the superclass teardown.
		adView.destroy();
		super.onDestroy();
	}

	private void loadUserInterface() {
		titleTV = (TextView) findViewById(R.id.title_txt);
		titleTV.setOnClickListener(this);
		noteBookNameET = (EditText) findViewById(R.id.notebook_name_txt);
		passwordET = (EditText) findViewById(R.id.password_txt);
		confirmPasswordET = (EditText) findViewById(R.id.confirm_password_txt);

		lightGreenBtn = (Button) findViewById(R.id.light_green_btn);
		greenBtn = (Button) findViewById(R.id.green_btn);
		blueBtn = (Button) findViewById(R.id.blue_btn);
		purpleBtn = (Button) findViewById(R.id.purple_btn);
		darkGreyBtn = (Button) findViewById(R.id.dark_grey_btn);
		yelloBtn = (Button) findViewById(R.id.yellow_btn);
		orangeBtn = (Button) findViewById(R.id.orange_btn);
		redBtn = (Button) findViewById(R.id.red_btn);
		pinkBtn = (Button) findViewById(R.id.pink_btn);
		lightGreyBtn = (Button) findViewById(R.id.light_grey_btn);
		selectedColorBtn = (Button) findViewById(R.id.selected_color_btn);

		saveBtn = (ImageButton) findViewById(R.id.save_btn);
		passwordLayout = (RelativeLayout) findViewById(R.id.password_layout);
		passwordToggle = (ToggleButton) findViewById(R.id.password_toggle);
		selectColorTV = (TextView) findViewById(R.id.select_color_tv);
		passordSecurityTV = (TextView) findViewById(R.id.password_security_tv);

		titleTV.setTypeface(typeFace);
		noteBookNameET.setTypeface(typeFace);
		selectColorTV.setTypeface(typeFace);
		passordSecurityTV.setTypeface(typeFace);
		passwordET.setTypeface(typeFace);
		confirmPasswordET.setTypeface(typeFace);

		passwordToggle.setOnCheckedChangeListener(this);

		lightGreenBtn.setOnClickListener(this);
		greenBtn.setOnClickListener(this);
		blueBtn.setOnClickListener(this);
		purpleBtn.setOnClickListener(this);
		darkGreyBtn.setOnClickListener(this);
		yelloBtn.setOnClickListener(this);
		orangeBtn.setOnClickListener(this);
		redBtn.setOnClickListener(this);
		pinkBtn.setOnClickListener(this);
		lightGreyBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);

		backIB = (ImageButton) findViewById(R.id.back_ib);
		backIB.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each color case sets two things together: the string that will be saved and the matching
		// color resource on the preview button. Keep both in step when adding a color.
		switch (v.getId()) {
		case R.id.title_txt:
			onBackPressed();

			break;

		case R.id.light_green_btn:
			noteBookColor = getString(R.string.lightgreen_book);
			selectedColorBtn.setBackgroundResource(R.color.lightgreen_book);
			break;
		case R.id.green_btn:
			noteBookColor = getString(R.string.green_book);
			selectedColorBtn.setBackgroundResource(R.color.green_book);
			break;
		case R.id.blue_btn:
			noteBookColor = getString(R.string.blue_book);
			selectedColorBtn.setBackgroundResource(R.color.blue_book);
			break;

		case R.id.purple_btn:
			noteBookColor = getString(R.string.purple_book);
			selectedColorBtn.setBackgroundResource(R.color.purple_book);
			break;

		case R.id.dark_grey_btn:
			noteBookColor = getString(R.string.darkgrey_book);
			selectedColorBtn.setBackgroundResource(R.color.darkgrey_book);
			break;

		case R.id.yellow_btn:
			noteBookColor = getString(R.string.yellow_book);
			selectedColorBtn.setBackgroundResource(R.color.yellow_book);
			break;

		case R.id.orange_btn:
			noteBookColor = getString(R.string.orange_book);
			selectedColorBtn.setBackgroundResource(R.color.orange_book);
			break;

		case R.id.red_btn:
			noteBookColor = getString(R.string.red_book);
			selectedColorBtn.setBackgroundResource(R.color.red_book);
			break;

		case R.id.pink_btn:
			noteBookColor = getString(R.string.pink_book);
			selectedColorBtn.setBackgroundResource(R.color.pink_book);
			break;
		case R.id.light_grey_btn:
			noteBookColor = getString(R.string.lightgrey_book);
			selectedColorBtn.setBackgroundResource(R.color.lightgrey_book);
			break;
		case R.id.save_btn:
			saveOrUpdateNoteBook();
			break;
		case R.id.back_ib:
			onBackPressed();
			break;

		}

	}

	/**
	 * Loads the notebook named in the bundle and copies its color, ID and password into the
	 * screen. If getIdentifier finds no color with the stored name it returns 0, and
	 * setBackgroundResource(0) clears the preview background.
	 */
	private void setNoteBookData(Bundle data) // in this Method set the existing
												// data to update NoteBook
	{
		String noteBookName = data
				.getString(getString(R.string.note_book_name_key));

		noteBookDTO = NoteBookDAO.getInstance()
				.getNoteBookByName(
						DataBaseContext
								.getDBObject(1),
						noteBookName);

		noteBookNameET.setText(noteBookName);
		noteBookColor = noteBookDTO.getNoteBookColor();
		selectedColorBtn.setBackgroundResource(getResources()
				.getIdentifier(noteBookColor, "color", getPackageName()));
		noteBookID = noteBookDTO.getNoteBookID();
		String noteBookPassword = noteBookDTO.getNoteBookPassword();
		// An empty stored password means the notebook has no lock. setChecked(true) fires
		// onCheckedChanged, which shows the password fields before they are filled.
		if (noteBookPassword.equals("")) {
			passwordToggle.setChecked(false);
		} else {
			passwordToggle.setChecked(true);
			passwordET.setText(noteBookPassword);
			confirmPasswordET.setText(noteBookPassword);
		}

	}

	/**
	 * Validation runs in this order: name, password, confirmation, match. The first failure shows
	 * a toast and returns without saving. Only the name is trimmed, so spaces inside a password
	 * count.
	 */
	private void saveOrUpdateNoteBook() {

		name = noteBookNameET.getText().toString().trim();
		password = passwordET.getText().toString();
		confirmPassword = confirmPasswordET.getText().toString();
		if (name.equals("")) {
			CommonMethods.showToast(CreateNewDiary.this,
					getString(R.string.please_enter_notebook_name), typeFace);
			return;
		}
		// With the toggle off, onCheckedChanged has already emptied both password fields. An
		// unlocked notebook is therefore saved with an empty password.
		if (passwordToggle.isChecked()) {
			if (password.equals("")) {
				CommonMethods
						.showToast(CreateNewDiary.this,
								getString(R.string.password_should_not_empty),
								typeFace);
				return;
			}
			if (confirmPassword.equals("")) {
				CommonMethods.showToast(CreateNewDiary.this,
						getString(R.string.confirm_pwd_should_not_empty),
						typeFace);

				return;
			}
			// For example, "abc" and "abc " are rejected as different, because the password fields
			// are not trimmed.
			if (!password.equals(confirmPassword)) {
				CommonMethods
						.showToast(
								CreateNewDiary.this,
								getString(R.string.password_and_confirm_should_be_same),
								typeFace);
				return;
			}
		}

		// =================================Create NoteBook DTO=======================================//

		noteBookDTO = new NoteBookDTO();
		noteBookDTO.setNoteBookName(name);
		noteBookDTO.setNoteBookPassword(password);
		noteBookDTO.setNoteBookColor(noteBookColor);
		if (isNoteBookUpdating) // true if it is in update mode
		{
			// The ID kept from setNoteBookData selects the row, so the name itself can be changed.
			noteBookDTO.setNoteBookID(noteBookID);
			boolean isUpdated = NoteBookDAO.getInstance()
					.updateNoteBookByNoteBookID(
							DataBaseContext
									.getDBObject(1),
							noteBookDTO);
			noteBookDTO = null;
			// Any false result from the DAO is shown as the already-exists message. On success the
			// screen closes.
			if (isUpdated)
				onBackPressed();
			else
				CommonMethods.showToast(CreateNewDiary.this,
						getString(R.string.notebook_already_exists),
						typeFace);
		} else {
			boolean isInserted = NoteBookDAO.getInstance().createNoteBook(
					DataBaseContext
							.getDBObject(1),
					noteBookDTO);
			noteBookDTO = null;
			if (isInserted)
				onBackPressed();
			else
				CommonMethods.showToast(CreateNewDiary.this,
						getString(R.string.notebook_already_exists),
						typeFace);

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// INVISIBLE hides the password fields but keeps their space in the layout. Clearing the
		// text on uncheck is what makes a later save store an empty password.
		if (isChecked) {

			passwordLayout.setVisibility(View.VISIBLE);
		} else {
			passwordLayout.setVisibility(View.INVISIBLE);
			passwordET.setText("");
			confirmPasswordET.setText("");
		}

	}
}
