/*
 * Runs SavePhotoTask under Robolectric with a small byte array and a target path, then checks the
 * written file, the media-scanner record, the toast, notification 1 and the view intent. The
 * @Before step makes the AsyncTask run on the calling thread, so execute returns with the
 * background work done. Idling the main looper then runs the remaining main-thread steps. Other
 * tests switch the announcements off through preferences, or block the ClickLak folder so that
 * nothing is written.
 */
package com.valrolin.clicklakfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SavePhotoTaskTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same DCIM/ClickLak folder that takepicture writes into.
	 */
	private final File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ClickLak/IMG_1.jpg");
	/**
	 * Only these bytes are compared with the file, so they do not need to form a whole image.
	 */
	private final byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
	private NotificationManager notifications;

	@Before
	public void runTasksAtOnce() {
		// Background work now runs inline instead of on a pool thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void save() throws Exception {
		new SavePhotoTask(app).execute(jpeg, picture.getPath().getBytes("UTF-8"));
		// Runs the work the task posted back to the main thread, which includes the announcements
		// checked afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(jpeg, Files.readAllBytes(picture.toPath()));
		// The saved path must have been passed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.getPath()));
	}

	@Test
	public void savesThePictureAndAnnouncesIt() throws Exception {
		save();
		assertEquals(app.getString(R.string.pictureTaken), ShadowToast.getTextOfLatestToast());

		// The task posts its notification with id 1.
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals(app.getString(R.string.notiPictureTaken), notification.tickerText);
		assertEquals(app.getString(R.string.notiPictureTitle), shadowOf(notification).getContentTitle());
		assertEquals(app.getString(R.string.tapToOpen), shadowOf(notification).getContentText());
		// Tapping the notification opens the picture through its file Uri.
		assertEquals(Uri.fromFile(picture), shadowOf(notification.contentIntent).getSavedIntent().getData());

		// openImage is on by default, so the task also starts a viewer activity.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + picture.getPath(), view.getDataString());
	}

	@Test
	public void preferencesTurnTheAnnouncementsOff() throws Exception {
		// commit writes synchronously, so the task reads these values when it runs.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showToast", false)
				.putBoolean("showNotification", false).putBoolean("openImage", false).commit();
		save();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(0, shadowOf(notifications).size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Saves where the ClickLak folder can't be used: nothing is saved and nothing is announced. */
	private void saveFails() throws Exception {
		// The task is run in exactly the same way as in save; only the expected results differ.
		new SavePhotoTask(app).execute(jpeg, picture.getPath().getBytes("UTF-8"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(picture.exists());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(0, shadowOf(notifications).size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void storageFailuresAnnounceNothing() throws Exception {
		// This is the ClickLak folder that the picture path needs.
		File folder = picture.getParentFile();
		// A link to nothing: the folder can't be made.
		Files.createSymbolicLink(folder.toPath(), Paths.get("gone"));
		saveFails();
		// A plain file: the picture can't be written in it.
		Files.delete(folder.toPath());
		// createNewFile returns true here only because the link was removed first.
		assertTrue(folder.createNewFile());
		saveFails();
	}
}
