/*
 * Drives takepicture end to end by tapping the widget button and running the service the tap
 * starts. The tests rely on Robolectric's camera shadow giving every opened camera the same
 * Parameters, so values set before the tap are what the service reads and values read afterwards
 * are what it wrote. AsyncTasks run inline, and idling the main looper finishes SavePhotoTask.
 * Further cases cover saved settings, defaults for unset keys, no size within 1000x1000, adjusted
 * orientation with a silent ringer, and a busy camera.
 */
package com.valrolin.clicklakfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TakePictureTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is where SavePhotoTask puts each picture.
	 */
	private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ClickLak");

	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Taps the widget's takepicture button and runs the service it starts. */
	private takepicture tapTakePicture() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creates the widget, clicks its takepicture button, and lets the widget's click handling
		// start the service.
		widgets.getViewFor(widgets.createWidget(onClickCameraWidget.class, R.layout.main)).findViewById(R.id.takepicture).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		// startCommand(0, 1) calls onStartCommand, which returns before the picture exists
		// whenever autofocus is pending.
		return Robolectric.buildService(takepicture.class, started).create().startCommand(0, 1).get();
	}

	private static Camera.Parameters cameraParameters() {
		Camera camera = Camera.open();
		Camera.Parameters p = camera.getParameters();
		// Releasing here lets the service open the camera afterwards.
		camera.release();
		return p;
	}

	@Test
	public void takesAPictureAndSavesItUnderClickLak() {
		takepicture service = tapTakePicture();
		ShadowCamera camera = shadowOf(service.tCamera);
		// The default focus mode is auto: the picture waits for the focus.
		assertFalse(folder.exists());
		// This fires the service's autofocus callback, which calls shoot.
		camera.invokeAutoFocusCallback(true, service.tCamera);
		shadowOf(Looper.getMainLooper()).idle();

		String[] saved = folder.list();
		assertEquals(1, saved.length);
		// Matches the yyyyMMdd_HHmmss timestamp in the file name.
		assertTrue(saved[0].matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		assertTrue(camera.isReleased());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(app.getString(R.string.pictureTaken), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedSettingsReachTheCamera() {
		// Adding "fixed" lets the focusMode preference be applied; because it is neither auto nor
		// macro, the service shoots without waiting.
		cameraParameters().set("focus-mode-values", "auto,fixed");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pictureResolution", "640:480")
				.putString("flashMode", "off").putString("deviceOrientation", "2").putString("focusMode", "fixed")
				.putBoolean("useSound", false).putBoolean("useVibrator", true).commit();
		takepicture service = tapTakePicture();

		Camera.Parameters p = cameraParameters();
		assertEquals(640, p.getPictureSize().width);
		assertEquals(480, p.getPictureSize().height);
		assertEquals("off", p.getFlashMode());
		assertEquals("fixed", p.getFocusMode());
		// deviceOrientation "2" means portrait, which sets the rotation to 90.
		assertEquals("90", p.get("rotation"));
		// Fixed focus shoots at once, silently, with a vibration.
		assertEquals(1, folder.list().length);
		assertFalse(shadowOf(service.tCamera).isShutterSoundEnabled());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void unsetKeysTakeTheSettingsScreenDefaults() {
		Camera.Parameters p = cameraParameters();
		// 800x600 is the largest of these within 1000x1000, so it is the size expected below.
		p.set("picture-size-values", "1280x960,800x600,640x480");
		p.set("scene-mode-values", "auto,night");
		p.set("effect-values", "none,mono");
		// Presetting night and mono shows that the service overwrites them with the defaults auto
		// and none.
		p.setSceneMode("night");
		p.setColorEffect("mono");
		takepicture service = tapTakePicture();

		assertEquals(800, p.getPictureSize().width);
		assertEquals("auto", p.getFlashMode());
		assertEquals("auto", p.getFocusMode());
		assertEquals("auto", p.getSceneMode());
		assertEquals("none", p.getColorEffect());
		// The default orientation "0" with display rotation 0 gives 90 times 0, which is 0.
		assertEquals("0", p.get("rotation"));
		assertTrue(shadowOf(service.tCamera).isShutterSoundEnabled());
		// The preview is still running because the autofocus callback was never fired.
		assertTrue(shadowOf(service.tCamera).isPreviewing());
	}

	@Test
	public void noPictureSizeWithin1000KeepsTheCamerasOwn() {
		Camera.Parameters p = cameraParameters();
		// Both sizes exceed 1000x1000, so no best size is found and 1600x1200 stays.
		p.set("picture-size-values", "1600x1200,1280x720");
		p.setPictureSize(1600, 1200);
		takepicture service = tapTakePicture();
		shadowOf(service.tCamera).invokeAutoFocusCallback(true, service.tCamera);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1600, p.getPictureSize().width);
		assertEquals(1, folder.list().length);
	}

	@Test
	public void adjustedOrientationAndSilentRinger() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// With display rotation 0, mode "3" gives (270 - 0 + 360) % 360, which is 270.
		info.orientation = 270;
		// Marks the shutter sound as one the device may turn off.
		info.canDisableShutterSound = true;
		ShadowCamera.addCameraInfo(0, info);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deviceOrientation", "3").commit();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		takepicture service = tapTakePicture();

		assertEquals("270", cameraParameters().get("rotation"));
		assertFalse(shadowOf(service.tCamera).isShutterSoundEnabled());
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void busyCameraShowsTheErrorAndSavesNothing() {
		// BusyCamera makes Camera.open throw, so the service takes its error path.
		takepicture service = tapTakePicture();
		assertEquals(app.getString(R.string.cameraError), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(folder.exists());
	}
}
