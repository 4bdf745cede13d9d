package com.zalrovik.diarywithlock.personaldiarywithlock.utils;

import android.app.Dialog;
import android.widget.ListView;

/**
 * Called by the long-press dialogs with the row picked and the dialog's notebook list.
 */
public interface LongClickOptionSelectedListerner {
	/**
	 * The dialog and list are passed so the listener can close it or read the list.
	 */
	void longClickOptionSelected(Dialog dialog, int id, ListView listView);
}
