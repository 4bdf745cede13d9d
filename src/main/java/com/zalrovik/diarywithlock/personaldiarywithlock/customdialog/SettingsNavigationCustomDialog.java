package com.zalrovik.diarywithlock.personaldiarywithlock.customdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalrovik.diarywithlock.personaldiarywithlock.R;

/**
 * Says a permission was refused for good and, when the user agrees, opens the app's details page
 * in the settings where it can be granted by hand.
 */
public class SettingsNavigationCustomDialog {
	private final Activity activity;

	public SettingsNavigationCustomDialog(Activity activity) {
		this.activity = activity;
	}

	public void requestDialog() {
		// Not now only closes the dialog; the permission stays refused.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.permission_required)
				.setMessage(R.string.permission_denied_settings)
				.setPositiveButton(R.string.permission_open_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// The data must be a package: uri naming this app, "package:" followed by
						// getPackageName(), or another app's page opens.
						i.setData(Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivity(i);
					}
				})
				.setNegativeButton(R.string.permission_not_now, null)
				.show();
	}
}
