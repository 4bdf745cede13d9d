package com.zalrovik.diarywithlock.personaldiarywithlock.utils;

import android.app.Dialog;
import android.widget.TextView;

/**
 * Called by the date and time pickers with the picked value and the field that opened them.
 */
public interface DateOrTimePickerInterface {
	/**
	 * textView lets one listener fill whichever field opened the picker.
	 */
	void onDateOrTimePicked(Dialog dialog, String dateStr, TextView textView);
}
