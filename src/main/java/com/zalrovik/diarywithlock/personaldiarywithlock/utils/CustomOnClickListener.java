package com.zalrovik.diarywithlock.personaldiarywithlock.utils;

import android.app.Dialog;
import android.widget.TextView;

/**
 * Called by the password popup's OK button with the typed password, the error view and the popup.
 */
public interface CustomOnClickListener {
	/**
	 * The popup and error view are passed so the listener can close it or show an error.
	 */
	void customClickListener(int id, String password, TextView errorStatusTV, Dialog passwordDialog);
}
