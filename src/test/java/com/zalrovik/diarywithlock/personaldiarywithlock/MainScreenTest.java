/*
 * Robolectric tests of the main notebook screen and of moving between note types while a note is
 * being created. Each test begins with NotebooksTest.freshApp, which leaves one default notebook
 * and grants every permission unless a test denies them. The helpers main, next, row and books
 * come in through the static import. switchTo links one creation screen to the next and checks the
 * extras carried at each hand-off.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import static com.zalrovik.diarywithlock.personaldiarywithlock.NotebooksTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Before
	public void setUp() throws Exception {
		freshApp();
	}

	@Test
	public void listShowsCoversAndAsksForPermissionsThenLeadsToSettingsWhenRefused() {
		// Permissions are denied before main() builds the activity, so its startup check fails and
		// it asks for the whole permissions array in one request.
		shadowOf(app).denyPermissions(AllDiaryListActivity.permissions);
		AllDiaryListActivity list = main();
		assertEquals(Arrays.asList(AllDiaryListActivity.permissions),
				Arrays.asList(shadowOf(list).getLastRequestedPermission().requestedPermissions));
		// freshApp saves the default notebook with the colour name "pink_book", so its cover has
		// to be loaded from R.drawable.pink_book.
		View book = row(books(list), R.id.notebook_name, app.getString(R.string.default_txt));
		assertEquals(R.drawable.pink_book,
				shadowOf(((ImageView) book.findViewById(R.id.notebook_img)).getDrawable()).getCreatedFromResId());
		// The system's permission screen.
		assertNotNull(shadowOf(list).getNextStartedActivity());
		// All three results are denied, and the screen has to answer that refusal by opening the
		// app's details page in system settings.
		list.onRequestPermissionsResult(list.PERMISSION_REQUEST_CODE, AllDiaryListActivity.permissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
						PackageManager.PERMISSION_DENIED });
		// getNextStartedActivity removes each intent it returns, so with the permission screen
		// already taken this is the one the refusal started.
		Intent settings = shadowOf(list).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
	}

	static void assertBannerFromStandIn(Activity screen) {
		// The screen counts as showing a banner only if an AdView is the first child of
		// banner_container after setup.
		assertTrue(((ViewGroup) screen.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
	}

	/** Presses the button that switches to another note type; that screen opens empty for the same notebook. */
	static <T extends Activity> T switchTo(Activity from, int button, Class<T> c) {
		from.findViewById(button).performClick();
		// The old screen calls finish, so switching does not stack one creation screen on top of
		// another.
		assertTrue(from.isFinishing());
		T to = next(from, c);
		// The default is true, so a missing extra fails here just as a true value would; only an
		// explicit false passes.
		assertFalse(to.getIntent().getBooleanExtra(app.getString(R.string.updating_key), true));
		// 7 is the notebook id given to the first CreateNewNote below, and the default 0 makes a
		// missing extra fail.
		assertEquals(7, to.getIntent().getIntExtra(app.getString(R.string.note_book_id_key), 0));
		assertBannerFromStandIn(to);
		return to;
	}

	@Test
	public void switchNoteTypeWhileCreatingWithBannersFromTheAdStandIn() {
		// CreateNewDiary is built without extras and must still put its banner in place.
		assertBannerFromStandIn(Robolectric.buildActivity(CreateNewDiary.class).setup().get());
		CreateNewNote text = Robolectric.buildActivity(CreateNewNote.class, new Intent(app, CreateNewNote.class)
				.putExtra(app.getString(R.string.updating_key), false)
				.putExtra(app.getString(R.string.note_book_id_key), 7)).setup().get();
		assertBannerFromStandIn(text);
		// The chain goes text to image to voice and back to text, and every hop checks again that
		// notebook 7 came along.
		CreateCameraNote image = switchTo(text, R.id.addcameranote_ib, CreateCameraNote.class);
		CreateVoiceNote voice = switchTo(image, R.id.addvoicenote_ib, CreateVoiceNote.class);
		// The text screen reached at the end of the chain must still start the voice screen, so
		// switching works more than once.
		switchTo(voice, R.id.addnote_ib, CreateNewNote.class).findViewById(R.id.addvoicenote_ib).performClick();
		assertEquals(CreateVoiceNote.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
