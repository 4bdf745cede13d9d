/*
 * Records a voice note into a WAV file in the app's external files directory, plays it back with a
 * bar-graph visualizer and a chronometer, can attach a reminder date and time, and saves the note
 * as a new row or updates an existing one. The intent extras decide the mode: with an update flag
 * the saved title, reminder and audio path are loaded, and without any extras the default notebook
 * is used. The record button goes through a runtime permission check before a recording thread
 * starts. Stop, play/pause and media completion all switch the same shared flags, enablePlay,
 * isAudioAvailableToPlay and isRecording, and create or drop the playback manager. Save checks the
 * screen state, writes the note through the DAO and hands the result to the alarm helper.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zalrovik.diarywithlock.personaldiarywithlock.customdialog.DynamicPermissionCustomDialog;
import com.zalrovik.diarywithlock.personaldiarywithlock.customdialog.SettingsNavigationCustomDialog;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NoteBookDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.dao.NotesDAO;
import com.zalrovik.diarywithlock.personaldiarywithlock.db.DataBaseContext;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.CommonMethods;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.DateOrTimePickerInterface;
import com.zalrovik.diarywithlock.personaldiarywithlock.visualizer.AudioPlaybackManager;
import com.zalrovik.diarywithlock.personaldiarywithlock.visualizer.AudioRecordingHandler;
import com.zalrovik.diarywithlock.personaldiarywithlock.visualizer.AudioRecordingThread;
import com.zalrovik.diarywithlock.personaldiarywithlock.visualizer.BarGraphRenderer;
import com.zalrovik.diarywithlock.personaldiarywithlock.visualizer.PlaybackHandler;
import com.zalrovik.diarywithlock.personaldiarywithlock.visualizer.VisualizerView;

import java.io.File;
import java.util.Calendar;

/**
 * The activity is its own click listener, media completion listener and date/time picker callback,
 * so button taps, the end of playback and picker results all come back to methods of this one
 * class.
 */
public class CreateVoiceNote extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, DateOrTimePickerInterface {
    /**
     * UI components
     */
    private TextView newNoteTV;
    private EditText noteTitle;
    private ImageButton addTextNoteIB,addCameraNoteIB,recordIB,playIB,stopIB,reminderIB,saveIB,menuIB,backIB;
    private TextView selectDateTV,selectTimeTV;
    private RelativeLayout reminderLayout;
    private TextView timeTV,dateTV;
    /**
     * Reused by the two navigation cases in onClick and set back to null at the end of every
     * click.
     */
    private Intent intent=null;
    private Chronometer chronometer;
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     *User define components
     * */
    //This boolean is to check which note is updating and which note is adding. If this is true then update existing note otherwise it is adding new note
    private boolean isUpdating=false;
    //to store the current position of voice note
    private int audioCurrentPosition=0;
    //To keep track of whether an audio is available to play
     private boolean isAudioAvailableToPlay=false;
    /**
     * Taken from the playback manager only so that a completion listener can be attached and so
     * save can check isPlaying; it is set to null together with the manager in handleStop.
     */
    private MediaPlayer mediaPlayer;
    //This flag to keep track of recording whether is doing or not.
    private boolean isRecording = false;
    //This flag is to check whether reminder checkbox is selected or not.
     private boolean isReminderChecked=false;
    //This flag is to check whether Play button availability or not.
    private boolean enablePlay=false;
    /**
     * notePath is the file recorded in this session and stays empty until a recording starts;
     * reminderTime is the date text, a hyphen and the time text, or empty when no reminder is set.
     */
    private String notePath="",reminderTime="";
    /**
     * Set only in edit mode from the intent extras; it is replaced on disk only when an update is
     * saved with a new recording.
     */
    private String existingAudioPath="";//Audio path ,which is already been saved
    //This notes id key will hold the notesID. It is useful for update only
    private int notesID;
    //This is main key for every note. This note book id key will hold the noteBookID.
    private int noteBookID;
    //To store note title text
    private String noteTitleStr;
    /**
     * User define variables
     */
    private final int AUDIO_RECORD_CONSTANT = 200;

