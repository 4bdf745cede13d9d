package com.zalrovik.diarywithlock.personaldiarywithlock.utils;

/**
 * Action codes kept by AllDiaryListActivity in targetActivity until the password popup is accepted.
 */
public class Constants {
	/**
	 * The three values must stay distinct, because one field holds whichever action is pending.
	 */
	public static final int CONSTANT_MOVE_TO_NOTES_ACTIVITY = 1;
	public static final int CONSTANT_MOVE_TO_EDIT_NOTEBOOK_ACTIVITY = 2;
	public static final int CONSTANT_READY_TO_DELETE_NOTEBOOK = 3;
}
