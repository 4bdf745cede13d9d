/*
 * Gathers static helpers that the diary screens share: logging and a custom toast, scheduling and
 * cancelling a note's reminder through AlarmManager, date and time pickers that pass formatted
 * text to a callback, popup dialogs for notebook actions, note actions and the password prompt,
 * file deletion, email export through a chooser, and runtime permission checks. The popup methods
 * write the current dialog, the option listener and the notebook list into static fields. The
 * shared click listeners read those fields when clicked, so they act on whichever dialog was built
 * most recently. Alarm setup reads a Context from a static field, which checkAlarmUpdateOrNot
 * assigns before it schedules or cancels.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zalrovik.diarywithlock.personaldiarywithlock.R;
import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonMethods
{
	/**
	 * One listener instance serves the edit, delete and cancel rows of every popup; it forwards
	 * the clicked view's id through the static fields below.
	 */
	private static View.OnClickListener noteBookClickListerner= new NoteBookClickListener();
	/**
	 * Holds the popup built last; each dialog builder overwrites it, and the shared listeners and
	 * the password OK button read it at click time.
	 */
	private static Dialog dialog= null;
	private static LongClickOptionSelectedListerner longClickOptionSelectedListerner= null;
	/**
	 * Set only by getCustomDialogOnNotes; for the notebook popup it keeps whatever list an earlier
	 * notes popup stored, or null.
	 */
	private static ListView noteBooksLV= null;
	/**
	 * Application context used by setAlarm and removeAlarm, which take no Context parameter.
	 */
	private static Context cntx;
	/**
	 * Reassigned by getCurrentDateAndTime and verifyDateAndTime on every call, so it carries no
	 * format between calls.
	 */
	private static SimpleDateFormat formater;
	
	public static void log(String log)
    {
    	Log.i("==Notes==","==="+log+"===");
    }
	
	public static void showToast(Context cntx, String toastStr, Typeface font)
    {
	    // Get Toast message
	    LayoutInflater inflater= LayoutInflater.from(cntx);
	    // The cast means cntx must be an Activity; the toast root is looked up in that activity's
	    // current layout.
	    View layout= inflater.inflate(R.layout.custom_toast,(ViewGroup)((Activity) cntx).findViewById(R.id.toast_layout_root));
	
	    TextView text= (TextView) layout.findViewById(R.id.toast_text);
	    text.setTypeface(font);
	    text.setText(toastStr);
	
	    Toast toast= new Toast(cntx);
	    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	    toast.setDuration(Toast.LENGTH_SHORT);
	    toast.setView(layout);
	    toast.show();
    }
	/**
	 * @param updateAlarm
	 * @param notesDTO
	 * this is a common method that calls either set alarm or remove alarm
	 */
	public static void checkAlarmUpdateOrNot(Context cntx, boolean updateAlarm, NotesDTO notesDTO)
	{
		// setAlarm and removeAlarm read this static context, so it must be assigned before either
		// is called; they have no other way to reach a Context.
		CommonMethods.cntx= cntx.getApplicationContext();
		// Cancelling before setting leaves at most one pending reminder per note; when updateAlarm
		// is false the reminder is only cancelled.
		if(updateAlarm){
			removeAlarm(notesDTO.getNotesID());
			setAlarm(notesDTO);
		}else{
			removeAlarm(notesDTO.getNotesID());
		}
	}

	/**
	 * To manually set the Alarm manager
	 * @param notesDTO
	 */
	private static void setAlarm(NotesDTO notesDTO)
	{
		long notifyTime=0;
		try{
			String notifyDate=notesDTO.getNotifyDate();
			// Dashes become spaces so that text such as "07-Jan-yyyy 03:15 PM" fits the
			// space-separated pattern below.
			notifyDate = notifyDate.replace('-', ' ');

			// English month names and AM/PM match what the pickers produce, whatever the device
			// locale.
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
			// A missing or unparseable date throws, and the catch below then skips scheduling, so
			// no alarm is set.
			notifyTime=sdf.parse(notifyDate).getTime();

			Intent myIntent = new Intent(cntx, MyAlarmReceiver.class);
			// MyAlarmReceiver gets the note id, name, content and trigger time as extras when the
			// alarm fires.
			myIntent.putExtra("ALARM_ID", notesDTO.getNotesID());	
			myIntent.putExtra("Name", notesDTO.getNotesName());		
			myIntent.putExtra("Content", notesDTO.getNotesData());
			myIntent.putExtra("Time", notifyTime);

			AlarmManager alarmManager = (AlarmManager) cntx.getSystemService(Context.ALARM_SERVICE);
			// The note id is the request code, so each note has its own PendingIntent, and
			// FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
			PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(cntx, notesDTO.getNotesID(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
			// RTC_WAKEUP fires at the absolute wall-clock time and wakes the device if it is
			// asleep.
			alarmManager.set(AlarmManager.RTC_WAKEUP, notifyTime, pendingAlarmIntent);
			log("Alarm set");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * To remove the previosly set Alarm Manger from alarmid
	 * @param alarmID
	 */
	private static void removeAlarm(int alarmID)
	{
		
			AlarmManager alarmManager = (AlarmManager) cntx.getSystemService(Context.ALARM_SERVICE);
			// Extras play no part in PendingIntent matching, so an intent with the same receiver
			// and request code finds the alarm set for that note.
			PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(cntx, alarmID, new Intent(cntx, MyAlarmReceiver.class),0);    
			alarmManager.cancel(pendingAlarmIntent);
		
		
		
	}

	public static String getCurrentDateAndTime(String format)
	{
		Calendar calendar = Calendar.getInstance();
		// English like the pickers' dates, so setAlarm can read a default date and time back.
		formater = new SimpleDateFormat(format, Locale.ENGLISH);
		return formater.format(calendar.getTime());
	}

	/**
	 * This method will take dates in string and convert the format into required format like needed in database.
	 * @param fromFormat
	 * @param toFormat
	 * @param date
	 * @return
	 */
	public static String convertDateFormat(String fromFormat, String toFormat, String date)
	{
		// Stays empty if parsing fails, so callers get "" instead of an exception.
		String returnedDate= "";
		try
		{
			// These formats use the default locale, unlike the English-locale pickers and alarm
			// parser. For example, "07 Jan" converted from "dd MMM" to "MM-dd" gives "01-07".
			SimpleDateFormat fromUserFormat= new SimpleDateFormat(fromFormat);
			SimpleDateFormat toUserFormat= new SimpleDateFormat(toFormat);

			Date from= fromUserFormat.parse(date);
			returnedDate= toUserFormat.format(from);

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return returnedDate;
	}

	public static Dialog displayDatePicker(Context cntx, final DateOrTimePickerInterface dialogInterface, final TextView dateTextView)
	{
		final String[] months = new String[] 
				{
				"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
				"Sep", "Oct", "Nov", "Dec"
				};
		final Dialog dialog= new Dialog(cntx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_picker);
		final DatePicker datePicker= (DatePicker)dialog.findViewById(R.id.date_picker_dialog);

		final Button ok= (Button) dialog.findViewById(R.id.ok_btn);
		ok.setOnClickListener(new View.OnClickListener()
		{
			

			@Override
			public void onClick(View v)
			{
				// DatePicker months are zero-based, so index 0 maps to "Jan" and 11 to "Dec".
				String month= months[datePicker.getMonth()];
				int dayOfMnth= datePicker.getDayOfMonth();
				// Pads the day to two digits: day 7, month index 2 and year Y give "07 Mar Y", the
				// date half that setAlarm parses.
				String date= (dayOfMnth< 10)?"0"+dayOfMnth:dayOfMnth+"";
				date+= " "+month+" "+datePicker.getYear();
				// The dialog is not dismissed here; the callback receives it and decides.
				dialogInterface.onDateOrTimePicked(dialog, date, dateTextView);
			}
		});
		dialog.show();

		return dialog;
	}

	public static Dialog displayTimePicker(Context cntx, final DateOrTimePickerInterface dialogInterface, final TextView timeTextView)
	{
		final Dialog dialog= new Dialog(cntx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.time_picker);
		final TimePicker timePicker= (TimePicker)dialog.findViewById(R.id.time_picker_dialog);

		final Button ok= (Button) dialog.findViewById(R.id.ok_btn);

		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final int hour= timePicker.getCurrentHour();
				// Converts 24-hour to 12-hour: 15 gives 3 PM, 0 gives 12 AM and 12 gives 12 PM;
				// minutes are padded, so 9:05 comes out as "9:05 AM".
				int timeNeeded= (hour% 12== 0)?12:hour% 12;
				int minuteOfHour= timePicker.getCurrentMinute();
				// Parsing with "hh" still accepts the unpadded hour, so this text can be read back
				// by setAlarm.
				String minute= (minuteOfHour< 10)?"0"+minuteOfHour:minuteOfHour+"";
				String time= timeNeeded + ":" + minute + " " + ((hour< 12)?"AM":"PM");

				dialogInterface.onDateOrTimePicked(dialog, time, timeTextView);
			}
		});
		dialog.show();
		return dialog;
	}
	/**
	 * This method checks if media stored in external storage is available or not
	 * @return boolean which says if available or not
	 */
	public static boolean checkMediaAVailability()
	{
		// Returns true only for MEDIA_MOUNTED; read-only and every other state give false.
		boolean isSuccess= false;
		String state= Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
			isSuccess= true;
		}else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			isSuccess= false;
		}
		return isSuccess;
	}
	
	
	public static Dialog getCustomDialogOnNoteBooks(Context cntx,LongClickOptionSelectedListerner longClickOptionSelectedListerner,Typeface tf)
	{
		// Replaces the static dialog, so the shared row listener acts on this popup from now on.
		dialog= new Dialog(cntx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.custom_dialog_edit_delete_dialogue);
		dialog.setCancelable(true);
		// Stores the caller's listener, which NoteBookClickListener calls with the clicked row's
		// id.
		CommonMethods.longClickOptionSelectedListerner= longClickOptionSelectedListerner;
	
		TableRow editTbRow= (TableRow)dialog.findViewById(R.id.pop_up_edit_row);
		TableRow deleteTbRow= (TableRow)dialog.findViewById(R.id.pop_up_delete_row);
		TableRow cancelTbRow= (TableRow)dialog.findViewById(R.id.pop_up_cancel_row);
		
		((TextView) dialog.findViewById(R.id.edit_notebook_tv)).setTypeface(tf);
		((TextView) dialog.findViewById(R.id.delete_notebook_tv)).setTypeface(tf);
		((TextView) dialog.findViewById(R.id.cancel_tv)).setTypeface(tf);
		
		
		// All three rows share one listener; the caller tells them apart by view id.
		editTbRow.setOnClickListener(noteBookClickListerner);
		deleteTbRow.setOnClickListener(noteBookClickListerner);
		cancelTbRow.setOnClickListener(noteBookClickListerner);
		
		dialog.show();
		return dialog;
	}
	
	public static Dialog getPasswordPopUp(Context cntx,Typeface tf, final CustomOnClickListener customOnclickListener)
	{
		dialog= new Dialog(cntx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.password_popup);
		dialog.setCancelable(true);
		final EditText password= (EditText) dialog.findViewById(R.id.password_et);
		password.setTypeface(tf);
		((TextView) dialog.findViewById(R.id.password_tv)).setTypeface(tf);
		final TextView errorMessage= (TextView)dialog.findViewById(R.id.wrong_pwd_tv);
		errorMessage.setTypeface(tf);
		final Button okBtn= (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setTypeface(tf);
		okBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Here dialog is the static field, read when clicked. The callback gets the button
				// id, the typed password, the error view and the dialog, and decides whether to
				// show an error or dismiss.
				customOnclickListener.customClickListener(v.getId(), password.getText().toString(), errorMessage, dialog);
			}
		});
		final Button dismissButton= (Button) dialog.findViewById(R.id.cancel_btn);
		dismissButton.setTypeface(tf);
		// Dismisses the static dialog, which is this popup unless another one was built after it.
		dismissButton.setOnClickListener(new DismissClickListener());
		
		dialog.show();
		return dialog;
		
	}
	/**
	 * This method displays the custom dialog to display the Move and delete options on Notes Screen
	 * @param cntx
	 * @param longClickOptionSelectedListerner
	 * @param tf
	 */
	public static Dialog getCustomDialogOnNotes(Context cntx,LongClickOptionSelectedListerner longClickOptionSelectedListerner, Typeface tf)
	{
		dialog= new Dialog(cntx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.custom_dialog_move_delete_note);
		dialog.setCancelable(true);
		CommonMethods.longClickOptionSelectedListerner= longClickOptionSelectedListerner;
	
		final TableRow moveTbRow= (TableRow)dialog.findViewById(R.id.pop_up_move_row);
		final TableRow deleteTbRow= (TableRow)dialog.findViewById(R.id.pop_up_delete_row);
		final TableRow cancelTbRow= (TableRow)dialog.findViewById(R.id.pop_up_cancel_row);
		final View lineSeperator1= dialog.findViewById(R.id.pop_up_separator1);
		final View lineSeperator2= dialog.findViewById(R.id.pop_up_separator2);
		
		((TextView) dialog.findViewById(R.id.move_note_tv)).setTypeface(tf);
		((TextView) dialog.findViewById(R.id.delete_note_tv)).setTypeface(tf);
		((TextView) dialog.findViewById(R.id.cancel_tv)).setTypeface(tf);
		
		final ImageView arrowIV= (ImageView) dialog.findViewById(R.id.arrow_IV);
		// Stored statically so that the delete and cancel rows also pass this list to the option
		// listener.
		noteBooksLV= (ListView) dialog.findViewById(R.id.notebooks_list_lv);
		
		deleteTbRow.setOnClickListener(noteBookClickListerner);
		cancelTbRow.setOnClickListener(noteBookClickListerner);
		moveTbRow.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Toggles the notebook list. Both branches report pop_up_move_row, so the listener
				// must check the list's visibility to know if it opened or closed. An INVISIBLE
				// list matches neither branch, and then nothing happens.
				if(noteBooksLV.getVisibility()== View.VISIBLE)
				{
					noteBooksLV.setVisibility(View.GONE);
					lineSeperator1.setVisibility(View.GONE);
					lineSeperator2.setVisibility(View.VISIBLE);
					arrowIV.setImageResource(R.drawable.popup_move_right_icon);
					CommonMethods.longClickOptionSelectedListerner.longClickOptionSelected(dialog, R.id.pop_up_move_row, noteBooksLV);
					
				}else if(noteBooksLV.getVisibility()== View.GONE)
				{
					noteBooksLV.setVisibility(View.VISIBLE);
					lineSeperator1.setVisibility(View.VISIBLE);
					lineSeperator2.setVisibility(View.GONE);
					arrowIV.setImageResource(R.drawable.popup_move_down_icon);
					CommonMethods.longClickOptionSelectedListerner.longClickOptionSelected(dialog, R.id.pop_up_move_row, noteBooksLV);
				}
			}
		});
		
		dialog.show();
		
		return dialog;
	}

	public static void deleteImageOrAudioFromGallery(String path)
	{
		// An empty path is skipped, and a missing file is left alone; the boolean that delete
		// returns is ignored.
		if(!path.equals(""))
		{
			File fileToDeleted= new File(path);
			try{
				if(fileToDeleted.exists())
				{
					fileToDeleted.delete();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	static class NoteBookClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Passes the clicked row's id with the static dialog and list, whichever popup set
			// them last.
			longClickOptionSelectedListerner.longClickOptionSelected(dialog, v.getId(), noteBooksLV);
		}
	}
	
	static class DismissClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			dialog.dismiss();
		}
	}
	
	
	/** 
	 * To dismiss the alarm manger for the given alarm id
	 * @param cntx 
	 */  
	public static void dismissAlarm(Context cntx, int alarmID){  
	   
	    log("Alarm dismissed");
	    // Uses the Context passed in rather than the static one, so it works without a prior
	    // checkAlarmUpdateOrNot call; matching works as in removeAlarm.
	    AlarmManager alarmManager = (AlarmManager) cntx.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingAlarmIntent =
			        PendingIntent.getBroadcast(cntx, alarmID,
			                new Intent(cntx, MyAlarmReceiver.class),0);    
		alarmManager.cancel(pendingAlarmIntent);
	}
	
	public static int verifyDateAndTime(String reminderDateAndTime,String format)
	{
		int result=0;
		try {
			// Default locale here, so a format with month names must match the device language to
			// parse.
			formater = new SimpleDateFormat(format);
			Date reminderDate=formater.parse(reminderDateAndTime);
			// Formatting now and parsing it back drops any precision the format lacks, such as
			// seconds, so a reminder in the current minute compares as equal.
			Date currentDate=formater.parse(formater.format(new Date()));
			// Gives a negative number when the reminder is earlier than now, 0 when equal and
			// positive when later; a parse failure also leaves 0.
			result= reminderDate.compareTo(currentDate);		
        } catch (Exception e) 
        {
        	e.printStackTrace();
        }
		return result;
	}
	
	/**
	 * This code will export the entire note content via email
	 * 
	 **/
	
	public static void exportNoteViaEmail(Context cntx, String noteName, String noteContent)  
	{  
	    String emailTo = "";  
	    Intent sendEmail = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto",emailTo, null));   
	    sendEmail.putExtra(Intent.EXTRA_SUBJECT,cntx.getString(R.string.subject_note));  
	  
	    // The body is "Title: " plus the name, a line holding one space, then the content.
	    String emailText = "Title: "+noteName+"\n"+" "+"\n"+noteContent;  
	    sendEmail.putExtra(Intent.EXTRA_TEXT,emailText);  
	    sendEmail.setType("text/html");  
	    // The chooser lets the user pick any app that handles ACTION_SEND with this type.
	    cntx.startActivity(Intent.createChooser(sendEmail, "Send email..."));  
	}  
		
	/**
	 * This code will export to email based on input
	 */
	public static void exportVoiceNoteViaEmail(Context cntx, File file, String audioNoteName)  
	{  
	    String emailTo = "";  
	    // The file goes through the app's FileProvider, with read access for the chosen app.
	    Uri uri= FileProvider.getUriForFile(cntx, cntx.getPackageName() + ".provider", file);
	    Intent sendEmail = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto",emailTo, null));
	    // Without this grant the receiving app could not open the content URI.
	    sendEmail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	   
	    sendEmail.putExtra(Intent.EXTRA_SUBJECT,cntx.getString(R.string.subject_voice_note));  
	    sendEmail.putExtra(android.content.Intent.EXTRA_STREAM, uri);
	    String emailText = "Title: "+audioNoteName+"\n"+" "+"\n"+ cntx.getString(R.string.voice_note_content); 
	    
	    sendEmail.putExtra(Intent.EXTRA_TEXT,emailText);  
	    sendEmail.setType("text/html");  
	    cntx.startActivity(Intent.createChooser(sendEmail, "Send email..."));  
	}  
	
	/**
	 * This code will export to email based on input the camera image
	 */
	public static void exportCameraNoteViaEmail(Context cntx, File file, String fileName)  
	{  
	    String emailTo = "";  
	    Uri uri= FileProvider.getUriForFile(cntx, cntx.getPackageName() + ".provider", file);
	    Intent sendEmail = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto",emailTo, null));
	    sendEmail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    sendEmail.putExtra(Intent.EXTRA_SUBJECT,cntx.getString(R.string.subject_image_note));  
	    sendEmail.putExtra(android.content.Intent.EXTRA_STREAM, uri);
	   
	    // Same body layout as the text export, with a fixed resource string in place of note
	    // content.
	    String emailText = "Title: "+fileName+"\n"+" "+"\n"+ cntx.getString(R.string.image_note_content);  
	    sendEmail.putExtra(Intent.EXTRA_TEXT,emailText);   
	    sendEmail.setType("text/html");  
	    cntx.startActivity(Intent.createChooser(sendEmail, "Send email..."));  
	}  
	
	public static void requestRunTimePermission(Activity mActivity, String permissionStr,int requestType)
	{
		// Asks only when the permission is missing; the answer arrives in the activity's
		// onRequestPermissionsResult under requestType.
		if(ContextCompat.checkSelfPermission(mActivity,permissionStr) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(mActivity, new String[] {permissionStr},requestType);
		}
	}
	public static boolean checkPermission(Context cntx, String permission){
		boolean isPermit=false;
		
		// Anything other than PERMISSION_GRANTED, including denial, gives false.
		if(ContextCompat.checkSelfPermission(cntx,permission) == PackageManager.PERMISSION_GRANTED)
		{
			isPermit=true;
		}
		return isPermit;
	}

}
