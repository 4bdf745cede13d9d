/*
 * Shown when a note reminder fires. It vibrates for two seconds and displays the note's name and
 * content from the Name and Content extras. Dismiss and Back both cancel the alarm through
 * CommonMethods. Snooze cancels it and schedules a new broadcast to MyAlarmReceiver five minutes
 * later. Both buttons then finish the screen.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalrovik.diarywithlock.personaldiarywithlock.utils.CommonMethods;
import com.zalrovik.diarywithlock.personaldiarywithlock.utils.MyAlarmReceiver;

/*****************************************************************************************
 * Activity that shows a fired note reminder with snooze and dismiss options<br>
 * 
 */
public class SetAlarmNotificationActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleTV, noteNameTV,noteContentTV;
	private Button snoozeBtn;
	private Button dismissBtn;
	private long time;
	private int alarmID;
	String noteName;
	String noteContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_alarm_notification_activity);
		Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// A single 2000 ms vibration.
		mVibrator.vibrate(2000);
		titleTV = (TextView) findViewById(R.id.title_tv);
		noteNameTV = (TextView) findViewById(R.id.note_name_tv);
		noteContentTV = (TextView) findViewById(R.id.note_content_tv);
		snoozeBtn = (Button) findViewById(R.id.snooze_btn);
		dismissBtn = (Button) findViewById(R.id.dismiss_btn);
		snoozeBtn.setOnClickListener(this);
		dismissBtn.setOnClickListener(this);
		// The extras must exist and use these exact keys. "Time" and "ALARM_ID" are read as
		// primitives, so a missing key yields 0.
		Bundle b = getIntent().getExtras();
		titleTV.setText(getString(R.string.app_name));
		time = b.getLong("Time");
		alarmID = b.getInt("ALARM_ID");
		noteName = b.getString("Name");
		noteContent = b.getString("Content");
		titleTV.setTypeface(typeFace);
		noteNameTV.setTypeface(typeFace);
		noteContentTV.setTypeface(typeFace);
		snoozeBtn.setTypeface(typeFace);
		dismissBtn.setTypeface(typeFace);
		noteNameTV.setText("Note Name: " + noteName);
		noteContentTV.setText(noteContent); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dismiss_btn:
			CommonMethods.dismissAlarm(this, alarmID);
			finish();
			break;
		case R.id.snooze_btn:
			snoozeAlarm(alarmID, time);
			finish();
			break;
		}
	}

	/*********************************************************************************
	 * Cancels the alarm and schedules it again five minutes from now on snooze
	 * 
	 * @param alarmID
	 * @param alarmTime
	 */
	private void snoozeAlarm(int alarmID, long alarmTime) {
		// The existing alarm is cancelled first, and only then rescheduled under the same id.
		CommonMethods.dismissAlarm(this, alarmID);
		CommonMethods.log("Alarm snoozed");
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent alarmReceiver = new Intent(this, MyAlarmReceiver.class);
		alarmReceiver.putExtra("ALARM_ID", alarmID);
		alarmReceiver.putExtra("Name", noteName);
		alarmReceiver.putExtra("Content", noteContent);
		// The alarm id doubles as the request code. With FLAG_UPDATE_CURRENT, an existing matching
		// PendingIntent keeps its identity but takes these new extras.
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, alarmID,
				alarmReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
		// The new trigger is the current wall-clock time plus 5 * 60 * 1000 = 300000 ms.
		// RTC_WAKEUP wakes the device when it fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 5 * 60 * 1000, mPendingIntent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the screen, and the alarm is then cancelled just as Dismiss
		// does.
		CommonMethods.dismissAlarm(this, alarmID);
	}
}