    /**
     * Built fresh for each save and cleared afterwards.
     */
    private NotesDTO notesDTO=null;
    /*
    Class for recording
     */
    private AudioRecordingThread recordingThread;
    //To draw Visualizer view
    private VisualizerView visualizerView;
    //To hold the audio path
    private String audioFilePath="";
    /**
     * One handler instance is passed to every AudioPlaybackManager this screen creates.
     */
    private PlaybackHandler playbackHandler=new playBackHandle();
    /**
     * Null means no playback is prepared. A manager is created lazily on play and dropped after
     * stop or completion, so the next play prepares audioFilePath again from its start.
     */
    private AudioPlaybackManager playbackManager=null;
    /**
     * Chronometer base minus the current time, saved at pause, so it is zero or negative. Paused
     * after 5 s it holds -5000, and resuming sets the base to now minus 5000, so the display
     * continues from 0:05.
     */
    private long timerPostion=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_voice_note);
        // The Audience Network SDK is initialized before the banner and the interstitial are
        // built.
        AudienceNetworkAds.initialize(this);
        bannerFB();
        fullScreenAds();
        newNoteTV=findViewById(R.id.newnote_tv);
        newNoteTV.setOnClickListener(this);
        newNoteTV.setTypeface(typeFace);
        noteTitle=findViewById(R.id.newnote_et);
        noteTitle.setTypeface(typeFace);
        addTextNoteIB=findViewById(R.id.addnote_ib);
        addTextNoteIB.setOnClickListener(this);
        addCameraNoteIB=findViewById(R.id.addcameranote_ib);
        addCameraNoteIB.setOnClickListener(this);
        recordIB=findViewById(R.id.record_ib);
        recordIB.setOnClickListener(this);
        playIB=findViewById(R.id.play_ib);
        playIB.setOnClickListener(this);
        stopIB=findViewById(R.id.stop_ib);
        stopIB.setOnClickListener(this);
        reminderIB=findViewById(R.id.reminder_ib);
        reminderIB.setOnClickListener(this);
        saveIB=findViewById(R.id.save_ib);
        saveIB.setOnClickListener(this);
        menuIB=findViewById(R.id.menu_ib);
        menuIB.setOnClickListener(this);
        backIB=findViewById(R.id.back_ib);
        backIB.setOnClickListener(this);

        reminderLayout=findViewById(R.id.reminder_layout);

        selectDateTV=findViewById(R.id.select_date_tv);
        selectDateTV.setTypeface(typeFace);
        selectTimeTV=findViewById(R.id.select_time_tv);
        selectTimeTV.setTypeface(typeFace);

        dateTV=findViewById(R.id.date_tv);
        dateTV.setTypeface(typeFace);
        dateTV.setOnClickListener(this);
        timeTV=findViewById(R.id.time_tv);
        timeTV.setTypeface(typeFace);
        timeTV.setOnClickListener(this);
        //initialize chronometer component
        chronometer=findViewById(R.id.chronometer);
        chronometer.setTypeface(typeFace);
        //Set default date and time in corresponding TextView
        dateTV.setText(CommonMethods.getCurrentDateAndTime(getString(R.string.date_format)));
        timeTV.setText(CommonMethods.getCurrentDateAndTime(getString(R.string.time_format)));
        //Visualizer view
        visualizerView=findViewById(R.id.visualizerView);
        // The renderer must be attached before recording or playback starts sending FFT data to
        // the view.
        setupVisualizer();
        // Extras mean the caller passed a notebook id and possibly edit data. Without them, the
        // note goes into the notebook named by the default text resource.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            setBundleData(bundle);
        }else{
            setDefaultData();
        }

        // Stop stays disabled until recording or playback begins.
        stopIB.setEnabled(false);

    }
    private void bannerFB() {
        // The placement id comes from a string resource. The listener only logs errors and loads.
        adView = new AdView(this, getString(R.string.bannerFB), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);
// Add the ad view to your activity layout
        adContainer.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("fbAds-->>", adError.toString());
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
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
        });
