package com.zalrovik.diarywithlock.personaldiarywithlock.customdialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.zalrovik.diarywithlock.personaldiarywithlock.R;

/**
 * Says why the app needs a refused permission and, when the user agrees, asks for it again; the
 * answer comes back to the activity's onRequestPermissionsResult under requestCode.
 */
public class DynamicPermissionCustomDialog {
	private final Activity activity;
	private final String permission;
	private final int requestCode;

	public DynamicPermissionCustomDialog(Activity activity, String permission, int requestCode) {
		this.activity = activity;
		this.permission = permission;
		this.requestCode = requestCode;
	}

	public void requestDialog() {
		// Any permission other than the camera gets the microphone text.
		int message = permission.equals(Manifest.permission.CAMERA) ? R.string.permission_camera_rationale
				: R.string.permission_microphone_rationale;
		// Not now only closes the dialog, so no answer reaches the activity.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.permission_required)
				.setMessage(message)
				.setPositiveButton(R.string.permission_allow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request code is handed back unchanged, so the activity can tell this
						// answer from others.
						ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
					}
				})
				.setNegativeButton(R.string.permission_not_now, null)
				.show();
	}
}
