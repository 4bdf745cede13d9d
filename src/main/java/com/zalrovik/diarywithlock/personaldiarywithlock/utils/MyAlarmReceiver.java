package com.zalrovik.diarywithlock.personaldiarywithlock.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrovik.diarywithlock.personaldiarywithlock.SetAlarmNotificationActivity;

/**
 * Receives a note's alarm and opens the reminder screen with the alarm's id, note name,
 * content and time.
 */
public class MyAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A receiver has no task of its own, so the screen starts in a new one.
		Intent alarmIntent = new Intent(context, SetAlarmNotificationActivity.class);
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Extras are copied one by one under the same keys; a missing id or time becomes 0, and a
		// missing name or content becomes null.
		alarmIntent.putExtra("ALARM_ID", intent.getIntExtra("ALARM_ID", 0));
		alarmIntent.putExtra("Name", intent.getStringExtra("Name"));
		alarmIntent.putExtra("Content", intent.getStringExtra("Content"));
		alarmIntent.putExtra("Time", intent.getLongExtra("Time", 0));
		context.startActivity(alarmIntent);
	}
}
