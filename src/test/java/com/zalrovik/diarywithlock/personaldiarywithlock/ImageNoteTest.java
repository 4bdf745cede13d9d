/*
 * Robolectric tests that drive image notes through the real screens. They cover saving a camera
 * photo with and without external storage, replacing a note's picture from the gallery, double-tap
 * zoom in the full-screen viewer, the camera permission dialogs, and the internal-storage
 * provider. setUp calls freshApp and marks external storage as mounted, and the tests rely on
 * helpers statically imported from NotebooksTest.
 */
package com.zalrovik.diarywithlock.personaldiarywithlock;

import static com.zalrovik.diarywithlock.personaldiarywithlock.NotebooksTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalrovik.diarywithlock.personaldiarywithlock.dto.NotesDTO;
import com.zalrovik.diarywithlock.personaldiarywithlock.imagezoom.CustomImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageNoteTest {
	int defaultID;

	@Before
	public void setUp() throws Exception {
		freshApp();
		// The no-storage test switches this back to unmounted before it opens its screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Saved notes are read back by this notebook id.
		defaultID = find(app.getString(R.string.default_txt)).getNoteBookID();
	}

	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is a 40x20 blank picture, and tests compare one call's bytes with another's,
		// so they rely on the same image encoding to the same bytes.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static File picture(String name) throws Exception {
		// The picture goes in the app's external files folder.
		File f = new File(app.getExternalFilesDir(null), name);
		Files.write(f.toPath(), png());
		return f;
	}

	/** Clicks the chooser's camera or gallery item and returns the request it sent. */
	static IntentForResult choose(Activity note, int item) {
		// The capture button opens the chooser, and the chosen item sends the camera or gallery
		// request checked here.
		note.findViewById(R.id.capture_image_ib).performClick();
		note.findViewById(item).performClick();
		return shadowOf(note).getNextStartedActivityForResult();
	}

	/** Opens the default notebook from the main screen and taps the note. */
	CreateCameraNote edit(String name) {
		CreatedAllNotesActvity notes = open(app.getString(R.string.default_txt));
		click((GridView) notes.findViewById(R.id.notes_gridview), R.id.note_name, name);
		return next(notes, CreateCameraNote.class);
	}

	static boolean previewShown(Activity note) {
		// The screen shows its preview as the view's background, not as its image drawable.
		return ((ImageView) note.findViewById(R.id.image_view)).getBackground() instanceof BitmapDrawable;
	}

	static CreateCameraNote newNote() {
		AllDiaryListActivity list = main();
		list.findViewById(R.id.addcameranote_ib).performClick();
		return next(list, CreateCameraNote.class);
	}

	@Test
	public void takePhotoRefusingMissingTitleOrImage() throws Exception {
		CreateCameraNote note = newNote();
		// A save with no title is refused first; with a title but no image, a different message is
		// shown.
		note.findViewById(R.id.save_ib).performClick();
		assertEquals(app.getString(R.string.please_enter_note_name), toast());
		type(note, R.id.newnote_et, "Sunset");
		note.findViewById(R.id.save_ib).performClick();
		assertEquals(app.getString(R.string.empty_camera_note_cannot_save), toast());

		IntentForResult camera = choose(note, R.id.imgCamera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Even with storage mounted, the camera gets a URI under the app's ".provider" authority.
		assertEquals(app.getPackageName() + ".provider", out.getAuthority());
		// The test acts as the camera app by writing a picture into the output URI.
		try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
			o.write(png());
		}
		// The result comes back for the camera request with no data, since the photo is already at
		// the output URI.
		shadowOf(note).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(previewShown(note));
		// After the result, the external files folder holds exactly one non-empty file, and the
		// saved note must point to it.
		File[] saved = app.getExternalFilesDir(null).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		note.findViewById(R.id.save_ib).performClick();
		assertTrue(note.isFinishing());
		NotesDTO n = notes(defaultID).get(0);
		assertEquals("image", n.getNotesType());
		assertEquals(saved[0].getAbsolutePath(), n.getNotesPath());
		// Reopening the note must show the preview again from the stored path.
		assertTrue(previewShown(edit("Sunset")));
	}

	@Test
	public void cameraWithoutExternalStorageWritesThroughFilesRoot() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		CreateCameraNote note = newNote();
		type(note, R.id.newnote_et, "Desk");
		IntentForResult camera = choose(note, R.id.imgCamera);
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(app.getPackageName() + ".provider", out.getAuthority());
		try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
			o.write(png());
		}
		// With storage unmounted, the bytes written through the provider land in the temp photo
		// file under getFilesDir.
		assertArrayEquals(png(), Files.readAllBytes(new File(app.getFilesDir(), CreateCameraNote.tmpPhotoName).toPath()));
		shadowOf(note).receiveResult(camera.intent, Activity.RESULT_OK, null);
		note.findViewById(R.id.save_ib).performClick();
		assertTrue(new File(notes(defaultID).get(0).getNotesPath()).length() > 0);
	}

	@Test
	public void pickFromGalleryReplacesImageOfEditedNote() throws Exception {
		File old = picture("old.jpg");
		// The note is stored directly with its path pointing at the picture, so editing opens it
		// with a preview.
		note(defaultID, "image", "Sea", old.getAbsolutePath(), "");
		CreateCameraNote note = edit("Sea");
		assertTrue(previewShown(note));
		// Before the gallery pick, the share mail must carry the image note subject and the
		// current picture's bytes.
		Intent mail = mail(note);
		assertEquals(app.getString(R.string.subject_image_note), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(png(), attachment(mail));
		IntentForResult gallery = choose(note, R.id.imgGallery);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File picked = new File(app.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), png());
		// The gallery answer is a file URI to a picture in the cache folder.
		shadowOf(note).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		note.findViewById(R.id.save_ib).performClick();
		assertTrue(note.isFinishing());
		// Saving deletes the old picture and stores a different, existing path.
		assertFalse(old.exists());
		String path = notes(defaultID).get(0).getNotesPath();
		assertNotEquals(old.getAbsolutePath(), path);
		assertTrue(new File(path).exists());
	}

	static float scale(ImageView v) {
		// The image matrix here has no rotation, so MSCALE_X is the whole scale, fitting included.
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}

	static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			// Two taps at one point, each down and up 50 ms apart with the second 100 ms after the
			// first, count as a double tap; idling one second lets the 200 ms animated zoom
			// finish.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void zoomViewBuildsFromALayoutThatSetsAScaleType() {
		// The view is built from attributes that set scale type center; it must construct without
		// failing and still report FIT_CENTER.
		CustomImage view = new CustomImage(app,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.scaleType, "center").build());
		assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
	}

	@Test
	public void tapPreviewOpensViewerWhereDoubleTapZoomsToMaxAndBack() throws Exception {
		note(defaultID, "image", "Sea", picture("sea.jpg").getAbsolutePath(), "");
		CreateCameraNote note = edit("Sea");
		note.findViewById(R.id.image_view).performClick();
		FullScreenImageActivity viewer = next(note, FullScreenImageActivity.class);
		ImageView image = viewer.findViewById(R.id.full_image);
		// The small 40x20 picture is enlarged to fit the viewer, so zoom is checked as multiples
		// of this fitted scale.
		float fit = scale(image);
		assertTrue(fit > 1);
		doubleTap(image);
		assertEquals(2 * fit, scale(image), 0.01);
		doubleTap(image);
		assertEquals(fit, scale(image), 0.01);
	}

	/** The system's answer to the screen's pending camera request: refused. */
	static void refuse(Activity a) {
		// 100 is the request code the screen uses for the camera permission; the denial comes back
		// through the activity result of the permission request, with the names and results extras
		// the platform uses for it.
		assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.CAMERA})
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED}));
	}

	static AlertDialog agree(int message) {
		// The latest dialog's message shows which dialog appeared; idling runs the work its
		// positive button posts.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(message), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void refusedCameraAsksAgainThenLeadsToSettings() {
		CreateCameraNote note = newNote();
		// With camera refused, the capture button asks for the permission. A refusal while the
		// rationale flag is set leads to the rationale dialog, which asks again. The next refusal,
		// with the flag cleared, leads to the settings dialog, which opens this app's details
		// page.
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		note.findViewById(R.id.capture_image_ib).performClick();
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		refuse(note);
		agree(R.string.permission_camera_rationale);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
		refuse(note);
		agree(R.string.permission_denied_settings);
		Intent settings = shadowOf(note).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + app.getPackageName(), settings.getDataString());
	}

	@Test
	public void providerServesInternalTempFile() throws Exception {
		// CONTENT_URI has no file name; the provider maps any URI of its authority to the temp
		// photo file, so writes and reads through it go to the same file.
		try (OutputStream o = app.getContentResolver().openOutputStream(InternalStorageContentProvider.CONTENT_URI)) {
			o.write(png());
		}
		assertArrayEquals(png(), Files.readAllBytes(new File(app.getFilesDir(), CreateCameraNote.tmpPhotoName).toPath()));
		try (InputStream in = app.getContentResolver().openInputStream(InternalStorageContentProvider.CONTENT_URI)) {
			assertArrayEquals(png(), in.readAllBytes());
		}
	}
}
