/*
 * Lets the user create or edit a diary note whose content is one image, taken with the camera or
 * picked from the gallery, with an optional reminder, while a banner and an interstitial ad are
 * shown. onCreate reads the launch extras to pick edit mode (title, reminder and stored image path
 * come from the bundle) or new mode (the note goes into the notebook found by the default name).
 * Camera and gallery results both pass through the shared scratch file mFileTemp. Each is
 * re-encoded and written to a fresh time-named file whose path goes into notePath, replacing any
 * image picked earlier on this screen. On save, notePath or existingImagePath becomes the stored
 * note path, and the "date-time" reminder string is passed with isReminderChecked to the alarm
 * helper in CommonMethods.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zalrovik.diarywithlock.personaldiarywithlock.customdialog.DynamicPermissionCustomDialog;
import com.zalrovik.diarywithlock.personaldiarywithlock.customdialog.SettingsNavigationCustomDialog;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NoteBookDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NotesDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DataBaseContext;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.CommonMethods;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.DateOrTimePickerInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Serves as the click listener for every control on the screen and as the callback that receives
 * the dates and times picked in the pickers that CommonMethods opens.
 */
public class CreateCameraNote extends BaseActivity implements OnClickListener, DateOrTimePickerInterface {


    private AdView adView;
    private InterstitialAd interstitialAd;

    private TextView newNoteTV, selectDateTV, selectTimeTV, dateTV, timeTV;
    private EditText noteTitle;
    private ImageButton addTextNoteIB, addVoiceNoteIB, captureImageIB, reminderIB, saveIB, menuIB, backIB;
    private RelativeLayout previewLayoutRL, reminderLayout;
    private ImageView previewImageView;
    /**
     * Request code for the runtime camera permission; onRequestPermissionsResult matches on it.
     */
    private final int CAMERA_CONSTANT = 100;
    private final int CAMERA_PIC_REQUEST_CODE = 1331;
    /**
     * onActivityResult checks this code only when the viewer returns something other than
     * RESULT_OK.
     */
    private final int FULL_SCREEN_IMAGE_REQUEST_CODE = 1234;

    /**
     * Scratch file used by both pick paths: the camera writes into it through EXTRA_OUTPUT, and
     * gallery bytes are copied into it. onActivityResult then decodes it. It is overwritten on
     * every pick.
     */
    private File mFileTemp;
    public static final String tmpPhotoName = "tmp.jpg";

    /**
     * Set by the click handlers that launch screens and reset to null at the end of onClick, so no
     * intent is kept between clicks.
     */
    private Intent intent;
    /**
     * noteBookID comes from the extras or from the default notebook; notesID is set only in edit
     * mode and identifies the row to update.
     */
    private int noteBookID, notesID;
    private boolean isReminderChecked, isUpdating;
    /**
     * An empty string means "none" for each of these. An empty reminderTime means no reminder.
     * existingImagePath is the image already stored for an edited note. notePath is the image
     * captured on this screen. Saving needs at least one of the two paths to be non-empty.
     */
    private String reminderTime = "", existingImagePath = "", notePath = "", noteTitleStr;
    private NotesDTO notesDTO;

