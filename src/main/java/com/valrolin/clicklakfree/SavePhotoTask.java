/*
 * Callers run execute with two byte arrays: the JPEG bytes first, then the UTF-8 bytes of the
 * target file path. The background step writes the file and records the result in gPicFile and
 * picFileString. The UI-thread step reads those two fields rather than the returned String. When
 * the write did not succeed, gPicFile is null and the UI-thread step does nothing.
 */
package com.valrolin.clicklakfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Saves the JPEG bytes off the UI thread, then, if they were saved, on the UI thread shows a toast
 * and notification, opens a viewer and asks for a media scan, each as set in preferences.
 */
class SavePhotoTask extends AsyncTask<byte[], String, String> {
		protected static final int MEDIA_TYPE_IMAGE = 0;
		Context c;
		public File gPicFile;
		public String picFileString = null;
		public SavePhotoTask(Context c){
			this.c = c;
		}
	    @Override
	    protected String doInBackground(byte[]... jpeg) {
	    	// At least two arrays must be passed, or these indexes throw
	    	// ArrayIndexOutOfBoundsException.
	    	byte [] photoData = jpeg[0];
	    	byte [] fileLoc = jpeg[1];
	    	String writeImg = null;
			try {
				// Every Java platform must support UTF-8, so the catch below is not expected to
				// run.
				writeImg = new String(fileLoc, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
	    	// The public DCIM/ClickLak folder is made before any write is tried, but the file path
	    	// itself comes from the caller's second array.
	    	File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "ClickLak");
	        // Create the storage directory if it does not exist
	        if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()){
	                Log.e("Cliclak", "failed to create directory");
	                
	        } else{
		            File picFile = new File(writeImg);
		            // onPostExecute reads these fields. They stay null when the directory step
		            // fails, and gPicFile stays null when the write fails.
		            picFileString = picFile.getAbsolutePath();
		        	  FileOutputStream fos;
					try {
						// The finally block closes the stream even if write throws. Any
						// IOException, including one from close, skips the gPicFile assignment.
						fos = new FileOutputStream(picFile);
						try {
							fos.write(photoData);
						} finally {
			              fos.close();
						}
			            // This is set only once both the write and the close have returned
			            // normally.
			            gPicFile = picFile;
					} catch (FileNotFoundException e) {
						Log.e("Clicklak", "Couldnt write file - " + e.getMessage());
						e.getStackTrace();
					} catch (IOException e) {
						Log.e("Clicklak", "Couldnt write file - " + e.getMessage());
						e.getStackTrace();
						}
		              
		              Log.w("Cliclak", "p6- after save");
	           }
	        // onPostExecute ignores this value and uses the fields instead.
	        return null;
	       
	    }

	

		@Override
		protected void onPostExecute(String result) {
			// Nothing was saved, so nothing is announced or opened.
			if (gPicFile == null) return;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
			// Each of these three switches defaults to true when its key has never been stored.
			boolean openImage = prefs.getBoolean("openImage", true);
			boolean showToast = prefs.getBoolean("showToast", true);
			boolean showNotification = prefs.getBoolean("showNotification", true);
			Log.w("Cliclak", "p7- after process");
			if (showToast == true){
				Toast toast = Toast.makeText(c, R.string.pictureTaken, Toast.LENGTH_LONG);
				toast.show();
			}
			if (showNotification == true){
				// The notification is built only on API level 8 (FROYO) or later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			        final int noId = 1;
			        // cancelAll clears all of this app's notifications. With the fixed id 1, only
			        // the latest picture is shown.
			        NotificationManager notificationManager = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
			        // remove previous notifications
			        notificationManager.cancelAll();
				
					 //define the notification
			        int icon = R.drawable.clicklackicon;        // icon from resources
					CharSequence tickerText = c.getResources().getString(R.string.notiPictureTaken);              // ticker-text
					long when = System.currentTimeMillis();         // notification time
					Notification notification = new Notification(icon, tickerText, when);
					CharSequence contentTitle = c.getResources().getString(R.string.notiPictureTitle);  // expanded message title
					CharSequence contentText = c.getResources().getString(R.string.tapToOpen);      // expanded message text
					Intent i = new Intent();
					i.setAction(android.content.Intent.ACTION_VIEW);
					// Tapping the notification opens a viewer on the same file that openImage
					// uses. picFileString and gPicFile come from one File object.
					i.setDataAndType(Uri.fromFile(gPicFile), "image/jpeg");
					PendingIntent contentIntent = PendingIntent.getActivity(c, 0, i, 0);
					notification.setLatestEventInfo(c, contentTitle, contentText, contentIntent);
					// This is plain assignment, so auto-cancel, which dismisses the notification
					// when tapped, is the only flag set.
					notification.flags = Notification.FLAG_AUTO_CANCEL; 
			        // Send the notification.
			        notificationManager.notify(noId, notification);
				}
			}
			if (openImage == true){
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				// NEW_TASK is needed when c is not an Activity, because startActivity from any
				// other Context requires it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + picFileString), "image/*");
				c.startActivity(intent);
				}
			 try {
				 // Any exception is discarded, so the file scan below still runs.
				 c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "ClickLak")));
				} catch (Exception e) {
				} 
			 try {
			    // The scan is asked for this one file. The callback only logs the path and the
			    // resulting content uri, and exceptions are swallowed.
			    MediaScannerConnection.scanFile(c, new String[] { gPicFile.toString() }, null,
			        new MediaScannerConnection.OnScanCompletedListener() {
			            @Override
			            public void onScanCompleted(String path, Uri uri) {
			                Log.i("Cliclak", "Scanned " + path + ":");
			                Log.i("Cliclak", "-> uri=" + uri);
			            }
			        });
			 } catch(Exception e){
			 }
		}
	  }
