/*
 * Takes one picture without any visible screen each time the service is started. onStartCommand
 * opens the camera into tCamera and copies the saved settings into the camera parameters. It then
 * starts a preview on a throwaway texture and either waits for autofocus or calls shoot straight
 * away. In the JPEG callback, shoot releases the camera, builds a timestamped path under
 * DCIM/ClickLak, passes the bytes and the path to SavePhotoTask, and stops the service. shoot
 * depends on onStartCommand having opened, configured and started the camera it reads from
 * tCamera.
 */
package com.valrolin.clicklakfree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Started by the widget's takepicture button: takes one picture at once, with no screen, using the
 * values the settings screen saves, and hands the JPEG to SavePhotoTask.
 */
public class takepicture extends Service {
	/**
	 * Set by each onStartCommand and read by shoot; the tests also read it to reach the camera's
	 * shadow.
	 */
	Camera tCamera;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			// Camera access is exclusive, so this throws when another process holds the camera.
			tCamera = Camera.open();
		}catch (Exception e) {
			Log.w("Clicklak", "camera is missing!");
			Toast.makeText(this, R.string.cameraError, Toast.LENGTH_LONG).show();
			// The service stops before any preference is read, so nothing is saved.
			stopSelf();
			return START_NOT_STICKY;
		}
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Camera.Parameters camPar = tCamera.getParameters();
		// Unset keys take the defaults that the settings screen gives them.
		if (camPar.getSupportedFlashModes()!=null){
			camPar.setFlashMode(prefs.getString("flashMode", "auto"));
		}
		if (camPar.getSupportedPictureSizes()!=null){
			// The value is stored as "width:height", so "640:480" splits into 640 and 480; the
			// empty default splits into one element and falls to the else branch.
			String[] size = prefs.getString("pictureResolution", "").split(":");
			if (size.length == 2){
				camPar.setPictureSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
			} else {
				// For supported sizes 1280x960, 800x600 and 640x480 this gives 800x600, as the
				// tests show.
				Camera.Size best = new settings().getBestPictureSize(1000,1000,camPar);
				// With no size within 1000x1000 the camera keeps its own.
				if (best != null) camPar.setPictureSize(best.width, best.height);
			}
		}
		String focusMode = null;
		if (camPar.getSupportedFocusModes()!=null){
			// The default is "auto" only when the camera lists it; otherwise focusMode stays null,
			// the focus mode is left unchanged and no autofocus runs later.
			focusMode = prefs.getString("focusMode", camPar.getSupportedFocusModes().contains("auto") ? "auto" : null);
			if (focusMode != null) camPar.setFocusMode(focusMode);
		}
		if (camPar.getSupportedSceneModes()!=null){
			camPar.setSceneMode(prefs.getString("sceneMode", "auto"));
		}
		if (camPar.getSupportedColorEffects()!=null){
			camPar.setColorEffect(prefs.getString("effectMode", "none"));
		}
		// deviceOrientation: "0" Auto, "1" Landscape, "2" Portrait, "3" Auto (Adjusted).
		String orientation = prefs.getString("deviceOrientation", "0");
		// getRotation returns 0 to 3, so this gives 0, 90, 180 or 270.
		int displayDegrees = 90 * ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		if (orientation.equals("1")){
			camPar.setRotation(0);
		} else if (orientation.equals("2")){
			camPar.setRotation(90);
		} else if (orientation.equals("3")){
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(0, info);
			// Adding 360 keeps the result non-negative: a camera orientation of 270 with display 0
			// gives 270, and with display 90 gives 180.
			camPar.setRotation((info.orientation - displayDegrees + 360) % 360);
		} else {
			// "0" and any unknown value follow the display rotation.
			camPar.setRotation(displayDegrees);
		}
		// None of the camPar changes above reach the camera until this call.
		tCamera.setParameters(camPar);

		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// A silent or vibrate ringer mutes the shutter even when useSound is on.
		tCamera.enableShutterSound(prefs.getBoolean("useSound", true) && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
		try{
			// Devices take no picture without a running preview, so it goes to a texture nobody shows.
			tCamera.setPreviewTexture(new SurfaceTexture(0));
		}catch (Exception e) {
			// A failure is only logged, and the preview is started anyway.
			Log.e("Clicklak", "Couldnt set the preview - " + e.getMessage());
		}
		tCamera.startPreview();
		// Only auto and macro get an autofocus pass; every other mode shoots immediately.
		if ("auto".equals(focusMode) || "macro".equals(focusMode)){
			tCamera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					// The success flag is ignored, so a failed focus still takes the picture.
					shoot(prefs);
				}
			});
		} else {
			shoot(prefs);
		}
		return START_NOT_STICKY;
	}

	private void shoot(final SharedPreferences prefs) {
		// No raw callback is passed; only the shutter moment and the JPEG are handled.
		tCamera.takePicture(new Camera.ShutterCallback() {
			@Override
			public void onShutter() {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// useVibrator defaults to false, so vibration is opt-in; the pulse lasts 100 ms.
				if (prefs.getBoolean("useVibrator", false) && vibrator.hasVibrator()) vibrator.vibrate(100);
			}
		}, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] jpeg, Camera camera) {
				// The camera is freed before the save starts, so another open can succeed while
				// the file is still being written.
				camera.release();
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				// This produces DCIM/ClickLak/IMG_ followed by eight date digits, an underscore
				// and six time digits, then .jpg.
				String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "ClickLak" + File.separator + "IMG_" + timeStamp + ".jpg";
				try {
					// The path travels as UTF-8 bytes because execute takes varargs of one type,
					// here byte arrays.
					new SavePhotoTask(takepicture.this).execute(jpeg, path.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// Java requires every platform to support UTF-8, so this branch is not
					// reached.
					e.printStackTrace();
				}
				// Saving continues in the task after the service stops.
				stopSelf();
			}
		});
	}
}