    /**
     * Request codes for the camera and gallery intents; they select the branch taken in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_CODE_TAKE_GALLERY = 3;

    /**
     * Builds a 50dp banner, adds it to banner_container and starts loading it. The listener only
     * logs errors and successful loads.
     */
    private void bannerFB() {
        adView = new AdView(this, getString(R.string.bannerFB), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("fbAds-->>", adError.toString());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                Log.e("fbAds-->>", "done");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        adView.setAdListener(adListener);

        // Request an ad
        adView.loadAd();
    }

    private void fullScreenAds() {
        // The interstitial is loaded when the screen opens, and its listener shows it once loading
        // finishes.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fullFB));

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

                // The interstitial is shown 3 seconds after it loads, unless the screen is closing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
        setContentView(R.layout.create_camera_note);

        // The ad SDK is initialised before either ad object is created and loaded.
        AudienceNetworkAds.initialize(this);
        bannerFB();
        fullScreenAds();

        // When external storage is mounted, the scratch photo sits at the root of external
        // storage; otherwise it goes in app-private internal storage. camerapickupphoto makes the
        // same check when choosing a Uri on devices before N.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), tmpPhotoName);
        } else {
            mFileTemp = new File(getFilesDir(), tmpPhotoName);
        }

        newNoteTV = (TextView) findViewById(R.id.newnote_tv);
        newNoteTV.setOnClickListener(this);
        newNoteTV.setTypeface(typeFace);
        noteTitle = (EditText) findViewById(R.id.newnote_et);
        noteTitle.setTypeface(typeFace);
        addTextNoteIB = (ImageButton) findViewById(R.id.addnote_ib);
        addTextNoteIB.setOnClickListener(this);
        addVoiceNoteIB = (ImageButton) findViewById(R.id.addvoicenote_ib);
        addVoiceNoteIB.setOnClickListener(this);
        captureImageIB = (ImageButton) findViewById(R.id.capture_image_ib);
        captureImageIB.setOnClickListener(this);
        reminderIB = (ImageButton) findViewById(R.id.reminder_ib);
        reminderIB.setOnClickListener(this);
        saveIB = (ImageButton) findViewById(R.id.save_ib);
        saveIB.setOnClickListener(this);
        menuIB = (ImageButton) findViewById(R.id.menu_ib);
        menuIB.setOnClickListener(this);
        backIB = (ImageButton) findViewById(R.id.back_ib);
        backIB.setOnClickListener(this);
        previewImageView = (ImageView) findViewById(R.id.image_view);
        previewImageView.setOnClickListener(this);
        previewLayoutRL = (RelativeLayout) findViewById(R.id.preview_layout);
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

        // Both fields start at the current date and time, so turning on a reminder without picking
        // anything stores "now".
        dateTV.setText(CommonMethods.getCurrentDateAndTime(getString(R.string.date_format)));
        timeTV.setText(CommonMethods.getCurrentDateAndTime(getString(R.string.time_format)));
        // With extras, the caller supplies the notebook id and possibly edit data. Without extras,
        // the note goes into the notebook named by default_txt.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            setBundleData(extras);
        else
            setDefaultData();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        // Releases both ad objects created in onCreate before the activity is torn down.
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * In new mode only noteBookID and isUpdating are read. In edit mode the text and voice buttons
     * are hidden, because switching type applies only to new notes. A non-empty reminder is split
     * on '-': a stored value "A-B" shows A in dateTV and B in timeTV, and handleReminderSelection
     * then rebuilds reminderTime from those fields.
     */
    private void setBundleData(Bundle bundle) {
        noteBookID = bundle.getInt(getString(R.string.note_book_id_key));
        isUpdating = bundle.getBoolean(getString(R.string.updating_key));
        if (isUpdating) {
            newNoteTV.setText(getString(R.string.edit_note));
            addTextNoteIB.setVisibility(View.GONE);
            addVoiceNoteIB.setVisibility(View.GONE);
            notesID = bundle.getInt(getString(R.string.notes_id_key));
            noteTitleStr = bundle.getString(getString(R.string.notes_name_key));
            noteTitle.setText(noteTitleStr);
            reminderTime = bundle.getString(getString(R.string.notes_reminder_key));
            if (!reminderTime.equals("")) {
                isReminderChecked = true;
                dateTV.setText(reminderTime.split("-")[0]);
                timeTV.setText(reminderTime.split("-")[1]);
                handleReminderSelection();
            }
            // The stored path is only previewed here, not copied. The file is deleted only if a
            // newer image replaces it when the note is saved.
            existingImagePath = bundle.getString(getString(R.string.notes_path_key));
            setImageView(existingImagePath);
        }
    }

    private void setDefaultData() {
        // Database handle 0 is used for this lookup. In this class, handle 0 serves reads (this
        // lookup and getLastNoteID) and handle 1 serves writes (create and update).
        noteBookID = NoteBookDAO.getInstance().getNoteBookByName(DataBaseContext.getDBObject(0), getString(R.string.default_txt)).getNoteBookID();
        isUpdating = false;
    }

    /**
     * An empty path or a missing file leaves the preview unchanged and shows no message. Otherwise
     * the image becomes the view's background and the preview layout gets the filled background
     * colour.
     */
    private void setImageView(String path) {
        if (!path.equals("")) {
            File imagefile = new File(path);
            if (imagefile.exists()) {
                Bitmap mUserPictureBitmap = BitmapFactory.decodeFile(imagefile.getAbsolutePath());
                setBitmapAsBackground(previewImageView, mUserPictureBitmap);
                previewLayoutRL.setBackgroundColor(getResources().getColor(R.color.remider_layout_bg));
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.newnote_tv:
                onBackPressed();
                break;
            case R.id.back_ib:
                onBackPressed();
                break;
            case R.id.addnote_ib:
                // Switching note type opens the matching editor in new mode for the same notebook
                // and finishes this screen, so nothing entered here is saved.
                intent = new Intent(CreateCameraNote.this, CreateNewNote.class);
                intent.putExtra(getString(R.string.updating_key), false);
                intent.putExtra(getString(R.string.note_book_id_key), noteBookID);
                startActivity(intent);
                finish();
                break;
            case R.id.addvoicenote_ib:
                intent = new Intent(CreateCameraNote.this, CreateVoiceNote.class);
                intent.putExtra(getString(R.string.updating_key), false);
                intent.putExtra(getString(R.string.note_book_id_key), noteBookID);
                startActivity(intent);
                finish();
                break;
            case R.id.capture_image_ib:
                // From Android M the camera permission is checked at run time. If it is missing,
                // the answer arrives in onRequestPermissionsResult under CAMERA_CONSTANT. Below M
                // the chooser opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (CommonMethods.checkPermission(CreateCameraNote.this, Manifest.permission.CAMERA)) {
                        cameraOrGaleryAskDialog();
                    } else {
                        CommonMethods.requestRunTimePermission(CreateCameraNote.this, Manifest.permission.CAMERA, CAMERA_CONSTANT);
                    }
                } else {
                    cameraOrGaleryAskDialog();
                }
                break;
            case R.id.reminder_ib:
                // Toggles the flag, then updates the icon, the layout visibility and reminderTime
                // to match.
                isReminderChecked = !isReminderChecked;
                handleReminderSelection();
                break;
            case R.id.menu_ib:
                // Export uses existingImagePath and the title loaded from the bundle. In edit mode
                // it therefore sends the stored image, not one picked since the screen opened.
                if (isUpdating)
                    CommonMethods.exportCameraNoteViaEmail(CreateCameraNote.this, new File(existingImagePath), noteTitleStr);
                else
                    CommonMethods.showToast(CreateCameraNote.this, getString(R.string.please_save_the_note_before_export_it), typeFace);
                break;
            case R.id.save_ib:
                saveOrUpdateImageNote();
                break;
            case R.id.date_tv:
                // The picker reports back through onDateOrTimePicked. dateTV is passed along so
                // the callback knows which field to fill.
                CommonMethods.displayDatePicker(CreateCameraNote.this, CreateCameraNote.this, dateTV);
                break;
            case R.id.time_tv:
                CommonMethods.displayTimePicker(CreateCameraNote.this, CreateCameraNote.this, timeTV);
                break;
            case R.id.image_view:
                callImageFullScreenActivity();
                break;
        }
        intent = null;
    }