// Request an ad
        adView.loadAd();

    }
    private void fullScreenAds() {

        // The interstitial is loaded at the end of this method, and its onAdLoaded callback
        // schedules the display.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fullFB));
        interstitialAd.setAdListener(new InterstitialAdListener() {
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

                // The interstitial is shown 3 seconds after loading, unless the screen is closing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checks that the screen is not closing, so the ad is not shown over a
                        // finishing activity.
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
        });
        interstitialAd.loadAd();
    }


    @Override
    public void onBackPressed() {
        // Closes the screen without saving; an unsaved recording is not written to the database.
        finish();
    }

    private void setupVisualizer() {
        // Create the Paint and set its color to white.
        Paint paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // A single white bar-graph renderer with a 5-pixel anti-aliased stroke is the only thing
        // drawn by the visualizer.
        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(2, paint, false);
        visualizerView.addRenderer(barGraphRendererBottom);
    }

    private void setBundleData(Bundle bundle){
        // The notebook id is read in both modes. The notes id, title, reminder and path keys are
        // read only when the update flag is true.
        noteBookID=bundle.getInt(getString(R.string.note_book_id_key));
        isUpdating=bundle.getBoolean(getString(R.string.updating_key));
        if(isUpdating){
            newNoteTV.setText(getString(R.string.edit_note));
            // In edit mode the buttons that switch to creating a text or camera note are hidden.
            addCameraNoteIB.setVisibility(View.GONE);
            addTextNoteIB.setVisibility(View.GONE);
            notesID=bundle.getInt(getString(R.string.notes_id_key));
            noteTitleStr=bundle.getString(getString(R.string.notes_name_key));
            noteTitle.setText(noteTitleStr);
            //Get and set reminder date and time
            reminderTime=bundle.getString(getString(R.string.notes_reminder_key));
            //Get existing audio path
            existingAudioPath=bundle.getString(getString(R.string.notes_path_key));
            // Pointing playback at the saved file lets the note be played without recording first.
            audioFilePath=existingAudioPath;
            setAudioPath(existingAudioPath);
            //if reminder is not empty make it's layout visible otherwise remain unchecked and it's layout invisible
            if(!reminderTime.equals("")){
                isReminderChecked=true;
                //splitting data and time
                dateTV.setText(reminderTime.split("-")[0]);
                timeTV.setText(reminderTime.split("-")[1]);
                handleReminderSelection();
            }
        }
    }
    private void setDefaultData(){
        // Finds the notebook whose name equals the default text resource and keeps its id for the
        // new note.
        this.noteBookID = NoteBookDAO.getInstance().getNoteBookByName(DataBaseContext.getDBObject(0), getString(R.string.default_txt)).getNoteBookID();
        isUpdating=false;
    }
    private void setAudioPath(String audioPath){
        // An empty path leaves play disabled and keeps its icon unchanged.
        if(!audioPath.equals("")){
            isAudioAvailableToPlay=true;
            enablePlay=true;
            playIB.setImageResource(R.drawable.play_normal);
        }
    }
    /*
    This method is to handle events on various elements
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.newnote_tv:
                onBackPressed();
                break;
            case R.id.addnote_ib:
                // Opens the other note editor for the same notebook and finishes this screen, so
                // back does not return here.
                intent=new Intent(this,CreateNewNote.class);
                intent.putExtra(getString(R.string.updating_key),false);
                intent.putExtra(getString(R.string.note_book_id_key),noteBookID);
                startActivity(intent);
                finish();
                break;
            case R.id.addcameranote_ib:
                intent=new Intent(this,CreateCameraNote.class);
                intent.putExtra(getString(R.string.updating_key),false);
                intent.putExtra(getString(R.string.note_book_id_key),noteBookID);
                startActivity(intent);
                finish();
                break;
            case R.id.record_ib:
                // From Android M on, the permission is checked at run time. If it is missing, only
                // the request is made, and recording starts later in onRequestPermissionsResult
                // when the permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!CommonMethods.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
                        CommonMethods.requestRunTimePermission(this, Manifest.permission.RECORD_AUDIO, AUDIO_RECORD_CONSTANT);
                    } else {

                        handleRecording();
                    }
                }else{
                    //no need to check permission in run time
                    handleRecording();
                }
                break;
            case R.id.play_ib:
                handlePlay();
                break;
            case R.id.stop_ib:
                handleStop();
                break;
            case R.id.reminder_ib:
                // Toggles the flag first, then applies the matching icon, layout visibility and
                // reminder string.
                isReminderChecked=!isReminderChecked;
                handleReminderSelection();
                break;
            case R.id.save_ib:
                saveOrUpdateVoiceNote();
                break;
            case R.id.menu_ib:
                // Export is possible only in edit mode, and it sends the saved audio file, not a
                // recording made in this session.
                if(!isUpdating){
                    CommonMethods.showToast(this,getString(R.string.please_save_the_note_before_export_it),typeFace);

                }else{
                    CommonMethods.exportVoiceNoteViaEmail(this,new File(existingAudioPath),noteTitleStr);
                }
                break;
            case R.id.back_ib:
                onBackPressed();
                break;
            case R.id.date_tv:
                // The chosen value comes back through onDateOrTimePicked with dateTV as the target
                // component.
                CommonMethods.displayDatePicker(this, this,dateTV);
                break;
            case R.id.time_tv:
                CommonMethods.displayTimePicker(this, this,timeTV);
                break;


        }
        intent=null;
    }
    private void handleReminderSelection(){
        if(isReminderChecked){
            reminderIB.setImageResource(R.drawable.reminder_highlight);
            reminderLayout.setVisibility(View.VISIBLE);
            // Built from whatever the date and time fields show now. Turning the reminder off
            // empties it, so save stores an empty notify date.
            reminderTime=dateTV.getText().toString()+"-"+timeTV.getText().toString();
        }else{
            reminderIB.setImageResource(R.drawable.reminder);
            reminderLayout.setVisibility(View.GONE);
            reminderTime="";
        }
    }

    private void handleRecording(){
        // While recording, play is blocked through both flags and record is disabled so a second
        // tap cannot start another recording. Stop is the only way out.
        isAudioAvailableToPlay=false;
        stopIB.setEnabled(true);
        enablePlay=false;
        recordIB.setEnabled(false);
        recordIB.setImageResource(R.drawable.record_selected);
        stopIB.setImageResource(R.drawable.stop_normal);
        playIB.setImageResource(R.drawable.play_selected);
        recordStart();
    }

    /**
     * Handles both the end of a recording and a stop during playback. If no manager exists, one is
     * created first so stop() has a target. Both references are then nulled, so the next play
     * builds a new manager and starts from the beginning.
     */
    private void handleStop(){
        isAudioAvailableToPlay=true;
        recordIB.setEnabled(true);
        enablePlay=true;
        stopIB.setEnabled(false);
        recordIB.setImageResource(R.drawable.record_normal);
        playIB.setImageResource(R.drawable.play_normal);
        stopIB.setImageResource(R.drawable.stop_selected);

        if(playbackManager==null){
            createPlayBackManagerObject();
        }
        // Also resets timerPostion to zero, so the next play's chronometer starts from 0:00.
        stopTimeAndHide();
        playbackManager.stop();
        stopRecording();
        //make playback manager as null
        playbackManager=null;
        mediaPlayer=null;
    }
    private void stopTimeAndHide(){
        chronometer.stop();
        chronometer.setVisibility(View.INVISIBLE);
        timerPostion=0;
    }
    private void showTimerAndStart(){
        chronometer.setVisibility(View.VISIBLE);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }
    private void handlePlay(){
        // Three cases: start or resume when play is enabled and audio exists; pause when audio
        // exists but play is disabled, meaning it is playing; otherwise do nothing, which is the
        // state while recording.
        if(enablePlay&&isAudioAvailableToPlay){
            enablePlay=false;
            stopIB.setEnabled(true);
            recordIB.setEnabled(false);
            recordIB.setImageResource(R.drawable.record_normal);
            playIB.setImageResource(R.drawable.pause_normal);
            stopIB.setImageResource(R.drawable.stop_normal);
            chronometer.setVisibility(View.VISIBLE);
            chronometer.setBase(SystemClock.elapsedRealtime()+timerPostion);
            chronometer.start();
            // The first play after a stop or completion builds a new manager over audioFilePath. A
            // resume seeks to the position saved at pause and starts again.
            if(playbackManager == null){
                createPlayBackManagerObject();
            }else {
                playbackManager.seekTo(audioCurrentPosition);
                playbackManager.start();
            }
        }else{
            if(isAudioAvailableToPlay){
                enablePlay=true;
                recordIB.setEnabled(true);
                stopIB.setEnabled(true);
                playIB.setImageResource(R.drawable.play_normal);
                playbackManager.pause();
                // Saved so the next resume can seek back to the same point.
                audioCurrentPosition=playbackManager.getCurrentPosition();
                CommonMethods.log("audio Position:::"+audioCurrentPosition);
                // Stored as base minus now, for example -5000 after 5 s of playback, and added
                // back to the current time on resume.
                timerPostion=(chronometer.getBase()-SystemClock.elapsedRealtime());
                chronometer.stop();
            }else{
                // Keeps the play icon in its selected state during recording.
                playIB.setImageResource(R.drawable.play_selected);
                CommonMethods.log("======Do nothing on PLay==");
            }

        }

    }
    private void createPlayBackManagerObject(){
        // The completion listener is registered on the manager's own player, so onCompletion can
        // reset the buttons when the audio ends.
        playbackManager=new AudioPlaybackManager(this,visualizerView,playbackHandler);
        mediaPlayer=playbackManager.getMediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        playbackManager.setupPlayback(audioFilePath);
    }
    private void recordStart(){
        // The isRecording guard stops a second recording thread from starting while one is
        // running.
        if(!isRecording){
            showTimerAndStart();
            isRecording=true;
            startRecording();
        }
    }

    private void stopRecording(){
        // Can be called when nothing is recording, as handleStop and onDestroy do. It stops the
        // thread only if one exists, but it always resets the timer and the flag.
        if(recordingThread!=null){
            //stop recording
            recordingThread.stopRecording();
            recordingThread=null;
        }
        stopTimeAndHide();
        isRecording=false;
    }

    private void startRecording(){
        // The file name is the current time in milliseconds with a .wav extension, inside the
        // app-specific external files directory.
        String fileName=Calendar.getInstance().getTimeInMillis()+"";
        String directory=getExternalFilesDir(null)+"";
        // Deletes the previous recording from this session so recording again leaves no unused
        // file. The saved existingAudioPath is not touched here.
        deleteExistingAudio(notePath);
        notePath=String.format("%s/%s",directory,fileName+".wav");
        audioFilePath=notePath;

        // The handler is called from the recording thread, so each callback posts its UI work
        // through runOnUiThread.
        recordingThread=new AudioRecordingThread(notePath, new AudioRecordingHandler() {
            @Override
            public void onFftDataCapture(final byte[] fftData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(visualizerView!=null){
                            visualizerView.updateVisualizerFFT(fftData);
                        }
                    }
                });

            }

            @Override
            public void onRecordSuccess() {

            }

            @Override
            public void onRecordingError() {
                // On a recording error, the thread reference is cleared and the timer is hidden on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecording();
                    }
                });
            }

            @Override
            public void onRecordSaveError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRecording();
                    }
                });
            }
        });
        recordingThread.start();
    }

    private void saveOrUpdateVoiceNote(){
        // Checks run in order: title, then some audio, then not recording, then not playing. Only
        // the first failing check shows a toast.
        String title=noteTitle.getText().toString().trim();
        if(title.equals("")){
            CommonMethods.showToast(this,getString(R.string.please_enter_note_name),typeFace);
        }else {
            if(notePath.equals("")&&existingAudioPath.equals("")){
                CommonMethods.showToast(this,getString(R.string.empty_voice_note_cannot_save),typeFace);
            }else if(recordingThread!=null){
                CommonMethods.showToast(this,getString(R.string.please_stop_recording_before_save),typeFace);
            }else if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                CommonMethods.showToast(this,getString(R.string.please_stop_playing_before_save),typeFace);
            }
            else {
                notesDTO = new NotesDTO();
                notesDTO.setNoteBookID(noteBookID);
                notesDTO.setNotesType(getString(R.string.audio));
                notesDTO.setNotesName(title);
                // Audio notes keep their content in the path field, so the text data is blank.
                notesDTO.setNotesData("");//audio type so note data is blank
                notesDTO.setCreatedDate(CommonMethods.getCurrentDateAndTime(getString(R.string.date_time_format)));
                notesDTO.setNotifyDate(reminderTime);
                if (isUpdating) {
                    notesDTO.setNotesID(notesID);
                    //Here will set the pre-saved audio path or change audio path if user change that
                    notesDTO = setExistingAudioOrNewAudio(notesDTO);
                    //Updating note to the table
                    boolean response = NotesDAO.getInstance().updateNoteByNotesID(DataBaseContext.getDBObject(1), notesDTO);
                    CommonMethods.log("==UpdateStatus:::" + response);
                    //To handle previous alarm
                    notesDTO.setNotesID(notesID);
                    CommonMethods.checkAlarmUpdateOrNot(this, isReminderChecked, notesDTO);
                    //Here redirect to main note activity
                    onBackPressed();
                } else {
                    // A new note always stores this session's recording, and the check above
                    // ensures it is non-empty.
                    notesDTO.setNotesPath(notePath);
                    //Inserting note to the table
                    boolean response = NotesDAO.getInstance().createNote(DataBaseContext.getDBObject(1), notesDTO);
                    CommonMethods.log("==InsertStatus:::" + response);
                    // Reads back the id of the row just inserted so the alarm helper can link the
                    // reminder to it.
                    int lastEntryID = NotesDAO.getInstance().getLastNoteID(DataBaseContext.getDBObject(0));
                    notesDTO.setNotesID(lastEntryID);
                    CommonMethods.checkAlarmUpdateOrNot(this, isReminderChecked, notesDTO);
                    //Here redirect to main note activity
                    onBackPressed();
                }
                notesDTO = null;
            }

        }
    }

    //To set existing or new audio path.
    // If user set new audio then store new path and delete existing one or set existing one
    private NotesDTO setExistingAudioOrNewAudio(NotesDTO notesDTO){
        // No new recording means the saved path is kept. Otherwise the new path is stored and the
        // old file deleted, so one file remains per note.
        if(notePath.equals("")){
            notesDTO.setNotesPath(existingAudioPath);
        }else{
            notesDTO.setNotesPath(notePath);
            deleteExistingAudio(existingAudioPath);
        }
        return notesDTO;
    }



    @Override
    public void onCompletion(MediaPlayer mp) {
        // Returns to idle: play and record are enabled and stop is disabled. Dropping the manager
        // makes the next play prepare the file again from the start.
        enablePlay=true;
        recordIB.setEnabled(true);
        stopIB.setEnabled(false);
        isAudioAvailableToPlay=true;
        stopIB.setImageResource(R.drawable.stop_selected);
        playIB.setImageResource(R.drawable.play_normal);
        //Here hide and set time to default
        stopTimeAndHide();
        playbackManager=null;
    }

    @Override
    public void onDateOrTimePicked(Dialog dialog, String selectedDate, TextView component) {
        dialog.dismiss();
        // The picker writes into whichever field it was opened for, and the reminder string is
        // then rebuilt from both fields.
        switch (component.getId()){
            case R.id.date_tv:
                dateTV.setText(selectedDate);
                break;
            case R.id.time_tv:
                timeTV.setText(selectedDate);
                break;
        }
        reminderTime=dateTV.getText().toString()+"-"+timeTV.getText().toString();
    }

    @Override
    protected void onDestroy() {
        // The ads are released before super.onDestroy(), and after it any playback or recording is
        // stopped so neither keeps running after the screen is gone.
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
        CommonMethods.log("====onDestroy===");
        //stop playing
        if(playbackManager!=null){
            playbackManager.stop();
        }
        //stop recording if it is still running
        stopRecording();

    }

    /*
   This method to check whether previous audio was stored or not.
   If it is stored then delete this one
    */
    private void deleteExistingAudio(String existingPath){
        try {
            // An empty path means nothing to delete. Any exception during deletion is only
            // printed.
            if(!existingPath.equals("")){
                File file=new File(existingPath);
                if(file.exists()){
                    file.delete();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case AUDIO_RECORD_CONSTANT:
                // If granted, recording starts at once. If denied but Android still allows a
                // rationale, an explanation dialog asks again with the same request code.
                // Otherwise the user is sent to a dialog that leads to the app settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handleRecording();//always call recording method for audio
                }else{
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.RECORD_AUDIO)){
                        new DynamicPermissionCustomDialog(this,Manifest.permission.RECORD_AUDIO, AUDIO_RECORD_CONSTANT).requestDialog();
                    }else{
                        new SettingsNavigationCustomDialog(this).requestDialog();
                    }
                }
                break;
        }
    }

    /**
     * Handler given to every AudioPlaybackManager this screen creates; its one callback passes the
     * prepare notice to the UI thread.
     */
    class playBackHandle implements PlaybackHandler{

        @Override
        public void onPreparePlayback() {
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
               }
           });
        }
    }
}
