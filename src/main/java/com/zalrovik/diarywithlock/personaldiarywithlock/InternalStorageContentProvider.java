package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the camera app the temp photo file in internal storage (getFilesDir()) when external
 * storage is not mounted; every URI of this authority means that one file.
 */
public class InternalStorageContentProvider extends ContentProvider {
	/**
	 * Any path under this authority opens the same file, since openFile never reads the uri.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + BuildConfig.APPLICATION_ID + ".internalstorage/");

	@Override
	public boolean onCreate() {
		// Nothing to prepare; the file is resolved again on every open.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The caller's mode decides access; "w" creates and truncates the file, so each photo
		// replaces the last.
		File file = new File(getContext().getFilesDir(), CreateCameraNote.tmpPhotoName);
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Only openFile is served; queries, inserts, deletes and updates do nothing.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