    private void cameraOrGaleryAskDialog() {
        // Each option starts its picker and then dismisses the dialog. Results come back to
        // onActivityResult with REQUEST_CODE_TAKE_PICTURE or REQUEST_CODE_TAKE_GALLERY.
        final DialogPlus dialog = DialogPlus.newDialog(CreateCameraNote.this)
                .setContentHolder(new ViewHolder(R.layout.ask_for_camera_or_gallery))
                .setExpanded(true).create();

        ImageView camera = (ImageView) dialog.findViewById(R.id.imgCamera);
        camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                camerapickupphoto();
                dialog.dismiss();
            }
        });
        ImageView gallery = (ImageView) dialog.findViewById(R.id.imgGallery);
        gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });
        LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.layCancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void callImageFullScreenActivity() {
        // Does nothing until an image exists. An image picked on this screen takes priority over
        // the stored one, matching what the preview shows.
        if (!notePath.equals("") || !existingImagePath.equals("")) {
            intent = new Intent(CreateCameraNote.this, FullScreenImageActivity.class);
            if (notePath.equals(""))
                intent.putExtra(getString(R.string.notes_path_key), existingImagePath);
            else
                intent.putExtra(getString(R.string.notes_path_key), notePath);
            startActivityForResult(intent, FULL_SCREEN_IMAGE_REQUEST_CODE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonMethods.log("===============OnActivityFor Result Called::::::::");
        // Only RESULT_OK results are processed; a cancelled camera or gallery pick leaves notePath
        // and the preview as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PICTURE:
                    // The camera wrote its picture into mFileTemp through EXTRA_OUTPUT, so the
                    // result intent is not read here.
                    Bitmap mUserPictureBitmap = loadBitmap(mFileTemp.getAbsolutePath());
                    setBitmapAsBackground(previewImageView, mUserPictureBitmap);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The bitmap is re-encoded as PNG into memory before being written out. The
                    // quality argument 100 has no effect for the lossless PNG format.
                    mUserPictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byte_arr = stream.toByteArray();
                    previewLayoutRL.setBackgroundColor(getResources().getColor(R.color.remider_layout_bg));
                    // An image picked earlier on this screen is deleted first, so only the latest
                    // pick stays on disk. existingImagePath is left alone until save.
                    deleteExistingImage(notePath);
                    // The file is named after the current time in milliseconds plus ".jpg" and
                    // placed in the app-specific external files directory.
                    File imagefile = new File(this.getExternalFilesDir(null), Calendar.getInstance().getTimeInMillis() + ".jpg");
                    notePath = imagefile.getAbsolutePath();
                    try {
                        imagefile.createNewFile();
                        try (FileOutputStream fos = new FileOutputStream(imagefile)) {
                            fos.write(byte_arr);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Nothing usable was stored, so saving asks for an image again.
                        imagefile.delete();
                        notePath = "";
                        CommonMethods.showToast(CreateCameraNote.this, getString(R.string.storage_not_available), typeFace);
                    }
                    break;
                case REQUEST_CODE_TAKE_GALLERY:
                    try {
                        // The picked content Uri is copied into mFileTemp so both branches decode
                        // from the same file. try-with-resources closes both streams before
                        // decoding starts.
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                            copyStream(inputStream, fileOutputStream);
                        }
                        Bitmap mUserPictureBitmap1 = loadBitmap(mFileTemp.getAbsolutePath());
                        setBitmapAsBackground(previewImageView, mUserPictureBitmap1);

                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        mUserPictureBitmap1.compress(Bitmap.CompressFormat.PNG, 100, stream1);
                        byte[] byte_arr1 = stream1.toByteArray();
                        previewLayoutRL.setBackgroundColor(getResources().getColor(R.color.remider_layout_bg));
                        deleteExistingImage(notePath);
                        File imagefile1 = new File(this.getExternalFilesDir(null),
                                Calendar.getInstance().getTimeInMillis() + ".jpg");
                        notePath = imagefile1.getAbsolutePath();

                        try {
                            imagefile1.createNewFile();
                            try (FileOutputStream fos = new FileOutputStream(imagefile1)) {
                                fos.write(byte_arr1);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            imagefile1.delete();
                            notePath = "";
                            CommonMethods.showToast(CreateCameraNote.this, getString(R.string.storage_not_available), typeFace);
                        }
                    } catch (Exception e) {
                        // Any other failure in this branch, such as a Uri that cannot be opened,
                        // is only logged and shows the user no message.
                        Log.e("error-->>", e.toString());
                    }
                    break;
            }
        } else {
            // A non-OK return from the full-screen viewer changes nothing here; an empty result is
            // only logged.
            if (requestCode == FULL_SCREEN_IMAGE_REQUEST_CODE) {
                if (data == null) {
                    CommonMethods.log("====Just Back Pressed==");
                }
            }
        }
    }

    /**
     * setBackground exists from API 16 (JELLY_BEAN), so older versions fall back to
     * setBackgroundDrawable. As a background, the bitmap is scaled to fill the view's bounds.
     */
    private void setBitmapAsBackground(ImageView previewImageView, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            previewImageView.setBackground(new BitmapDrawable(getResources(), bitmap));
        } else {
            previewImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Ignores an empty path and a missing file. Any exception during deletion is printed rather
     * than thrown, so callers carry on.
     */
    private void deleteExistingImage(String notePath) {
        try {
            if (!notePath.equals("")) {
                File deletefile = new File(notePath);
                if (deletefile.exists()) {
                    deletefile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the icon, the visibility of the date/time layout and reminderTime in step with
     * isReminderChecked. When on, reminderTime is rebuilt from the fields, so "A" and "B" become
     * "A-B". When off it becomes empty, which is then saved as no notify date.
     */
    private void handleReminderSelection() {
        if (isReminderChecked) {
            reminderIB.setImageResource(R.drawable.reminder_highlight);
            reminderLayout.setVisibility(View.VISIBLE);
            reminderTime = dateTV.getText().toString() + "-" + timeTV.getText().toString();
        } else {
            reminderIB.setImageResource(R.drawable.reminder);
            reminderLayout.setVisibility(View.GONE);
            reminderTime = "";
        }
    }

    /**
     * Needs a non-blank title and at least one image path; a failed check shows a toast and keeps
     * the screen open. The created date is set to now even when editing. The notes data is empty
     * because the image path carries the content.
     */
    private void saveOrUpdateImageNote() {
        String title = noteTitle.getText().toString().trim();
        if (title.equals(""))
            CommonMethods.showToast(CreateCameraNote.this, getString(R.string.please_enter_note_name), typeFace);
        else if (notePath.equals("") && existingImagePath.equals("")) {
            CommonMethods.showToast(CreateCameraNote.this, getString(R.string.empty_camera_note_cannot_save), typeFace);
        } else {
            notesDTO = new NotesDTO();
            notesDTO.setNoteBookID(noteBookID);
            notesDTO.setNotesType(getString(R.string.image));
            notesDTO.setNotesName(title);
            notesDTO.setNotesData("");
            notesDTO.setCreatedDate(CommonMethods.getCurrentDateAndTime(getString(R.string.date_time_format)));
            notesDTO.setNotifyDate(reminderTime);
            // setExistingImageOrNewImage may delete the old file before the update runs. notesID
            // is set on the DTO again after the update, before the alarm helper receives it.
            if (isUpdating) {
                notesDTO.setNotesID(notesID);
                notesDTO = setExistingImageOrNewImage(notesDTO);
                CommonMethods.log("==UpdateStatus:::" + NotesDAO.getInstance().updateNoteByNotesID(DataBaseContext.getDBObject(1), notesDTO));
                notesDTO.setNotesID(notesID);
                CommonMethods.checkAlarmUpdateOrNot(CreateCameraNote.this, isReminderChecked, notesDTO);
                notesDTO = null;
                onBackPressed();
            } else {
                notesDTO.setNotesPath(notePath);
                CommonMethods.log("==InsertStatus:::" + NotesDAO.getInstance().createNote(DataBaseContext.getDBObject(1), notesDTO));
                // The new row's id is fetched afterwards as the last note id. This depends on no
                // other note being inserted between the two calls.
                notesDTO.setNotesID(NotesDAO.getInstance().getLastNoteID(DataBaseContext.getDBObject(0)));
                CommonMethods.checkAlarmUpdateOrNot(CreateCameraNote.this, isReminderChecked, notesDTO);
                notesDTO = null;
                onBackPressed();
            }
        }
    }

    /**
     * With no new image, the stored path is kept. With a new one, the new path is stored and the
     * old file is deleted from disk at this point, before the database update runs.
     */
    private NotesDTO setExistingImageOrNewImage(NotesDTO notesDTO) {
        CommonMethods.log("=====isUpdating::" + isUpdating);
        if (notePath.equals("")) {
            notesDTO.setNotesPath(existingImagePath);
        } else {
            notesDTO.setNotesPath(notePath);
            deleteExistingImage(existingImagePath);
        }
        return notesDTO;
    }

    private void callCameraActivity() {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_PIC_REQUEST_CODE);
        intent = null;
    }


    @Override
    public void onDateOrTimePicked(Dialog dialog, String formatDate,
                                      TextView dateOrTimeTV) {
        dialog.dismiss();
        switch (dateOrTimeTV.getId()) {
            case R.id.date_tv:
                dateTV.setText(formatDate);
                break;
            case R.id.time_tv:
                timeTV.setText(formatDate);
                break;
        }
        reminderTime = dateTV.getText().toString() + "-" + timeTV.getText().toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_CONSTANT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (CommonMethods.checkMediaAVailability())
                        cameraOrGaleryAskDialog();
                    else
                        CommonMethods.showToast(CreateCameraNote.this, getString(R.string.storage_not_available), typeFace);
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(CreateCameraNote.this, Manifest.permission.CAMERA)) {
                        DynamicPermissionCustomDialog camerCustomDialog = new DynamicPermissionCustomDialog(CreateCameraNote.this, Manifest.permission.CAMERA, CAMERA_CONSTANT);
                        camerCustomDialog.requestDialog();
                    } else {
                        // navigate user to settings
                        SettingsNavigationCustomDialog settingsNavigationCustomDialog = new SettingsNavigationCustomDialog(CreateCameraNote.this);
                        settingsNavigationCustomDialog.requestDialog();
                    }
                }
                break;
        }
    }

    /**
     * Before Android N a file Uri can be handed to the camera: mFileTemp directly when external
     * storage is mounted, otherwise the internal content provider's Uri. From N on, file Uris
     * cannot be shared with other apps, so a FileProvider Uri with authority "<package>.provider"
     * is used. That authority must match the provider declared for the app.
     */
    private void camerapickupphoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    mImageCaptureUri = Uri.fromFile(mFileTemp);
                } else {
                    mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
                }
            } else {
                mImageCaptureUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", mFileTemp);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Opens the system picker over the external images collection. The chosen item's Uri comes
     * back as data.getData() under REQUEST_CODE_TAKE_GALLERY.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_TAKE_GALLERY);

    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read. For
     * example, a 2500-byte stream is written as 1024, 1024 and 452 bytes. Neither stream is closed
     * here; the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);

        }
    }

    /**
     * Decodes the whole file at full resolution with no sampling. BitmapFactory returns null when
     * the file is missing or cannot be decoded as an image.
     */
    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }


}
