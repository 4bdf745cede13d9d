/*
 * Static holders for a saved photo's file, URI and bitmap, plus a default temporary file name,
 * reachable from any class.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public class PhotoKEY {
	public static File finalSavedFile;

	public static Uri finalSavedPath;

	public static Bitmap finalSavedBitmap;

	public static String tmpPhotoName = "tmp.png";

}
