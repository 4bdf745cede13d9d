/*
 * Finds the package's launcher activity through the package manager and runs it with its launch
 * intent. It then waits for that activity to start the next one and builds the notebook list from
 * that intent. It prints one line per notebook grid item and asserts nothing.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: runs the app's launcher activity in its host and prints the notebook list it leads to. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher class named in the intent is not an
		// Activity.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		Thread.sleep(3500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The intent started by the splash is handed to AllDiaryListActivity as is, so the list
		// sees the same extras a real start would give it.
		Activity list = Robolectric.buildActivity(AllDiaryListActivity.class, next).setup().get();
		GridView grid = list.findViewById(R.id.notebooks_gridview);
		System.out.println("== " + list.getClass().getSimpleName());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// With null as the view to reuse, the adapter has no old row to recycle and inflates
			// one for this index.
			View item = grid.getAdapter().getView(i, null, grid);
			// A line reads like "Trips | notes: 3 | locked", where the last word depends only on
			// whether the lock icon is VISIBLE.
			System.out.println(((TextView) item.findViewById(R.id.notebook_name)).getText() + " | notes: "
					+ ((TextView) item.findViewById(R.id.notes_count)).getText() + " | "
					+ (item.findViewById(R.id.lock_icon).getVisibility() == View.VISIBLE ? "locked" : "open"));
		}
	}
}
